/*
 * Plays one video item passed as a serialized TaukiesModel in the "tauky_data" intent extra, and
 * shows its owner's picture, caption, time, like and comment counts. It also offers overlays for
 * liking, commenting, Facebook sharing and a navigation panel. Playback starts from the
 * SurfaceHolder callback: surfaceCreated sets the data source and runs TaukyPlayer, which prepares
 * the MediaPlayer off the main thread and starts it in onPostExecute. One Handler runs UpdatesUI
 * every 100 ms between onResume and onPause to move the progress bar, and runs mRunnable a few
 * seconds after playback or a tap to hide the controls. Integer flags carry the play/pause, share
 * overlay and panel states between click handlers.
 */
package com.pellario.taukky.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.model.TaukiesModel;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebook.OnLoginListener;
import com.sromku.simple.fb.SimpleFacebook.OnPublishListener;
import com.sromku.simple.fb.entities.Feed;

import java.io.IOException;

public class ProfileTaukkyVideo extends Activity implements SurfaceHolder.Callback,OnClickListener,OnCompletionListener {

	private TextView actionbar_title_text;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	MediaPlayer player;
	ImageView play;
	ProgressBar progress;
	Handler handler;
	UpdatesUI update;
	TaukiesModel model;
	ImageLoader loader;
	DisplayImageOptions options;
	TaukyPrettyTimer pTimer;
	ImageButton like_button,comment_button;
	Button like_count_button;
	/**
	 * Being static, this field holds the comment count button of the most recently created
	 * instance of this screen.
	 */
	public static Button comment_count_button;
	int count_currentlike,count_currentcomment;
	AnimationDrawable frameanimation;
	Animation layout_anim_slide_down,layout_anim_slide_up,layout_up,layout_down;
	RelativeLayout share_layout,blauky_option_layout;
	ImageButton back_nav_button,action_main_menubut;
	Animation animFadein,animfadeout;                            /*Handle Slides panel*/
	RelativeLayout homepanel;
	ImageButton panel_capturtauk,panel_gallery,panel_explore,panel_createblauk,panel_profile,panel_notific;
	/**
	 * Is 1 while the navigation panel is hidden and 2 while it is shown; the menu button toggles
	 * between them, and a tap on the panel itself only closes it.
	 */
	int slide_panel=1;
	/**
	 * Is 0 while the share layout is hidden and 1 while it is shown; only the share button toggles
	 * it.
	 */
	int layout_slide_flag=0;
	/**
	 * play_flag is 1 while playing and 2 while paused by the user; mediaposition is the seek
	 * target for a replay after completion, kept apart from mediposition below.
	 */
	int play_flag=1,mediaposition=0;
	Runnable mRunnable;
	
