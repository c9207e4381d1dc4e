/*
 * Plays one posted video from a model object passed in the starting Intent, beside its owner's
 * picture, caption, time, like and comment counts, and a Facebook share action. onCreate wires the
 * views and listeners and registers as the SurfaceHolder callback. surfaceCreated sets the data
 * source and runs TaukyPlayer, which prepares off the main thread and starts playback in
 * onPostExecute. The handler drives the progress loop (UpdatesUI, started in onResume and stopped
 * in onPause) and the delayed hiding of controls (mRunnable). The click handlers share the flags
 * play_flag, itscompleted and touch_flag and the saved position mediposition.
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
import com.pellario.taukky.model.BlaukyModelclass;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebook.OnPublishListener;
import com.sromku.simple.fb.entities.Feed;

import java.io.IOException;

/**
 * One class serves as the activity, the surface callback, the click listener for most controls and
 * the player's completion listener, so all of them share the single MediaPlayer and the flag
 * fields.
 */
public class ProfileVideo extends Activity implements SurfaceHolder.Callback,OnClickListener,OnCompletionListener{
	
	ImageButton back_nav_button,action_main_menubut;
	private TextView actionbar_title_text;
	RelativeLayout homepanel,blauky_option_layout;
	private SurfaceHolder holder;
	private SurfaceView mPreview;
	ImageButton panel_capturtauk,panel_gallery,panel_createblauk,panel_explore,panel_profile,panel_notific,like_button,comment_button,sharefb
	,sharetoFB;;
	Context mcontext;
	ProgressDialog dialog;
	RelativeLayout share_layout;
	TextView captions,nickname,times,notification;
	ImageView profile_image;
	ImageView play;
	ProgressBar progress;
	ConnectionDetector detector;
	/**
	 * mediposition is the pause position in milliseconds that the play/pause toggle seeks back to;
	 * the like and comment counters start from the model and change locally on each tap.
	 */
	int mediposition=0,count_currentlike,count_currentcomment;
	Runnable mRunnable;
	Button like_count_button;
	/**
	 * Static, so it always refers to the comment count button of the most recently created
	 * instance.
	 */
	public static Button comment_count_button;
	TaukyPrettyTimer pTimer;
	Handler handler;
	SimpleFacebook mfacebook;
	Feed feed;
	UpdatesUI update;
	AnimationDrawable frameanimation;
	 MediaPlayer player;
	 String user_id,me_user_id,tauky_id;
	 ApplicationSettings appsettings;
	 Animation layout_anim_slide_down,layout_anim_slide_up,layout_down,layout_up,animFadein,animfadeout;
	 ImageLoader loader=ImageLoader.getInstance();
	 DisplayImageOptions options;
	 BlaukyModelclass model;
	 /**
	  * slide_panel is 1 when the home panel is hidden and 2 when shown; layout_slide_flag is 0 or
	  * 1 for the share layout; play_flag is 1 while playing and 2 while paused; mediaposition is
	  * never reassigned in this class, so it stays 0.
	  */
	 int slide_panel=1,layout_slide_flag=0,play_flag=1,mediaposition=0;
	 /**
	  * itscompleted is set once playback reaches the end; touch_flag is true when the play button
	  * and option bar are hidden, so a tap on the video may show them again.
	  */
	 boolean itscompleted=false,touch_flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profileblaukypreview);
		mcontext=this;
		// The dialog is created once here and shown by publishuserstory while a Facebook post is
		// in progress.
		dialog=new ProgressDialog(mcontext,0);
		dialog.setMessage("Please wait...sharing taukky on Facebook");
		dialog.setCanceledOnTouchOutside(false);
		detector=new ConnectionDetector(mcontext);
		
		// Only warns; setup goes on without a connection, and the video load may then fail in the
		// background task.
		if(!detector.isConnectingToInternet()){
			
			Toast.makeText(mcontext, "NO Internet Connection", Toast.LENGTH_SHORT).show();		
		}
		
		ActionBar actionbar=this.getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		back_nav_button=(ImageButton)actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		actionbar_title_text=(TextView)actionbar.getCustomView().findViewById(R.id.actionbar_text);
		action_main_menubut=(ImageButton)actionbar.getCustomView().findViewById(R.id.main_menu);
		homepanel=(RelativeLayout)findViewById(R.id.slides);
		panel_capturtauk=(ImageButton)findViewById(R.id.imageButton3);
		panel_gallery=(ImageButton)findViewById(R.id.imageButton1);
		panel_createblauk=(ImageButton)findViewById(R.id.imageButton4);
		panel_explore=(ImageButton)findViewById(R.id.imageButton2);
		panel_profile=(ImageButton)findViewById(R.id.imageButton5);
		panel_notific=(ImageButton)findViewById(R.id.imageButton6);
		notification=(TextView)findViewById(R.id.blauky_video_notification);
		notification.setVisibility(View.GONE);
		appsettings=new ApplicationSettings(this);
		// The badge shows only a positive stored notification count; at 0 it stays GONE.
		if(appsettings.GetNotification()>0){
			notification.setText(""+appsettings.GetNotification());
			notification.setVisibility(View.VISIBLE);
		}
		
		homepanel.setVisibility(View.GONE);
		share_layout=(RelativeLayout)findViewById(R.id.share_layout);
		share_layout.setVisibility(View.GONE);
		actionbar_title_text.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
		actionbar_title_text.setText("BLAUKKY PREVIEW");
		actionbar_title_text.setTextSize(15);
		 me_user_id=appsettings.getuserId();
		 // The model must be present under "blauky_data", because the lines below dereference it
		 // without a null check.
		 model=(BlaukyModelclass)getIntent().getSerializableExtra("blauky_data");

		  // Universal Image Loader settings: three loader threads just below normal priority, a 2
		  // MB frequency-limited memory cache, one cached size per image, and hash-based names for
		  // disk-cached files.
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024* 1024))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.enableLogging().build();
		  
		 
		  
		  // Profile images are cached in memory and on disk as RGB_565, which uses 2 bytes per
		  // pixel instead of 4; an empty URI shows the launcher icon.
		  options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(
					R.drawable.ic_launcher)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
				loader.init(config);

		  pTimer=new TaukyPrettyTimer();
		  layout_anim_slide_down=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_slide_down);
		  layout_anim_slide_up=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_slide_up);
		  layout_up=AnimationUtils.loadAnimation(this, R.anim.animation_slide_up);
		  layout_down=AnimationUtils.loadAnimation(this, R.anim.animation_slide_down);
		  animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		  animfadeout=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slideup);
		  player=new MediaPlayer();
		  handler=new Handler();
		  update=new UpdatesUI();
		  sharefb=(ImageButton)findViewById(R.id.fb_share);
		  mPreview=(SurfaceView)findViewById(R.id.video_surface);
		  like_button=(ImageButton)findViewById(R.id.profile_tauky_like);
		  comment_button=(ImageButton)findViewById(R.id.profile_tauky_comment);
		  like_count_button=(Button)findViewById(R.id.profile_tauky_like_count);
		  comment_count_button=(Button)findViewById(R.id.profile_tauky_comment_count);
		  sharetoFB=(ImageButton)findViewById(R.id.sharefbbutton1);
		  profile_image=(ImageView)findViewById(R.id.profile_blauky_owner_image);
		  nickname=(TextView)findViewById(R.id.profile_blauky_nickname);
		  captions=(TextView)findViewById(R.id.profile_blauky_username);
		  times=(TextView)findViewById(R.id.profile_blauky_timedates);
		  play=(ImageView)findViewById(R.id.profile_blauky_play);
		  progress=(ProgressBar)findViewById(R.id.profile_tauky_progress);
		  // The play view's drawable must be an AnimationDrawable or this cast throws; it plays as
		  // a loading indicator until TaukyPlayer stops it.
		  frameanimation=(AnimationDrawable)play.getDrawable();
		  blauky_option_layout=(RelativeLayout)findViewById(R.id.profile_blauky_option_layouts);
		  like_button.setOnClickListener(this);
		  comment_button.setOnClickListener(this);
		  like_count_button.setOnClickListener(this);
		  play.setOnClickListener(this);
		  sharefb.setOnClickListener(this);
		  sharetoFB.setOnClickListener(this);
		  nickname.setOnClickListener(this);
		  comment_count_button.setOnClickListener(this);
		  mPreview.setOnClickListener(this);
		  // Both counts must be decimal integer strings, or parseInt throws NumberFormatException
		  // and onCreate fails.
		  count_currentlike=Integer.parseInt(model.GetLikecount());
		  count_currentcomment=Integer.parseInt(model.GetCommentcount());
		  // A Facebook graph URL, or one already on the server followed by "/", is loaded as it
		  // is; any other value is taken as a relative path p and loaded from BuildConfig.SERVER +
		  // p.
		  if(model.GetProfilePic().contains("https://graph.facebook.com/")||model.GetProfilePic().contains(BuildConfig.SERVER + "/")){
			  loader.displayImage(model.GetProfilePic(), profile_image, options);
		  }
		  else
		  {
			  loader.displayImage(BuildConfig.SERVER+model.GetProfilePic(), profile_image, options);  
		  }
		
		  
		  // The liked icon is shown only for "yes" in any letter case; the like toggle later
		  // compares case-sensitively.
		  if(model.GetMelike().equalsIgnoreCase("yes")){
			  like_button.setImageResource(R.drawable.like_green);
		  }
		  
		  captions.setText(""+model.GetblaukyCaption());
		  nickname.setText(""+model.GetNickname());
		  times.setText(pTimer.GetPrettyTime(model.GetBalukyDate()));
		  comment_count_button.setText(""+count_currentcomment);
		  like_count_button.setText(""+count_currentlike);
		  // Playback cannot begin before surfaceCreated fires, because the player needs a display;
		  // that is why the data source is set there and not here.
		  holder = mPreview.getHolder();
		  holder.addCallback(this);
		  holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		  // Fixes the surface buffer to the full display width and height, whatever the size of
		  // the SurfaceView.
		  holder.setFixedSize(getWindow().getWindowManager().getDefaultDisplay().getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());
		 
		  // The animation keeps running until onPostExecute stops it after a successful prepare.
		  frameanimation.start();
		  // hides the play button and the option bar after a delay
		  mRunnable=new Runnable() {
	        	
	        	@Override
	        	public synchronized void run() {
	        		play.setVisibility(View.GONE);
	        		 blauky_option_layout.setVisibility(View.GONE);
	        		 blauky_option_layout.startAnimation(layout_down);
	        		 touch_flag=true;
	        	}
	        };
	        
	        // A tap on the open home panel closes it again; while the panel is hidden (slide_panel
	        // 1) taps do nothing here.
	        homepanel.setOnClickListener(new OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View arg0) {
	 				if(slide_panel==2){
	 		        	 actionbar_title_text.setText("BLAUKKY PREVIEW");
	 		        	 homepanel.setVisibility(View.INVISIBLE);
	 		         	 homepanel.startAnimation(animfadeout);
	 		        	 slide_panel=1;
	 		         }
	 			}
	 		});
		  
		  // Toggles the home panel: it opens with the "HOME" title when hidden, and closes and
		  // restores the preview title when shown.
		  action_main_menubut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
		         if(slide_panel==1)
		         {
		        	 actionbar_title_text.setText("HOME");
		        	 homepanel.setVisibility(View.VISIBLE);
		      	 homepanel.startAnimation(animFadein);
		        	 slide_panel=2;
		         }
		         else{
		        	 actionbar_title_text.setText("BLAUKKY PREVIEW");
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
					// Pauses a playing video before leaving so audio stops at once; a video
					// already paused is left alone.
					if(play_flag==1)
		    		 {
		    			 mediposition=player.getCurrentPosition();
		    			 player.pause();
		    			 play.setImageResource(R.drawable.play_video);
		    			 play_flag=2;
		    		 }
					System.gc();
					Intent createtaukyintent=new Intent(mcontext,TaukyCamera.class);
					// CLEAR_TOP together with finish() replaces this screen instead of stacking
					// the next one on top of it; every panel button except nickname navigation
					// does the same.
					createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(createtaukyintent);
					finish();
				}
			});
		  
		  panel_createblauk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent createblaukyintent=new Intent(mcontext,CreateBlaukies.class);
					createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(createblaukyintent);
					finish();
					
				}
			});
		  
		  panel_explore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent exploreintent=new Intent(mcontext,Explore.class);
					exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(exploreintent);
					finish();
				}
			});
		  
		  panel_gallery.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent galleryintent=new Intent(mcontext,MyTaukyBlaukyAction.class);
					galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(galleryintent);
					finish();
				}
			});
		  
		  panel_notific.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent profileintent=new Intent(mcontext,TaukkyNotification.class);
					profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(profileintent);
					finish();
				}
			});
		  
		  panel_profile.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent profileintent=new Intent(mcontext,ProfileApp.class);
					profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(profileintent);
					finish();
				}
			});

		}	

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The player must have a display before prepare, or the video would play without a
		// picture.
		player.setDisplay(holder);
		try
		{
			// setDataSource is valid only while the player is idle; any exception here is printed
			// and the prepare task is not started.
			player.setDataSource(model.GetVideo());
			player.setOnCompletionListener(this);
			// prepare() blocks until the stream is ready, so it runs in an AsyncTask instead of on
			// the main thread.
			TaukyPlayer taukyplayer=new TaukyPlayer();
			taukyplayer.execute(1);
		}
		catch (IllegalArgumentException e) {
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
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	
	}

	
	/**
	 * Returns the playback position in milliseconds while playing and 0 otherwise, e.g. 4200 at
	 * 4.2 s; the progress bar's max is the duration, so the value maps straight onto the bar.
	 */
	public int GetProgress()
	{
		int progress=0;
		// isPlaying can throw IllegalStateException once the player is released; the catch then
		// returns 0.
		try{
			if(player.isPlaying())
				progress=player.getCurrentPosition();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return progress;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Shows hidden controls and schedules mRunnable to hide them again after 5 seconds; while
		// they are already visible the tap does nothing.
		case R.id.video_surface:
	    	if(touch_flag){
	    		play.setVisibility(View.VISIBLE);
	    		handler.postDelayed(mRunnable, 5000);
	    		blauky_option_layout.setVisibility(View.VISIBLE);
	    		blauky_option_layout.startAnimation(layout_up);
	    		touch_flag=false;
	    	}
	    	break;
		case R.id.profile_blauky_play:
			// After completion, a tap restarts from mediaposition, which is 0, and clears
			// itscompleted but leaves play_flag as it was.
			if(itscompleted)
			{
				player.seekTo(mediaposition);
	  	    	player.start();
	  	    	play.setImageResource(R.drawable.pause_video);
	  	    	itscompleted=false;
			}
    	    else if(play_flag==1)
    	    {
    	    	mediposition=player.getCurrentPosition();
    	    	player.pause();
    	    	 play.setImageResource(R.drawable.play_video);
    	    	 play_flag=2;
    	    	 
    	    }
    	    else if(play_flag==2)
    	    {
    	    	player.seekTo(mediposition);
    	    	play.setImageResource(R.drawable.pause_video);
    	    	player.start();
    	    	play_flag=1;
    	    }
			// Every tap on play schedules one more hide 3 seconds later; posts made earlier are
			// not removed here.
			handler.postDelayed(mRunnable, 3000);
			break;
			
		case R.id.fb_share:
			// mfacebook is set in onResume, so it exists by the time this button can be tapped;
			// logged out users go through loginlistner, which publishes after login.
			if(detector.isConnectingToInternet()){
				if (mfacebook.isLogin())
				{
					publishuserstory();
				}
				else
				{
				mfacebook.login(loginlistner);
				}
			}
			else{
			Toast.makeText(mcontext, "NO INTERNET CONNECTION", Toast.LENGTH_LONG).show();
			}
			// The checked icon is set whether or not a share was actually attempted.
			sharefb.setImageResource(R.drawable.facebook_share_checked);
			
			break;
		// Tapping sends the same SetLike request for like and unlike; the model flag, icon and
		// counter flip locally without waiting for the result.
		case R.id.profile_tauky_like:
			if(model.GetMelike().equals("yes"))
			{
				SetLike like=new SetLike(me_user_id, model.GetblaukyID(),"blauky_id");
				like.execute(1);
				model.setMeLike("no");
				like_button.setImageResource(R.drawable.like);
				// Example: a liked post with count 5 shows 4 after the tap, and the model flag
				// becomes "no".
				like_count_button.setText(""+(--count_currentlike));
			}
			else
			{
				SetLike like=new SetLike(me_user_id, model.GetblaukyID(),"blauky_id");
				like.execute(1);
				model.setMeLike("yes");
				like_button.setImageResource(R.drawable.like_green);
				like_count_button.setText(""+(++count_currentlike));
			}
			
			
			
			break;
		// Both comment views first run the same play/pause toggle as the play button and then open
		// the comment list dialog with the post id, owner id, type and viewer id.
		case R.id.profile_tauky_comment:
		case R.id.profile_tauky_comment_count:
			
			if(itscompleted)
			{
				player.seekTo(mediaposition);
	  	    	player.start();
	  	    	play.setImageResource(R.drawable.pause_video);
	  	    	itscompleted=false;
			}
    	    else if(play_flag==1)
    	    {
    	    	mediposition=player.getCurrentPosition();
    	    	player.pause();
    	    	 play.setImageResource(R.drawable.play_video);
    	    	 play_flag=2;
    	    	 
    	    }
    	    else if(play_flag==2)
    	    {
    	    	player.seekTo(mediposition);
    	    	play.setImageResource(R.drawable.pause_video);
    	    	player.start();
    	    	play_flag=1;
    	    }
			CommentListFragments clists=new CommentListFragments();
			Bundle bundle1=new Bundle();
			bundle1.putString("tauky_id", model.GetblaukyID());
			bundle1.putString("user_id", model.GetUserID());
			bundle1.putString("type", "blauky_id");
			bundle1.putString("me_user_id", me_user_id);
			clists.setArguments(bundle1);
			clists.show(getFragmentManager(),"comments"); 
			// Whatever the toggle did, the video ends up paused with play_flag 2 while the comment
			// dialog is open.
			mediposition=player.getCurrentPosition();
	    	player.pause();
	    	play.setImageResource(R.drawable.play_video);
	    	play_flag=2;
			break;
			
		// Pauses a playing video and then opens the likers dialog for this post.
		case R.id.profile_tauky_like_count:
			if(play_flag==1)
			{
				mediposition=player.getCurrentPosition();
				player.pause();
				 play.setImageResource(R.drawable.play_video);
				 play_flag=2;
			}
			LikersListFragments likefragment=new LikersListFragments();
			Bundle data=new Bundle();
			data.putString("tauky_id",model.GetblaukyID());
			data.putString("me_user_id", me_user_id);
			data.putString("type", "blauky_id");
			likefragment.setArguments(data);
			likefragment.show(getFragmentManager(),"Demo");
			break;
		// Toggles the share layout: it slides up to show when flag is 0 and slides down to hide
		// when flag is 1.
		case R.id.sharefbbutton1:
			if(layout_slide_flag==0){
		       	share_layout.setVisibility(View.VISIBLE);
		       	share_layout.startAnimation(layout_anim_slide_up);
		       	layout_slide_flag=1;
		       }
		       else if(layout_slide_flag==1)
		       {
		       share_layout.setVisibility(View.INVISIBLE);
		       share_layout.startAnimation(layout_anim_slide_down);
		       layout_slide_flag=0;
		       }
			
			break;
		// Pauses before opening the owner's profile; no CLEAR_TOP or finish here, so back returns
		// to this paused screen.
		case R.id.profile_blauky_nickname:
			if(play_flag==1)
    		 {
    			 mediposition=player.getCurrentPosition();
    			 player.pause();
    			 play.setImageResource(R.drawable.play_video);
    			 play_flag=2;
    		 }
			// ProfileApp gets the owner's id under "user_id", which the panel's profile button
			// does not pass.
			Intent intent=new Intent(this,ProfileApp.class);
			intent.putExtra("user_id",model.GetUserID());
			startActivity(intent);
			break;
		}
		
	}
	


	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets for a replay: the next play tap takes the itscompleted branch, and mediposition
		// is cleared to 0.
		play.setImageResource(R.drawable.play_video);
		itscompleted=true;
		mediposition=0;
		blauky_option_layout.setVisibility(View.VISIBLE);
		play.setVisibility(View.VISIBLE);
		touch_flag=false;
		// Cancels any pending hide so the controls stay visible at the end of the video.
		handler.removeCallbacks(mRunnable);
	}
	
	
	 /**
	  * Prepares the player in the background and returns 1 on success or null on failure; its
	  * Integer argument is not used.
	  */
	 class TaukyPlayer extends AsyncTask<Integer, Integer, Integer>
		{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected Integer doInBackground(Integer... arg0) {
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
				if(result==null || isDestroyed())
					return;
		    	 // Runs on the main thread: starts playback, replaces the loading animation with
		    	 // the pause icon and enables tap to show controls.
		    	 player.start();
		    	frameanimation.stop();
		  	    play.setEnabled(true);
		  	    touch_flag=true;
		  	    play.setImageResource(R.drawable.pause_video);
		  	    // getDuration is valid only after a successful prepare, which the null check above
		  	    // ensures.
		  	    progress.setMax(player.getDuration());
		  	    handler.postDelayed(mRunnable,3000);
		  	  
			}

		
		}
	
	  // keeps the progress bar in step with playback by re-posting itself on the handler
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
		    		// Posting itself every 100 ms keeps this loop running on the main thread
		    		// until the screen pauses. The Thread is never started, so run()
		    		// executes only through the handler. Each pass queues one more progress
		    		// update.
		    		handler.postDelayed(update, 100);
		    	}
		    }
	
	  
		@Override
		public void onBackPressed() {
	    	if(play_flag==1)
	    	{
	    		mediposition=player.getCurrentPosition();
		    	player.pause();
		    	 play.setImageResource(R.drawable.play_video);
		    	 play_flag=2;
		    	
	    	}
	        finish();
		}
		
		public void publishuserstory()
		{
			// Every callback but onThinking dismisses this dialog.
			dialog.show();
			
		    // The post uses the caption as its name, the thumbnail URL as its picture and the
		    // post's unique URL as its link.
		    feed= new Feed.Builder()
		    .setName(model.GetblaukyCaption())
		    .setDescription("This video created through TAUKKY APP")
		    .setPicture(model.GetblaukyTumbUrl())
		    .setLink(model.GetUnique_blauky_Url())
		    .build();
		    
		   OnPublishListener publishlistner= new OnPublishListener() {
		        
		        @Override
		        public void onThinking() {
		        }
		        
		        @Override
		        public void onFail(String reason)
		        {
		        	dialog.dismiss();
		        	Toast.makeText(mcontext,"Taukky Share Error!!!", Toast.LENGTH_LONG).show();
		        }
		        
		        @Override
		        public void onException(Throwable throwable) {
		        	// Exceptions take the same path as failures: the dialog is dismissed and an
		        	// error toast is shown.
		        	onFail(throwable.getMessage());
		        }
		        
		        @Override
		        public void onComplete(String id) {
		        	dialog.dismiss();
		        	// An id of "0" in any letter case counts as a failed post.
		        	if(id.equalsIgnoreCase("0"))
		        	{
		        		Toast.makeText(mcontext,"Taukky Share Error!!!", Toast.LENGTH_LONG).show();	
		        	}
		        	else
		        	{
		        		Toast.makeText(mcontext,"Taukky Share Successfully!!!", Toast.LENGTH_LONG).show();
		        	}
		            
		        }
		        
		    };
		    // publish the post on wall
		    mfacebook.publish(feed, publishlistner);
		}
		
		
		
		
		
		
	    /**
	     * Only onLogin acts; the other callbacks are empty, so a failed or declined login shows no
	     * message.
	     */
	    private SimpleFacebook.OnLoginListener loginlistner = new SimpleFacebook.OnLoginListener() {

	        @Override
	        public void onFail(String reason) {

	        }

	        @Override
	        public void onException(Throwable throwable) {
	        }

	        @Override
	        public void onThinking()
	        {
	        }

	        @Override
	        public void onNotAcceptingPermissions() {
	        }

			@Override
			public void onLogin() {
				// Publishes only when both the thumbnail and the video URL are present; otherwise
				// login completes with no post.
				if(((model.GetblaukyTumbUrl()!=null)) && (model.GetVideoUrl()!=null))
					publishuserstory();
			}
	    };
	    
	    @Override
		protected void onResume()
		{
			super.onResume();
	        // The instance is fetched with this activity on each resume, before any share tap can
	        // use it.
	        mfacebook=SimpleFacebook.getInstance(this);
	        // Starts the progress loop, also before the player is prepared. Until playback starts,
	        // GetProgress keeps the bar at 0.
	        handler.post(update);
		}

	    @Override
		protected void onPause()
		{
			super.onPause();
			// Removes the pending UpdatesUI post, which ends the progress loop until the next
			// onResume.
			handler.removeCallbacks(update);
		}

	    @Override
		protected void onDestroy()
		{
			super.onDestroy();
			// After release the player can no longer be used; TaukyPlayer's onPostExecute checks
			// isDestroyed so it does not start it.
			player.release();
		}
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every activity result goes to SimpleFacebook, which lets the login started from the
			// share button finish and reach loginlistner.
			SimpleFacebook.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
		}


	}