	TextView notification;
	ApplicationSettings appsettings;
    String me_user_id;
    ImageButton fbshare;
    ProgressDialog dialog;
    SimpleFacebook mfacebook;
    Feed feed;
    TextView nickname  , captions,times;
    ImageView profile_image;
    ConnectionDetector netdetector;
    ImageButton sharetoFB;
    Context mcontext;
    /**
     * Set by onCompletion so that the next play tap replays the video instead of toggling pause.
     */
    boolean itscompleted=false;
    String tauky_id,user_id;
    /**
     * Position in milliseconds, saved on every pause and used with seekTo on resume.
     */
    int mediposition=0;
    /**
     * True while the controls are hidden, so a tap on the video surface should show them; false
     * while they are visible.
     */
    boolean touch_flag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profileblaukypreview);
		
		mcontext=this;
		
		netdetector=new ConnectionDetector(this);
		dialog = new ProgressDialog(mcontext, 0);
        dialog.setMessage("Please wait...sharing taukky on Facebook");
        dialog.setCanceledOnTouchOutside(false);
		
		// Only shows a toast; the rest of setup runs either way.
		if (!netdetector.isConnectingToInternet()) {
	         Toast.makeText(mcontext, "NO Internet Connection", Toast.LENGTH_SHORT).show();
	      }
			
		ActionBar actionbar=getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		back_nav_button=(ImageButton) actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		actionbar_title_text=(TextView)actionbar.getCustomView().findViewById(R.id.actionbar_text);
		action_main_menubut=(ImageButton)actionbar.getCustomView().findViewById(R.id.main_menu);
		
		    // The navigation panel starts hidden, matching slide_panel = 1.
		    homepanel=(RelativeLayout)findViewById(R.id.slides);
			panel_capturtauk=(ImageButton)findViewById(R.id.imageButton3);
			panel_gallery=(ImageButton) findViewById(R.id.imageButton1);
			panel_createblauk=(ImageButton) findViewById(R.id.imageButton4);
			panel_explore=(ImageButton) findViewById(R.id.imageButton2);
			panel_profile=(ImageButton) findViewById(R.id.imageButton5);
			panel_notific=(ImageButton) findViewById(R.id.imageButton6);
			notification=(TextView) findViewById(R.id.blauky_video_notification);
			
			notification.setVisibility(View.GONE);
			appsettings= new ApplicationSettings(this);
			// The badge stays GONE when the stored notification count is zero or less.
			if(appsettings.GetNotification() > 0)
	        {
	        	notification.setText(""+appsettings.GetNotification());
	        	notification.setVisibility(View.VISIBLE);
	        }
			
			homepanel.setVisibility(View.GONE);
		
		
		
		actionbar_title_text.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		actionbar_title_text.setText("TAUKKY PREVIEW");
		actionbar_title_text.setTextSize(15);
		
		me_user_id=appsettings.getuserId();
	   
		// Every later use of model needs this extra; without it the count parsing below throws a
		// NullPointerException.
		model=(TaukiesModel)getIntent().getSerializableExtra("tauky_data");

		// Three loader threads at slightly below normal priority, a 2 MB memory cache that evicts
		// by use frequency, and disc cache files named by the URL's hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY-1)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
        .enableLogging()
        .build();
		
		// Profile images fall back to the default profile picture for an empty URI and decode as
		// RGB_565, two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.profile_picture)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		loader=ImageLoader.getInstance();
		loader.init(config);
		pTimer= new TaukyPrettyTimer();
		
		layout_anim_slide_down=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_slide_down);
		layout_anim_slide_up=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_slide_up);
		
		layout_up=AnimationUtils.loadAnimation(this, R.anim.animation_slide_up);
		layout_down=AnimationUtils.loadAnimation(this, R.anim.animation_slide_down);
		
	    animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
	    animfadeout= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
	    player= new MediaPlayer();
		
    	// Created on the main thread, so every runnable posted to it, including UpdatesUI and
    	// mRunnable, runs on the UI thread.
    	handler= new Handler();
		update= new UpdatesUI();
		
		
		
	    // Hidden at start, matching layout_slide_flag = 0.
	    share_layout=(RelativeLayout) findViewById(R.id.share_layout);
		 share_layout.setVisibility(View.GONE);
		fbshare=(ImageButton) findViewById(R.id.fb_share);
		
		mPreview=(SurfaceView) findViewById(R.id.video_surface);
		like_button=(ImageButton) findViewById(R.id.profile_tauky_like);
		comment_button=(ImageButton) findViewById(R.id.profile_tauky_comment);
		like_count_button=(Button) findViewById(R.id.profile_tauky_like_count);
		comment_count_button=(Button) findViewById(R.id.profile_tauky_comment_count);
		
		sharetoFB=(ImageButton) findViewById(R.id.sharefbbutton1);
		
		profile_image=(ImageView) findViewById(R.id.profile_blauky_owner_image);
		nickname=(TextView) findViewById(R.id.profile_blauky_nickname);
		captions=(TextView) findViewById(R.id.profile_blauky_username);
		times=(TextView) findViewById(R.id.profile_blauky_timedates);
		play=(ImageView) findViewById(R.id.profile_blauky_play);
		progress=(ProgressBar) findViewById(R.id.profile_tauky_progress);
		// The play button's drawable must be an AnimationDrawable in the layout; it acts as the
		// loading animation until TaukyPlayer stops it.
		frameanimation= (AnimationDrawable) play.getDrawable();
		blauky_option_layout=(RelativeLayout) findViewById(R.id.profile_blauky_option_layouts);
		
		like_button.setOnClickListener(this);
		comment_button.setOnClickListener(this);
		like_count_button.setOnClickListener(this);
		sharetoFB.setOnClickListener(this);
		fbshare.setOnClickListener(this);
		play.setOnClickListener(this);
		nickname.setOnClickListener(this);
		comment_count_button.setOnClickListener(this);
		
		mPreview.setOnClickListener(this);
	    
	    // The counts arrive as strings and are parsed once here; a non-numeric value throws
	    // NumberFormatException. Later like taps change only these local copies and the model's
	    // like flag.
	    count_currentlike=Integer.parseInt(model.GetLikeCount());
	    count_currentcomment=Integer.parseInt(model.GetCommentCount());
	    
        
        // Full URLs from Facebook's Graph API or the app server are used as they are. Anything
        // else is treated as a path on the server, so "pics/a.jpg" becomes BuildConfig.SERVER +
        // "pics/a.jpg".
        if (model.GetProfile_Pic().contains("https://graph.facebook.com/")
        		|| model.GetProfile_Pic().contains(BuildConfig.SERVER))
		{
		loader.displayImage(model.GetProfile_Pic(), profile_image, options);
		}
		else
		{
	    loader.displayImage(BuildConfig.SERVER+model.GetProfile_Pic(), profile_image, options);
		}

	    captions.setText(""+model.GetCaption());
	    nickname.setText(""+model.GetNickname());
	    times.setText(pTimer.GetPrettyTime(model.GetCreateDate()));
	    
	    comment_count_button.setText(""+count_currentcomment);
	    like_count_button.setText(""+count_currentlike);
		
		// Registering this activity as the holder callback is what starts playback, because
		// surfaceCreated sets the data source only once the surface exists.
		holder = mPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// A "yes" flag in any letter case shows the green like icon; otherwise the layout's
		// default icon stays.
		if(model.GetMelike().equalsIgnoreCase("yes"))
		{
		like_button.setImageResource(R.drawable.like_green);
		}
		
		
		
		// Fixes the surface buffer to the display size in pixels rather than letting it follow the
		// view's layout size.
		holder.setFixedSize(getWindow().getWindowManager().getDefaultDisplay().getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());
		// Starts the loading animation and only builds mRunnable; nothing is posted until playback
		// starts.
		frameanimation.start();
		StartonOffView();
		
		/*Tauky Page Slides Panel*/
		
		homepanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the open panel close it; taps while it is hidden do nothing.
				if(slide_panel==2)
				{
				actionbar_title_text.setText("TAUKKY PREVIEW");
				homepanel.setVisibility(View.INVISIBLE);
				homepanel.startAnimation(animfadeout);
				slide_panel=1;
				}
			}
		});
		action_main_menubut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(slide_panel==1)
					{
					actionbar_title_text.setText("HOME");
					homepanel.setVisibility(View.VISIBLE);
					homepanel.startAnimation(animFadein);
					slide_panel=2;
					}
					else
					{
					actionbar_title_text.setText("TAUKKY PREVIEW");
					homepanel.setVisibility(View.INVISIBLE);
					homepanel.startAnimation(animfadeout);
					slide_panel=1;
					}
				}
			});
	
	   
	    back_nav_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		             onBackPressed();
			}
		});
	    
	
	    panel_capturtauk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	           // onBackPressed pauses playback and finishes this screen before the camera screen
	           // is started with CLEAR_TOP.
	           onBackPressed();
				Intent createtaukyintent= new Intent(mcontext, TaukyCamera.class);
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(createtaukyintent);
			    finish();
			}
		});
	    
	    panel_createblauk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent createblaukyintent= new Intent(mcontext,CreateBlaukies.class);
				createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(createblaukyintent);
			    finish();
			}
		});
	    
	    panel_explore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	          Intent exploreintent= new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(exploreintent);
			    finish();
			}
		});
	    
	    panel_gallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	           Intent galleryintent= new Intent(mcontext, MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(galleryintent);
			    finish();
			}
		});
	    
	    panel_notific.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent profileintent= new Intent(mcontext, TaukkyNotification.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(profileintent);
			    finish();
			}
		});
	    panel_profile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent profileintent= new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(profileintent);
			    finish();
			}
		});
	    
	    
		
	}
	
	private void StartonOffView()
	{
	    // Hides the play button, the options and the share layouts with a slide-down animation,
	    // and sets touch_flag so the next tap on the video brings them back. Each postDelayed of
	    // this runnable is a separate entry, and only onCompletion removes them, so the controls
	    // hide at whichever pending run comes first.
	    mRunnable= new Runnable() {
			
			@Override
			public synchronized void run() {
				play.setVisibility(View.GONE);
				blauky_option_layout.setVisibility(View.GONE);
				share_layout.setVisibility(View.GONE);
				share_layout.startAnimation(layout_down);
				blauky_option_layout.startAnimation(layout_down);
				touch_flag=true;
			}
		};
		
	}

	
	
	/**
	 * Runs the blocking prepare call on a background thread; the result is 1 on success and null
	 * on any failure.
	 */
	class TaukyPlayer extends AsyncTask<Integer, Integer, Integer>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
         		player.prepare();
         		return 1;
         	} catch (IllegalStateException e) {
         		e.printStackTrace();
         	} catch (IOException e) {
         		e.printStackTrace();
         	}
	 	  
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// null when prepare failed; a destroyed screen has released its player.
			if (result == null || isDestroyed())
				return;
			// Playback runs from here. The loading animation stops, the icon switches to pause,
			// the progress bar's maximum becomes the duration in milliseconds so that GetProgress
			// maps straight onto it, and the controls hide after 3 seconds.
			player.start();
			frameanimation.stop();
			play.setEnabled(true);
			touch_flag=true;
			play.setImageResource(R.drawable.pause_video);
			progress.setMax(player.getDuration());
			handler.postDelayed(mRunnable, 3000);
			
		}
		
	}



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}



	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The display is attached before the asynchronous prepare, so the video frames have a
		// target as soon as playback starts.
		player.setDisplay(holder);
	   	
	   	try {
	   		
	   		// If setting the source throws, the exception is only printed and TaukyPlayer never
	   		// runs, so the loading animation keeps playing.
	   		player.setDataSource(model.GetMainVideo());
	   		player.setOnCompletionListener(this);
	        
	   		TaukyPlayer prepare= new TaukyPlayer();
	   		prepare.execute(1);
	 	  
	   		} catch (IllegalArgumentException e) {
	 	  	e.printStackTrace();
	   		} catch (SecurityException e) {
	   			e.printStackTrace();
	   		} catch (IllegalStateException e) {
	   			e.printStackTrace();
	   		} catch (IOException e) {
	   			e.printStackTrace();
	   		}
	}



	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	
	/**
	 * Current playback position in milliseconds, the same unit as the progress bar maximum taken
	 * from getDuration.
	 */
	public int GetProgress()
    {
        return player.getCurrentPosition();
    }
	
	public class UpdatesUI extends Thread
	{
		int i=0;
		@Override
		public void run() {
			super.run();
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					progress.setProgress(GetProgress());
				}
			});
			// The runnable reposts itself every 100 ms until the screen pauses. The class extends
			// Thread, but it is never started; its run() only executes on the handler's thread
			// through post().
			handler.postDelayed(update, 100);
			
		}
	}



	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
	
		case R.id.profile_blauky_play:
			// After completion, the first tap replays from mediaposition and shows the progress
			// bar again. play_flag is left as it was, normally 1, so the following tap pauses.
			if (itscompleted)
			{
			player.seekTo(mediaposition);
			player.start();
			play.setImageResource(R.drawable.pause_video);
			itscompleted=false;
			progress.setVisibility(View.VISIBLE);
			} 

			
			else if (play_flag == 1)
			{
				// The position is saved before pausing so that the resume branch can seek back to
				// it.
				mediposition = player.getCurrentPosition();
				player.pause();
				play.setImageResource(R.drawable.play_video);
				play_flag = 2;
			} 
			
			else if (play_flag == 2)
			{
				player.seekTo(mediposition);
				play.setImageResource(R.drawable.pause_video);
				player.start();
				play_flag = 1;
			}
			
			// Every play tap schedules one more hide, 3 seconds later.
			handler.postDelayed(mRunnable, 3000);
			break;
		case R.id.video_surface:
			// Shows the play button and options only when they are hidden, and schedules them to
			// hide again after 5 seconds.
			if(touch_flag)
			{
                play.setVisibility(View.VISIBLE);
	            handler.postDelayed(mRunnable, 5000);
	            blauky_option_layout.setVisibility(View.VISIBLE);
	            blauky_option_layout.startAnimation(layout_up);
	            touch_flag=false;
			}
			break;
		case R.id.profile_blauky_nickname:
			
		// Pauses before opening the owner's profile; this activity is not finished, so returning
		// shows the video paused at the saved position.
		if (play_flag == 1)
			{
			mediposition = player.getCurrentPosition();
			player.pause();
			play.setImageResource(R.drawable.play_video);
			play_flag = 2;
			 }
		Intent intent=new Intent(this,com.pellario.taukky.profile.ProfileApp.class);
		intent.putExtra("user_id", model.GetUserID());
		startActivity(intent);
			break;
		case R.id.fb_share:
			 // mfacebook is assigned in onResume, which runs before any click can arrive. When the
			 // user is not logged in, loginlistner publishes after a successful login. The checked
			 // share icon is set as soon as the request starts, not when it succeeds.
			 if(netdetector.isConnectingToInternet())
			    {
			    	     
			    	    if(mfacebook.isLogin())
						{
			    	    	publishuserstory();
						}
			    	    else
			    	    {
			    	    	mfacebook.login(loginlistner);
			    	    	
			    	    	
			    	    }
			    	     fbshare.setImageResource(R.drawable.facebook_share_checked);
						
			    }
			    else
			    {
			    	Toast.makeText(mcontext, "NO INTERNET CONNECTION", Toast.LENGTH_LONG).show();
			    }
			break;
		
			case R.id.profile_tauky_like:
				// The like state and count flip locally at once; both branches send the same
				// SetLike request and don't wait for its result. For example, liked with a count
				// of 5, a tap sets "no" and shows 4, and a second tap sets "yes" and shows 5.
				if(model.GetMelike().equals("yes"))
				{
							SetLike disklike= new SetLike(me_user_id,model.GetTaukyID(),"tauky_id");
							disklike.execute(1); 
							model.setMeLike("no");
							like_button.setImageResource(R.drawable.like);
							like_count_button.setText(""+(--count_currentlike));
				
				}
			else
			{
							SetLike setlike= new SetLike(me_user_id,model.GetTaukyID(),"tauky_id");
							setlike.execute(1); 
							model.setMeLike("yes");
							like_button.setImageResource(R.drawable.like_green);
							like_count_button.setText(""+(++count_currentlike));
				
			}		
		
			break;
			case R.id.profile_tauky_comment_count:
				if (play_flag == 1)
				{
					mediposition = player.getCurrentPosition();
					player.pause();
					play.setImageResource(R.drawable.play_video);
					play_flag = 2;
				} 
				// Same dialog arguments as the comment icon below, except that no "where" value is
				// passed.
				CommentListFragments clists=new CommentListFragments();
				
				Bundle bundle1=new Bundle();
				bundle1.putString("tauky_id", model.GetTaukyID());
				bundle1.putString("user_id",model.GetUserID());
				bundle1.putString("type","tauky_id");
				bundle1.putString("me_user_id", me_user_id);
				
				clists.setArguments(bundle1);
				
				clists.show(getFragmentManager(), "comments");
				break;
			
			case R.id.profile_tauky_like_count:
				
				// The likers dialog is shown first, then playback is paused if it is running.
				LikersListFragments likefragment= new LikersListFragments();
				Bundle data= new Bundle();
				data.putString("tauky_id", model.GetTaukyID());
				data.putString("me_user_id", me_user_id);
				data.putString("type","tauky_id"); 
				likefragment.setArguments(data);
				likefragment.show(getFragmentManager(), "Demo");
				
				if (play_flag == 1)
				{
					mediposition = player.getCurrentPosition();
					player.pause();
					play.setImageResource(R.drawable.play_video);
					play_flag = 2;
				} 
				break;
	
			case R.id.profile_tauky_comment:
				if (play_flag == 1)
				{
					mediposition = player.getCurrentPosition();
					player.pause();
					play.setImageResource(R.drawable.play_video);
					play_flag = 2;
				} 
				CommentListFragments clist=new CommentListFragments();
				
				Bundle bundle=new Bundle();
				bundle.putString("tauky_id", model.GetTaukyID());
				bundle.putString("user_id",model.GetUserID());
				bundle.putString("type","tauky_id"); 
				bundle.putString("me_user_id", me_user_id);
				bundle.putInt("where", 2);
				
				clist.setArguments(bundle);
				
				clist.show(getFragmentManager(), "comments");
				
				break;
			case R.id.sharefbbutton1:
				// INVISIBLE keeps the share layout's space in the layout, unlike the GONE that
				// mRunnable uses.
				if (layout_slide_flag == 0) 
				{
					share_layout.setVisibility(View.VISIBLE);
			        share_layout.startAnimation(layout_anim_slide_up);
			          
			        layout_slide_flag = 1;
				} 
				else if (layout_slide_flag== 1)
				{
					share_layout.setVisibility(View.INVISIBLE);
			        share_layout.startAnimation(layout_anim_slide_down);
			          
			        layout_slide_flag = 0;
				}
				break;
	
			default:
				break;
		}
	}



	@Override
	public void onCompletion(MediaPlayer mp) {
		play.setImageResource(R.drawable.play_video);
		itscompleted=true;
		mediposition=0;
		handler.removeCallbacks(mRunnable);
		play.setVisibility(View.VISIBLE);
		blauky_option_layout.setVisibility(View.VISIBLE);
		touch_flag=false;
		progress.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		
		// Pauses before finishing so that the sound stops at once; super.onBackPressed is not
		// called, and finish alone closes the screen.
		if (play_flag == 1)
		{
			mediposition = player.getCurrentPosition();
			player.pause();
			play.setImageResource(R.drawable.play_video);
			play_flag = 2;
		} 
		
			finish();
		
	}
	
	/**
	 * Shows the progress dialog, builds a feed post from the model's caption, main image and
	 * unique URL with a fixed description, and publishes it. Every listener outcome except
	 * onThinking dismisses the dialog.
	 */
	public void publishuserstory()
    {
        	
    		dialog.show();
        	feed = new Feed.Builder()
    	      .setName(model.GetCaption())
    	      .setDescription("This video created through TAUKKY APP")
    	      .setPicture(model.GetMainImage())
    	      .setLink(model.GetUnique_URL())
    	      .build();
    	      
    	      OnPublishListener publishlistner = new SimpleFacebook.OnPublishListener() {
    	        public void onFail(String reason) {
    	          dialog.dismiss();
    	          Toast.makeText(mcontext, "Taukky Share Error!!!",Toast.LENGTH_LONG).show();
    			 }
    	        public void onException(Throwable throwable) {
    	          // Exceptions are reported through the same failure toast as onFail.
    	          onFail(throwable.getMessage());
    	        }
    	        public void onThinking() {
    	        
    	        }
				@Override
				public void onComplete(String id) {
					dialog.dismiss();
                    // An id of "0" counts as a failed post even though the publish call completed.
                    if(id.equalsIgnoreCase("0"))
                    {	
                    	Toast.makeText(mcontext, "Taukky Share Error!!!",Toast.LENGTH_LONG).show(); 
                    }
                    else
                    {
                    	Toast.makeText(mcontext, "Taukky Share Successfully!!!",Toast.LENGTH_LONG).show(); 
                    }
				}
    	      };
    	      mfacebook.publish(feed, publishlistner);
    }
	
	
	private OnLoginListener loginlistner= new SimpleFacebook.OnLoginListener() {
         
        public void onFail(String reason) {
             
        }
         
        public void onException(Throwable throwable) {
         
        }
         
        public void onThinking() {
           
        }
         
        @Override
        public void onLogin() {         
         
          	 // Publishes after login only when both the main image and the main video are set. The
          	 // other callbacks are empty, so a failed or refused login gives no feedback and
          	 // leaves the share icon checked.
          	 if(model.GetMainImage() !=null && model.GetMainVideo() !=null )
       	     {
         	    publishuserstory();
       	     }
        }
         
        @Override
        public void onNotAcceptingPermissions() {
             
        }
    };
	
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	// The progress updater starts here and stops in onPause, so it runs only while the
	    	// screen is in the foreground.
	    	mfacebook= SimpleFacebook.getInstance(this);
	    	handler.post(update);
	    }

	 @Override
	    protected void onPause() {
	    	super.onPause();
	    	handler.removeCallbacks(update);
	    }

	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Releases the player; TaukyPlayer's result handler checks isDestroyed, so it doesn't
	    	// start a player released here.
	    	player.release();
	    }

		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Passes every activity result to SimpleFacebook so the library receives the result of
	    	// its login screen; super is not called.
	    	SimpleFacebook.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	    }

}
