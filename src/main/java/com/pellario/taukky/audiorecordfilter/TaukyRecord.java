/*
 * An Android screen that shows a captured or picked picture and records a voice clip to go with
 * it. The user can play the clip back, apply a GPU image filter and a caption, and save the
 * picture path and sound path to the local database. onCreate binds the views, animations and
 * listeners, then either starts recording at once from an intent-supplied time or shows a prompt
 * banner after one second. Record and playback counters are AsyncTasks that publish one value per
 * second, shown as m:ss. The last recorded count becomes play_time, so playback counts down from
 * the clip length. Recording state is held in static fields on Taukyrecorder (isRecording,
 * final_sound_path), and the stop paths check it before stopping the recorder and cancelling
 * rec_counter.
 */
package com.pellario.taukky.audiorecordfilter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pellario.taukky.R;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.gesturelistner.OnFlingGestureListeners;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyRecordAudio.Mysurface;
import com.pellario.taukky.taukyRecordAudio.RecorderListener;
import com.pellario.taukky.taukyRecordAudio.Taukyrecorder;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.pellario.taukyrecordaudioplayer.Musicplayers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The screen itself, and the target of four callbacks: Updatevalues receives recorder FFT samples,
 * onStateChange receives player state, changeImage receives the tri-state toggle, and
 * onPictureSaved fires after the GPU view writes the filtered picture.
 */
public class TaukyRecord extends Activity implements RecorderListener, Musicplayers.Listener, ToggleListner, GPUImage.OnPictureSavedListener {

	// action bar
	ActionBar actionbar = null;
	ImageButton back_button = null;
	ImageButton menu = null;
	TextView screen_title = null;
	
	// panel 
	RelativeLayout home_panel_layout = null;

	// Bitmap
	Bitmap taukky_bitmap = null;
	
	Animation right_out = null;
	Context mcontext = null;
	/**
	 * Public static, so one pair of buttons is shared across instances and reachable without an
	 * instance reference; onCreate rebinds both each time.
	 */
	public static Button start_stop_rec = null;
	public static Button savetaukky = null;
	Runnable mRunnable = null;
	AnimationSet anim_set = null;
	AnimationDrawable frameanimation = null;
	/**
	 * Non-null only while a recording counter runs. The stop paths cancel it and set it back to
	 * null, and they assume it is non-null whenever Taukyrecorder.isRecording is true.
	 */
	RecordCounter rec_counter = null;
	PlayCounter play_counter = null;
	ImageView moving_frame = null;
	ImageView capturetauky_image = null;
	ImageView record_showimg = null;
	/**
	 * Holds the JPEG bytes that TaukkySaveTask compresses before writing them to the file.
	 */
	ByteArrayOutputStream merge_image_byte_array = null;
	TextView counterdisplay = null;
	ImageButton play_mic_img = null;
	Musicplayers taukyPlayer = null;
	Mysurface audiovisulizer = null;
	Taukyrecorder taukyrecorder = null;
	
	/**
	 * Static, so the tune panel state (1 hidden, 2 shown) is shared by every instance; onCreate
	 * resets it to 1.
	 */
	public static int flag = 1;

	// image
	String tauky_image_path = null;
	
	
	// slide panel button
	// record panels
	ImageButton gallery_panel = null;
	ImageButton explore_panel = null;
	ImageButton create_taukky_panel = null;
	ImageButton create_blauky_panel = null;
	ImageButton profile_panel = null;
	ImageButton notification_panel = null;

	// message layout
	RelativeLayout messagelayout = null;
	Handler mhandler = null;
	TextView notification = null;

	// AlertDialog
	AlertDialog.Builder movebackdialog = null;

	// animation
		// panel animation
	Animation animFadein = null;
	Animation animfadeout = null;
		// layout animation
		Animation layout_dropdown = null; 
		Animation right_in = null;
		Animation left_in = null;
		Animation left_out = null;
	// Value

	int record_flag = 0;
	/**
	 * Start value and live countdown for RecordCounter; its constructor writes this outer field,
	 * so only one counter should be using it at a time.
	 */
	int rec_time=0;
	int play_time=0;
	/**
	 * Last second published by RecordCounter; when recording stops it is copied into play_time to
	 * become the next playback countdown start.
	 */
	int last_rec_count = 0;
	int last_play_count = 0;
	/**
	 * 1 means the play button starts or resumes playback, 2 means playback is running and the next
	 * tap pauses it.
	 */
	int play_pause_flag = 1;
	/**
	 * 0 means the next play starts the file from the beginning and counts down from play_time; 1
	 * means it resumes and counts down from last_play_count.
	 */
	int already_play = 0;
	/**
	 * 1 while the home panel is hidden, 2 while it is shown; the menu button flips it.
	 */
	int slide_panel = 1;
	int galleryclickpostion = 0;
	/**
	 * Incremented each time a recording is made or stopped. When nonzero, back asks for
	 * confirmation and a new recording warns that the newest sound file will be replaced.
	 */
	int already_record_flag = 0;
	/**
	 * From the intent extra "recording time". A value from 1 to 999 starts recording at once and
	 * counts down from it; 0 or 1000 waits for the user; other values do neither.
	 */
	int recording_time = 0;
	
	String tauky_caption = null;
	String tauky_filterimage_filename = null; 
	String tauky_imagefilename = null;

	// option
	DisplayImageOptions option = null;
	ImageLoader imgload = ImageLoader.getInstance();;
	
	// Relative layout
	RelativeLayout toggle_layout = null;
	RelativeLayout overlay = null;
	RelativeLayout visualizerbar = null;
	
	// toggle Button
	TriToggleButton toggle_button = null;
	
	// image
	GPUImageView tauky_image = null;
	private Uri currImageURI;
	
	//ApplicationSettings
	ApplicationSettings appsettings = null;
	
	//toggleimage
	ImageButton toggleimage = null;
	
	/**
	 * Set to true by any pick in the filter gallery. The save button then skips SaveTaukky, since
	 * the GPU view already holds the bitmap.
	 */
	boolean filter_select_flag = false; 
	
	//gallery
	Gallery filtergallery = null;
	
	//recording loading layout
	RelativeLayout recordtauky_loading = null;
	
	//caption
	EditText tauky_editcaption = null;
	
	//database
	Taukydatabase taukkydb = null;
	
	//filteradapter
	View lastview = null;
	View lastgalleryview = null;
	
	//filter gallery adapter
	FilterGalleryAdapter galleryadapter = null;	
	
	String backnav_stack ="TAUKKYRECORD";
	
	/**
	 * Intent extra "gpic". A value of 1 keeps the picture file on disk when the screen finishes;
	 * any other value lets onPause delete it.
	 */
	int gallery_open = 0;
public static RelativeLayout tune_container = null;
Button tunes = null;
/**
 * Latest FFT sample from the recorder, wrapped by Updatevalues as a single-row array; static, so
 * it is readable without a reference to this screen.
 */
public static double[][] orginal ;
/**
 * Slide animations for the tune panel, shared statically and loaded again on each onCreate.
 */
public static Animation tune_down = null;
public static Animation tune_up = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordfilter);

		//intent
		try
		{
			// The extras are read inside a try, so a failure only prints a stack trace and leaves
			// the path null and gpic at 0.
			tauky_image_path = getIntent().getStringExtra("image_path");
			gallery_open = getIntent().getIntExtra("gpic", 0);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		recording_time = getIntent().getIntExtra("recording time", 0);		

		// Cleared on entry so playback and saving use only a recording made after this screen
		// opened, and the tune panel starts closed.
		Taukyrecorder.final_sound_path = null;
		flag = 1;
		appsettings = new ApplicationSettings(TaukyRecord.this);

		// context
		mcontext = TaukyRecord.this;
		
		//back nav stack
		setBacknav_stack("TAUKKYRECORD");
		
		// action bar
		actionbar = getActionBar();
		// The custom layout must be installed before the three lookups below, which search inside
		// it.
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Action bar
		back_button = (ImageButton) actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		menu = (ImageButton) actionbar.getCustomView().findViewById(R.id.main_menu);
		screen_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_text);
		
		// record button
		start_stop_rec = (Button) findViewById(R.id.start_stop);

		// frame animation
		moving_frame = (ImageView) findViewById(R.id.moving_image_frame);

		// counter display
		counterdisplay = (TextView) findViewById(R.id.rec_voice_counter);

		// play_mic button image
		play_mic_img = (ImageButton) findViewById(R.id.play_pause_imagebutton);

		// audio visulizer
		audiovisulizer = (Mysurface) findViewById(R.id.mysurface);

		// Image view
		capturetauky_image = (ImageView) findViewById(R.id.taukky_image);
		
		home_panel_layout = (RelativeLayout) findViewById(R.id.slides);

		//gallery
		
		filtergallery = (Gallery) findViewById(R.id.filter_gallery);
		
		
		//capiion
		
		tauky_editcaption = (EditText) findViewById(R.id.caption_text);
		
		
		//toggleButton
		
		toggle_button = (TriToggleButton) findViewById(R.id.toggle_button);
			
		toggle_layout = (RelativeLayout) findViewById(R.id.transparent_layout);
		
		overlay = (RelativeLayout) findViewById(R.id.filtercaptionlayout);
		visualizerbar = (RelativeLayout) findViewById(R.id.recordvisualizer);
		
		
		
		toggleimage = (ImageButton) findViewById(R.id.toggleimageButton1);
		
		

		tauky_image =(GPUImageView) findViewById(R.id.imageView1);
		
		record_showimg = (ImageView) findViewById(R.id.record_show_image);
		
		//save button

		savetaukky = (Button) findViewById(R.id.save_tauky);

		// record panel
		gallery_panel = (ImageButton) findViewById(R.id.imageButton1);
		explore_panel = (ImageButton) findViewById(R.id.imageButton2);
		create_taukky_panel = (ImageButton) findViewById(R.id.imageButton3);
		create_blauky_panel = (ImageButton) findViewById(R.id.imageButton4);
		profile_panel = (ImageButton) findViewById(R.id.imageButton5);
		notification_panel = (ImageButton) findViewById(R.id.imageButton6);
		
		recordtauky_loading = (RelativeLayout) findViewById(R.id.record_taukky_loading);
		
		messagelayout = (RelativeLayout) findViewById(R.id.message_layout);
		notification = (TextView) findViewById(R.id.record_notification);
		notification.setVisibility(View.GONE);
		tune_container = (RelativeLayout) findViewById(R.id.tune_container) ;
		tunes = (Button) findViewById(R.id.Tunes);
		tune_down =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tune_animation_slide_down);
		tune_up =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tune_animation_slide_up);
		
		// The badge stays GONE unless the stored notification count is above zero, in which case
		// it shows that count.
		if (appsettings.GetNotification() > 0) {
			notification.setVisibility(View.VISIBLE);
			notification.setText("" + appsettings.GetNotification());
		}
		
		
		
		// animation
		Animation fadein = AnimationUtils.loadAnimation(TaukyRecord.this,R.anim.fade_in);
		Animation fadeout = AnimationUtils.loadAnimation(TaukyRecord.this,R.anim.fade_out);
		// middle menu animation
		anim_set = new AnimationSet(true);
		anim_set.addAnimation(fadein);
		anim_set.setStartOffset(500);
		anim_set.addAnimation(fadeout);

		// animation drawable set
		frameanimation = (AnimationDrawable) moving_frame.getDrawable();
		
		// panel
		animFadein = AnimationUtils.loadAnimation(mcontext,R.anim.slide_down);
		animfadeout = AnimationUtils.loadAnimation(mcontext,R.anim.slideup);
		
		//toggle image
		right_out = AnimationUtils.loadAnimation(mcontext, R.anim.right_out);
		left_in = AnimationUtils.loadAnimation(mcontext, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(mcontext, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(mcontext, R.anim.right_in);
		
		// layout drop down animation 
		layout_dropdown = AnimationUtils.loadAnimation(mcontext, R.anim.messagelayout_slidedown);
		
		// Image setting
		// option
		option = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		play_mic_img.setEnabled(false);
		// The loader must be initialised before displayImage; it uses the default configuration
		// here, with pictures cached in memory as RGB_565.
		imgload.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		if (tauky_image_path != "") {
			// Only onLoadingComplete acts. It stores the decoded bitmap that the filters and the
			// save paths read, and hides the loading overlay.
			imgload.displayImage(("file://" + tauky_image_path),capturetauky_image, option, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					taukky_bitmap = loadedImage;
					recordtauky_loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}



			// action bar
			back_button.setImageResource(R.drawable.retake_buttn_selector);
			screen_title.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			screen_title.setText("RECORD");
			screen_title.setTextSize(15);
			home_panel_layout.setVisibility(View.GONE);
			
			filtergallery.setVisibility(View.VISIBLE);
			tauky_editcaption.setVisibility(View.INVISIBLE);
			tauky_image.setVisibility(View.GONE);
			
			capturetauky_image.setVisibility(View.VISIBLE);
			capturetauky_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			galleryadapter = new FilterGalleryAdapter(TaukyRecord.this);
			filtergallery.setAdapter(galleryadapter);
			

            // State 0 shows the fullscreen icon on the left and the pencil on the right, matching
            // the drawables that changeImage sets for state 0.
            toggle_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fullscreen_tg, 0, R.drawable.pencil_tg, 0);
            toggle_button.setState(0);
			toggle_button.registertoggListner(this);
			
			//database
			
			taukkydb = new Taukydatabase(mcontext);
			
			// handler
			mhandler = new Handler();


			messagelayout.setVisibility(View.GONE);
			// Slides in the message banner. It is posted one second after opening when no
			// recording starts, and the record and tunes buttons remove it so it cannot appear
			// afterwards.
			mRunnable = new Runnable() {
				public void run() {
						messagelayout.setVisibility(View.VISIBLE);
						messagelayout.startAnimation(layout_dropdown);
				}
			};


			// Alert box 
			
			movebackdialog = new AlertDialog.Builder(mcontext);
			movebackdialog.setMessage("Are u sure want to move back?");			
			movebackdialog.setCancelable(false);
			movebackdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

					 // Stops the recorder and its counter before leaving, and UIupdate with the
					 // now-false flag restores the idle look.
					 if ((Taukyrecorder.isRecording)) {
							taukyrecorder.stopRecording();
							rec_counter.cancel(true);
							rec_counter = null;
							UIupdate(Taukyrecorder.isRecording);
						}
			                       
						if(taukyPlayer.isplaying())
						{
							taukyPlayer.PauseMusic();
						}
					
						Intent cameraintent = new Intent(mcontext,
								Homescreen.class);
						// CLEAR_TOP brings an existing home screen in the task to the front and
						// removes the activities above it.
						cameraintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(cameraintent);
						// onPause is called directly so its cleanup runs before finish. The
						// camera file and the bitmap go when the framework calls onPause
						// again, once the screen is finishing.
						onPause();
						finish();
					
				}
			});
			
			movebackdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		
		// audio player
		taukyPlayer = new Musicplayers(mcontext);
		starttheinitialrecord();
			// The Gallery's left margin becomes the negative of half the screen width plus 130 px;
			// for example, a 1080 px wide screen gives a margin of -670, pulling the Gallery that
			// far left.
			DisplayMetrics disp_matrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disp_matrics);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) filtergallery.getLayoutParams();
			mlp.setMargins(-(disp_matrics.widthPixels / 2 + 130),
					mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		
		// The panel buttons each open another screen with CLEAR_TOP, run onPause's cleanup
		// directly, and finish.
		gallery_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryintent = new Intent(mcontext, MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				onPause();
				finish();
			}
		});
		
		explore_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				onPause();
				finish();
			}
		});
		
		create_taukky_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				
				 // Unlike the other panel buttons, this one stops a running recording and pauses
				 // playback before opening the camera.
				 if (Taukyrecorder.isRecording) {
						taukyrecorder.stopRecording();
						rec_counter.cancel(true);
						rec_counter = null;
					}
				 
				 
				 if(taukyPlayer.isplaying())
					{
						taukyPlayer.PauseMusic();
					}
					Intent captureintent = new Intent(mcontext, TaukyCamera.class);
					captureintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(captureintent);
					onPause();
					finish();
			}
		});
		
		create_blauky_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent blaukkyintent = new Intent(mcontext,CreateBlaukies.class);
				blaukkyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(blaukkyintent);
				onPause();
				finish();
			}
		});
		
		profile_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				onPause();
				finish();
			}
		});
		
		notification_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent notifcationintent = new Intent(mcontext,TaukkyNotification.class);
					notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(notifcationintent);
					onPause();
					finish();
			}
		});
		
		savetaukky.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				
				// SaveTaukky's onPreExecute runs inside execute on this thread, so the GPU view
				// already holds the bitmap when save_the_tauky_tofolder asks it to write. Both
				// branches then set tauky_imagefilename before Saving inserts the database row.
				if(!filter_select_flag)
				{
					new SaveTaukky().execute(1);
					
					save_the_tauky_tofolder();
					new Saving().execute(1);
					
				}
				else if(filter_select_flag)
				{

					save_the_tauky_tofolder();
					new Saving().execute(1);
					
				}
			}
		});
		tunes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View event) {
					
					// Stops recording the same way the record button does, then toggles the tune
					// panel using flag. Each opening replaces the container's fragment with a new
					// TaukkyTune.
					mhandler.removeCallbacks(mRunnable);
					if (Taukyrecorder.isRecording) {
						taukyrecorder.stopRecording();
						messagelayout.clearAnimation();
						messagelayout.setVisibility(View.GONE);
						rec_counter.cancel(true);
						rec_counter = null;
						UIupdate(Taukyrecorder.isRecording);
						already_record_flag++;
						// The last count shown becomes the playback start; for example, stopping
						// after the counter shows 0:07 gives play_time 7.
						play_time = last_rec_count;
					} else {
						messagelayout.clearAnimation();
						messagelayout.setVisibility(View.GONE);
						play_mic_img.setEnabled(true);
						play_mic_img.setImageResource(R.drawable.av_play);
					}
					
					if(flag == 1)
					{
						tune_container.setVisibility(View.VISIBLE);
						tune_container.startAnimation(tune_up);
						FragmentManager fragmentManager = getFragmentManager();
						  FragmentTransaction fragmentTransaction = fragmentManager
						    .beginTransaction();
						  TaukkyTune pageOne = new TaukkyTune();
						  fragmentTransaction.replace(R.id.tune_container, pageOne);
						  fragmentTransaction.commit();
						  flag = 2;
						  
					}

					else 
					{
						tune_container.setVisibility(View.INVISIBLE);
						tune_container.startAnimation(tune_down);
						flag = 1;
					}
				
					
				}
	});
				
		
		// Positions 0 to 13 each choose a fixed filter. Each case hides the plain ImageView, puts
		// taukky_bitmap into the GPU view, sets the filter, requests a render and sets
		// filter_select_flag. Any other position changes only the highlight.
		filtergallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					int position, long id) {
				
				// The highlight is posted to the UI thread's queue. It clears the previous item's
				// background and marks the tapped one.
				mhandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						if (lastview != null) {
							lastview.setBackgroundColor(Color
									.parseColor("#00000000"));
							view.setPadding(0, 0, 0, 0);
						}

						lastview = view;
						view.setBackgroundResource(R.drawable.rounded_corner_gallery_selected);
					}
				});
				
				
				
				switch(position)
				{
				case 0:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					// Multipliers of 1 on each channel leave the colours unchanged, so this shows
					// the picture unfiltered.
					GPUImageRGBFilter mfilter = new GPUImageRGBFilter(1.0f,1.0f,1.0f);
					tauky_image.setFilter(mfilter);
					tauky_image.requestRender();

					filter_select_flag = true;
					break;
					
				case 1:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageContrastFilter blurfilter = new GPUImageContrastFilter(0.7f);
					tauky_image.setFilter(blurfilter);
					tauky_image.requestRender();

					filter_select_flag = true;
					
					break;
					
				case 2:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageEmbossFilter embossfilter = new GPUImageEmbossFilter(2.0f);
					tauky_image.setFilter(embossfilter);
					tauky_image.requestRender();

					filter_select_flag = true;
					
					break;
					
				case 3:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageGrayscaleFilter grayscalefilter = new GPUImageGrayscaleFilter();
					tauky_image.setFilter(grayscalefilter);
				    tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 4:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageHueFilter huefilter = new GPUImageHueFilter(90.0f);
					tauky_image.setFilter(huefilter);
				    tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 5:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageMonochromeFilter monochromefilter = new GPUImageMonochromeFilter(2.0f, new float[] {0.6f, 0.65f, 0.5f, 1.45f});
					tauky_image.setFilter(monochromefilter);
				    tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 6:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					// Scales red down to 0.1 and keeps green and blue.
					GPUImageRGBFilter noredfilter = new GPUImageRGBFilter(0.1f, 1.0f, 1.0f);
					tauky_image.setFilter(noredfilter);
					tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 7:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					// Multiplies all three channels by 1.4, brightening the picture.
					GPUImageRGBFilter oilfilter = new GPUImageRGBFilter(1.4f, 1.4f, 1.4f);
					tauky_image.setFilter(oilfilter);
					tauky_image.requestRender();
			
					filter_select_flag = true;
				    
					break;
					
				case 8:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImagePixelationFilter pixelfilter = new GPUImagePixelationFilter();
					pixelfilter.setPixel(9.5f);
					tauky_image.setFilter(pixelfilter);
					tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 9:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);

					GPUImagePosterizeFilter posterizefilter = new GPUImagePosterizeFilter();
					posterizefilter.setColorLevels(30);
					tauky_image.setFilter(posterizefilter);
					tauky_image.requestRender();

					filter_select_flag = true;
				    
					break;
					
				case 10:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					GPUImageSepiaFilter sepiafilter = new GPUImageSepiaFilter(2.0f);
					tauky_image.setFilter(sepiafilter);
				    tauky_image.requestRender();

				    filter_select_flag = true;
				   
					break;
					
				case 11:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					// The group runs its filters in list order, so sepia is applied before the
					// centred vignette.
					List<GPUImageFilter> vibrancefilter = new LinkedList<GPUImageFilter>();
					
					PointF mpoint = new PointF();
					
					mpoint.x = 0.5f;
					mpoint.y = 0.5f;
					
					GPUImageSepiaFilter msepia = new GPUImageSepiaFilter(0.9f);
					GPUImageVignetteFilter mvignette = new GPUImageVignetteFilter(mpoint, new float[] {0.0f, 0.0f, 0.0f},0.3f, 0.6f);
					
					vibrancefilter.add(msepia);
					vibrancefilter.add(mvignette);
					
					tauky_image.setFilter(new GPUImageFilterGroup(vibrancefilter));
					tauky_image.requestRender();
				
					 filter_select_flag = true;
					 
					break;
					
				case 12:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					
					PointF point = new PointF();
					
					point.x = 0.5f;
					point.y = 0.5f;
					
					GPUImageVignetteFilter vignettefilter = new GPUImageVignetteFilter(point, new float[] {0.0f, 0.0f, 0.0f},0.3f, 0.6f);
					tauky_image.setFilter(vignettefilter);
				    tauky_image.requestRender();

				    filter_select_flag = true;
				   
					break;
					
				case 13:
					capturetauky_image.setVisibility(View.INVISIBLE);
					tauky_image.setImage(taukky_bitmap);
					tauky_image.setVisibility(View.VISIBLE);
					// Grayscale is applied first, then contrast 3.0 on the grey result.
					List<GPUImageFilter> inkwellfilter = new LinkedList<GPUImageFilter>();
					
					GPUImageGrayscaleFilter mgrayscale = new GPUImageGrayscaleFilter();
					GPUImageContrastFilter mcontrast = new GPUImageContrastFilter(3.0f);
					
					inkwellfilter.add(mgrayscale);
					inkwellfilter.add(mcontrast);
					tauky_image.setFilter(new GPUImageFilterGroup(inkwellfilter));
					tauky_image.requestRender();
					
					 filter_select_flag = true;
					
					break;
			
				}
				
			}
		});
		
		// A tap plays right_out. Its listener chain runs right_out, then left_in, and left_in's
		// start advances the toggle by one state.
		toggleimage.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				toggleimage.startAnimation(right_out);
				
				
			}
		});
		
		// The toggle's icons are cleared while the icon slides out; when the slide ends, left_in
		// brings it back.
		right_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				toggle_button.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				toggleimage.startAnimation(left_in);
			
			}
		});
		
		left_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				// The toggle moves forward one state as the icon slides back in.
				toggle_button.nextState();
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			
			}
		});
		
		left_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				// This mirrors the right_out chain for the opposite swipe, ending in right_in,
				// which steps the toggle back one state.
				toggle_button.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				toggleimage.startAnimation(right_in);
			
			}
		});
		
		right_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				toggle_button.previousState();
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			
			}
		});
		
	
		
		// Only horizontal swipes act. Right-to-left steps the toggle back and left-to-right steps
		// it forward, using the same animations as a tap.
		toggle_layout.setOnTouchListener(new OnFlingGestureListeners() {
			
			@Override
			public void onTopToBottom() {
				
				
			}
			
			@Override
			public void onRightToLeft() {

				toggleimage.startAnimation(left_out);
				
			}
			
			@Override
			public void onLeftToRight() {
			
				toggleimage.startAnimation(right_out);
			
			}
			
			@Override
			public void onBottomToTop() {
				
				
			}
			
			@Override
			public void onTouchDown() {
				
				
			}
		});
	
		// click listner
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a recording present this only asks for confirmation. Otherwise it stops any
				// recording and playback and returns home.
				if (already_record_flag != 0) {
					movebackdialog.show();
				} else {
                    
					 if ((Taukyrecorder.isRecording)) {
							taukyrecorder.stopRecording();
							rec_counter.cancel(true);
							rec_counter = null;
						}
		                       
						if(taukyPlayer.isplaying())
						{
							taukyPlayer.PauseMusic();
						}
					
						Intent cameraintent = new Intent(mcontext,
								Homescreen.class);
						cameraintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(cameraintent);
						onPause();
						finish();
				
				}
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the home panel and retitles the bar HOME, or closes the panel and restores
				// RECORD.
				if (slide_panel == 1) {
					screen_title.setText("HOME");
					home_panel_layout.setVisibility(View.VISIBLE);
					home_panel_layout.startAnimation(animFadein);
					slide_panel = 2;
				} else {
					screen_title.setText("RECORD");
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}

		});

		// Tapping the open panel's background closes it, the same way as the menu button.
		home_panel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slide_panel == 2) {
					screen_title.setText("RECORD");
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});

		
		start_stop_rec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the tune panel first if it is open, so recording does not run with the
				// panel covering the screen.
				if(flag == 2)
				{
					tune_container.setVisibility(View.INVISIBLE);
					tune_container.startAnimation(tune_down);
					flag = 1;

				}
				play_mic_img.setEnabled(true);
				mhandler.removeCallbacks(mRunnable);
				// Not recording starts a new recording through startthemanualrecord; recording
				// stops it and records its length as play_time.
				if (!Taukyrecorder.isRecording) {
					messagelayout.clearAnimation();
					messagelayout.setVisibility(View.GONE);
					startthemanualrecord();
				} else if (Taukyrecorder.isRecording) {
					taukyrecorder.stopRecording();
					messagelayout.clearAnimation();
					messagelayout.setVisibility(View.GONE);
					rec_counter.cancel(true);
					rec_counter = null;
					UIupdate(Taukyrecorder.isRecording);
					already_record_flag++;
					play_time = last_rec_count;
				}
			}
		});

		// While recording, this button acts as stop. Otherwise it plays or pauses: for example,
		// after a 7 s recording the first tap plays from the start counting down from 7, a pause
		// at 0:04 sets already_play to 1, and the next tap resumes counting down from 4.
		play_mic_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Taukyrecorder.isRecording) {
					taukyrecorder.stopRecording();
					rec_counter.cancel(true);
					rec_counter = null;
					UIupdate(Taukyrecorder.isRecording);
					already_record_flag++;
					play_time = last_rec_count;
				} else {
					if (play_pause_flag == 1) {

						if(already_play == 0)
						{
							// The listener is registered before playback starts, so onStateChange
							// can report the end of the file.
							taukyPlayer.registerListener(TaukyRecord.this);
							taukyPlayer.play_music(Taukyrecorder.final_sound_path);
							play_counter = new PlayCounter(play_time);
							play_counter.execute(1);
						}
						else if(already_play == 1){

							taukyPlayer.Resumemusic();
							taukyPlayer.registerListener(TaukyRecord.this);
							play_counter = new PlayCounter(last_play_count);
							play_counter.execute(1);
						}

						play_pause_flag = 2;

						play_mic_img.setImageResource(R.drawable.av_pause);

					} else if (play_pause_flag == 2) {
						taukyPlayer.PauseMusic();
						play_pause_flag = 1;
						already_play = 1;
						play_mic_img.setImageResource(R.drawable.av_play);
						play_counter.cancel(true);
						play_counter = null;
					}
				}
			}
		});
	}

	/**
	 * Shows taukky_bitmap on the GPU view with the identity RGB filter, like gallery position 0
	 * but leaving filter_select_flag unchanged.
	 */
	protected void applydefaultfilter() {
		 capturetauky_image.setVisibility(View.INVISIBLE);
		tauky_image.setImage(taukky_bitmap);
		tauky_image.setVisibility(View.VISIBLE);
		
		GPUImageRGBFilter mfilter = new GPUImageRGBFilter(1.0f,1.0f,1.0f);
		tauky_image.setFilter(mfilter);
		tauky_image.requestRender();
		
	}

	private void starttheinitialrecord() {
		// For example, a value of 5 records at once while RecordCounter publishes 5 down to 0,
		// about six seconds of sleeps, and its onPostExecute then stops the recorder.
		if(recording_time!= 0 && recording_time<1000)
		{
			taukyrecorder = new Taukyrecorder(mcontext);
			messagelayout.setVisibility(View.GONE);
			taukyrecorder.RegisterListener(TaukyRecord.this);
			taukyrecorder.startRecording();
			UIupdate(Taukyrecorder.isRecording);
			play_mic_img.setEnabled(true);
			already_record_flag++;
			rec_counter = new RecordCounter(recording_time);
			rec_counter.execute(1);
		}
		else if(recording_time== 1000 || recording_time == 0)
		{
			// With no preset time, the prompt banner appears after one second, and saving is
			// hidden until a recording exists.
			mhandler.postDelayed(mRunnable, 1000);
			UIupdate(Taukyrecorder.isRecording);
			savetaukky.setVisibility(View.INVISIBLE);
			play_mic_img.setImageResource(R.drawable.record_off);
		}
	}

	protected void startthemanualrecord() {
		
		// Save is hidden while a recording is pending; Cancel in the dialog brings it back.
		savetaukky.setVisibility(View.INVISIBLE);
		// If a recording already exists, OK pauses playback if it is running, deletes the newest
		// file in TAUKY/SOUNDS, and starts a fresh recording that counts up from zero.
		if(already_record_flag>=1)
		{
			AlertDialog.Builder taukyalert = new AlertDialog.Builder(mcontext);
			
			taukyalert.setMessage("Note:This will be remove the recent saved record!!!");
			taukyalert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton){
		        	
		        	// A value of 2 means playback is running, so its counter exists and must be
		        	// cancelled with it.
		        	if(play_pause_flag == 2)
					{
						taukyPlayer.PauseMusic();
						play_counter.cancel(true);
						play_counter = null;
						play_pause_flag = 1;				
					}
		  
					delete_the_recent_sound_file();
					taukyrecorder = new Taukyrecorder(mcontext);
					registerthereclistner();
					taukyrecorder.startRecording();
					UIupdate(Taukyrecorder.isRecording);
					// A start value of 0 makes RecordCounter count up until it is cancelled,
					// rather than count down.
					rec_counter = new RecordCounter(0);
					rec_counter.execute(1);
	        		
	        	}
	        });
			taukyalert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton){
		        	savetaukky.setVisibility(View.VISIBLE);
		        }
		    });
			AlertDialog taukyalertdialog = taukyalert.create();
			taukyalertdialog.show();
		}
		else if(already_record_flag == 0)
		{
			
			taukyrecorder = new Taukyrecorder(mcontext);
			taukyrecorder.RegisterListener(TaukyRecord.this);
			taukyrecorder.startRecording();
			UIupdate(Taukyrecorder.isRecording);
			rec_counter = new RecordCounter(0);
			rec_counter.execute(1);
		
		}	
	}

	private void registerthereclistner() {
		taukyrecorder.RegisterListener(TaukyRecord.this);
	}

	// UI update
	private void UIupdate(boolean record_flag) {
		// True gives the recording look: pulsing mic, visualizer and record marker shown, with
		// save and the idle frame animation hidden. False reverses each of these and shows save.
		if (record_flag) {
			moving_frame.setVisibility(View.GONE);
			frameanimation.stop();
			start_stop_rec.setBackgroundResource(R.drawable.record_on_selector);
			play_mic_img.setImageResource(R.drawable.record_on_image);
			play_mic_img.startAnimation(anim_set);
			audiovisulizer.setVisibility(View.VISIBLE);
			savetaukky.setVisibility(View.INVISIBLE);
			record_showimg.setVisibility(View.VISIBLE);
		} else if (!record_flag) {
			play_mic_img.clearAnimation();
			anim_set.reset();
			moving_frame.setVisibility(View.VISIBLE);
			start_stop_rec
					.setBackgroundResource(R.drawable.record_off_selector);
			audiovisulizer.setVisibility(View.INVISIBLE);
			frameanimation.start();
			play_mic_img.setImageResource(R.drawable.av_play);
			savetaukky.setVisibility(View.VISIBLE);
			record_showimg.setVisibility(View.GONE);
		}
	}

	// Counts the recording time, down from a given time or up from zero
	private class RecordCounter extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Used only by the count-up mode; the countdown works on the outer rec_time instead.
		 */
		int count = 0;

		
		public RecordCounter(int time) {
			rec_time = time;
		}
		// Before running code in separate thread
		@Override
		protected void onPreExecute() {
			// Resets the counter and shows a raw 0 before the first m:ss update arrives.
			last_rec_count = 0;
			count = 0;
			counterdisplay.setText(String.valueOf(last_rec_count));
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// A positive value counts down to 0, publishing once per second and stopping early on
			// cancel. A value of 0 counts up until cancelled. A negative value returns at once.
			if(rec_time!= 0)
			{		if(rec_time > 0){
				while (rec_time >= 0) {
					publishProgress(rec_time);
					SystemClock.sleep(1000);
					if (isCancelled()) {
						break;
					}
					rec_time--;
				}
			}
			}
			else if(rec_time == 0) {			
				// Cancellation is checked only after each one-second sleep, so the count-up can
				// run up to a second after cancel.
				do {
						publishProgress(count);
						count++;
						SystemClock.sleep(1000);
				} while (!isCancelled());
		
			}

			return 1;
		}
		// shows the last counted time when cancelled
		@Override
		protected void onCancelled() {
			// Formatting in UTC stops the local offset being added to the elapsed time. The
			// minutes field wraps at 60, so 75 s shows 1:15, and so does 3,675 s.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:ss");
			df.setTimeZone(tz);
			String last_time = df.format(new Date(last_rec_count * 1000));
			counterdisplay.setText(String.valueOf(last_time));
		}

		// update the UI thread when progress
		@Override
		protected void onProgressUpdate(Integer... values) {
			last_rec_count = values[0];
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:ss");
			df.setTimeZone(tz);
			String time_tauky = df.format(new Date(last_rec_count * 1000));
			counterdisplay.setText(String.valueOf(time_tauky));	
		}

		protected void onPostExecute(Integer result) {
			// AsyncTask calls this only when doInBackground ends without being cancelled, which
			// happens only when a countdown reaches 0. The recorder is then stopped, and play_time
			// takes the requested length.
			if(recording_time!= 0 && Taukyrecorder.isRecording ) {
				play_time = recording_time;
				taukyrecorder.stopRecording();
				UIupdate(Taukyrecorder.isRecording);
			}
		}
	}

	// Listener for FFTsample taking
	@Override
	public void Updatevalues(double[] updatevalue) {

		// Passing one double[] to the varargs parameter wraps it, so orginal becomes a single-row
		// array holding this sample.
		orginal = changedouble(updatevalue);
	}

		// change the double 
	private double[][] changedouble(double[]... updatevalue) {
			return updatevalue;
		}

	// Counts the playback time down
	private class PlayCounter extends AsyncTask<Integer, Integer, Integer> {
		int count = 0;

		/**
		 * The start value is in seconds; doInBackground publishes it and then one less each second
		 * down to 0, unless cancelled.
		 */
		public PlayCounter(int time) {
			count = time;
		}

		// Before executing code in the thread
		@Override
		protected void onPreExecute() {
			// Cleared so a pause before the first tick leaves 0, not the last value from an
			// earlier run.
			last_play_count = 0;
			counterdisplay.setText(String.valueOf(count));
		}

		// The code to be executed in a background thread.
		@Override
		protected Integer doInBackground(Integer... params) {
			while (count >= 0) {
				publishProgress(count);
				SystemClock.sleep(1000);
				if (isCancelled()) {
					break;
				}
				count--;
			}
			return 1;
		}

		// Reporting the update to UI Thread
		@Override
		protected void onProgressUpdate(Integer... values) {
			last_play_count = values[0];
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:ss");
			df.setTimeZone(tz);
			String time_tauky = df.format(new Date(last_play_count * 1000));
			counterdisplay.setText(String.valueOf(time_tauky));
		}

		// After cancelling the aSync
		@Override
		protected void onCancelled() {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:ss");
			df.setTimeZone(tz);
			String play_time = df.format(new Date(last_play_count * 1000));
			counterdisplay.setText(String.valueOf(play_time));
		}

		// After Execution in background completed.
		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	// player state callback
	@Override
	public void onStateChange(int state) {
		// The icon is reset to play on each state report. State 1 resets playback so the next play
		// starts from the beginning, counting down from the requested time or else from the last
		// recorded count.
		play_mic_img.setImageResource(R.drawable.av_play);

		if (state == 1) {
			already_play = 0;
			play_pause_flag = 1;
			// if recording time is not 0 is already play completed then reset
			// the varibale
			if(recording_time!= 0)
			{
				play_time = recording_time;
			}
			else
			{
				play_time = last_rec_count;
			}

		}
	}

	@Override
	public void changeImage(int state) {
		
		// State 0 shows the filter gallery with the visualizer, state 1 hides all overlays to show
		// the full picture, and state 2 shows the caption editor. The left and right drawables
		// show the icons of the neighbouring states.
		if(state == 0)
		{
			toggleimage.setImageResource(R.drawable.brush_tg);
			toggle_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fullscreen_tg, 0, R.drawable.pencil_tg, 0);
			visualizerbar.setVisibility(View.VISIBLE);
			filtergallery.setVisibility(View.VISIBLE);
			tauky_editcaption.setVisibility(View.GONE);
			audiovisulizer.setVisibility(View.VISIBLE);
			overlay.setVisibility(View.VISIBLE);
		}
		else if(state == 1)
		{
			toggleimage.setImageResource(R.drawable.fullscreen_tg);
			toggle_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pencil_tg, 0, R.drawable.brush_tg, 0);
			visualizerbar.setVisibility(View.GONE);
			filtergallery.setVisibility(View.GONE);
			tauky_editcaption.setVisibility(View.GONE);
			audiovisulizer.setVisibility(View.GONE);
			overlay.setVisibility(View.GONE);
		}
		else if(state == 2)
		{
			toggleimage.setImageResource(R.drawable.pencil_tg);
			toggle_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.brush_tg, 0, R.drawable.fullscreen_tg, 0);
			visualizerbar.setVisibility(View.VISIBLE);
			filtergallery.setVisibility(View.GONE);
			tauky_editcaption.setVisibility(View.VISIBLE);
			audiovisulizer.setVisibility(View.VISIBLE);
			overlay.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Shows a progress dialog and loads the bitmap into the GPU view on the UI thread, sets the
	 * identity RGB filter in the background, then hides the dialog.
	 */
	public class SaveTaukky extends AsyncTask<Integer, Integer, Integer> {

		ProgressDialog pDilaog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDilaog = new ProgressDialog(TaukyRecord.this.mcontext,0);
			pDilaog.setMessage("Saving taukky");
			pDilaog.show();
			
			capturetauky_image.setVisibility(View.INVISIBLE);
			tauky_image.setImage(taukky_bitmap);
			tauky_image.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			GPUImageRGBFilter mfilter = new GPUImageRGBFilter(1.0f,1.0f,1.0f);
			tauky_image.setFilter(mfilter);
			tauky_image.requestRender();			
	
			return null;
		}


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pDilaog.hide();

		}

	}
	
	/**
	 * Writes taukky_bitmap as a JPEG at quality 70 into TAUKY/PICTURE on external storage. It then
	 * stores a database row with the sound's duration and opens the gallery screen.
	 */
	public class TaukkySaveTask extends AsyncTask<Integer, Integer, Integer> {

		File taukkythumbnails_file = null;
		/**
		 * These fields are set when the task is constructed; onPreExecute checks the storage state
		 * and skips the write, showing a toast, if storage is not mounted.
		 */
		String ext_storage_state = Environment.getExternalStorageState();
		File mediaStorage = new File(Environment.getExternalStorageDirectory()
				+ "/TAUKY/PICTURE");
		int Sd_mound_flag = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (ext_storage_state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				Sd_mound_flag = 1;
				// Create a storage directory for images
				if (!mediaStorage.exists()) {
					mediaStorage.mkdirs();
				}

			} else {
				Toast.makeText(TaukyRecord.this.mcontext, "NO SD CARD MOUNTED",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {

				if (Sd_mound_flag == 1) {

					Bitmap rotatedBitmap = null;

					Matrix matrix = new Matrix();
					matrix.postRotate(0f);

					// Width and height are swapped while scaling, so a 640×480 bitmap becomes
					// 480×640. The zero-degree rotation then copies it unchanged.
					Bitmap bmp = Bitmap.createScaledBitmap(taukky_bitmap,
							taukky_bitmap.getHeight(),
							taukky_bitmap.getWidth(), true);
					rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0,
							bmp.getWidth(), bmp.getHeight(), matrix, true);

					// Files are named IMAGE_yyyyMMdd_HHmmss.jpg, so two saves in the same second
					// get the same name.
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date());
					taukkythumbnails_file = new File(
							mediaStorage.getPath() + File.separator + "IMAGE_"
									+ timeStamp + ".jpg");

					tauky_imagefilename = taukkythumbnails_file
							.getAbsolutePath();
					merge_image_byte_array = new ByteArrayOutputStream();
					rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70,
							merge_image_byte_array);

					if ((tauky_imagefilename != null)
							&& (merge_image_byte_array != null)) {
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(tauky_imagefilename);
							try {
								fos.write(merge_image_byte_array.toByteArray());
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			taukkydb.openToWrite();
			tauky_caption = tauky_editcaption.getText().toString();
			MediaPlayer mp=MediaPlayer.create(getApplicationContext(), Uri.parse(Taukyrecorder.final_sound_path));
			// The duration is in milliseconds. The unpadded "m:s" UTC format gives, for example,
			// "1:5" for 65,000 ms, and duration/1000 stores 65 whole seconds.
			int duration=mp.getDuration();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:s");
			df.setTimeZone(tz);
			String time_tauky = df.format(new Date(duration));
			taukkydb.Insertdata(tauky_imagefilename, Taukyrecorder.final_sound_path, tauky_caption, 0, 0, 0,time_tauky,duration/1000,0);
			Toast.makeText(mcontext, "Taukky saved",
					Toast.LENGTH_SHORT).show();
			Intent galleryintent = new Intent(TaukyRecord.this.mcontext,MyTaukyBlaukyAction.class);
			startActivity(galleryintent);
			finish();
			
		}
		
	}
	
	
	/**
	 * Inserts the database row on a background thread while a progress dialog shows, which outside
	 * touches cannot dismiss.
	 */
	public class Saving extends AsyncTask<Integer, Integer, Integer> {

		ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog=new ProgressDialog(TaukyRecord.this.mcontext,0);
            pDialog.setMessage("Saving...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected Integer doInBackground(Integer... params) {

        	taukkydb.openToWrite();
			tauky_caption = tauky_editcaption.getText().toString();
			MediaPlayer mp=MediaPlayer.create(getApplicationContext(), Uri.parse(Taukyrecorder.final_sound_path));
			int duration=mp.getDuration();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat("m:s");
			df.setTimeZone(tz);
			String time_tauky = df.format(new Date(duration));
			// The row takes the image path set by save_the_tauky_tofolder just before execute,
			// with the same fixed zero fields as TaukkySaveTask.
			taukkydb.Insertdata(tauky_imagefilename, Taukyrecorder.final_sound_path, tauky_caption, 0, 0, 0,time_tauky,duration/1000,0);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            pDialog.hide();
        }

    }
	
	/**
	 * Deletes the newest file in TAUKY/SOUNDS on external storage, creating the folder first if it
	 * is missing; nothing happens if storage is not mounted.
	 */
	private void delete_the_recent_sound_file() {

		String ext_storage_state = Environment.getExternalStorageState();
		File mediaStorage = new File(Environment.getExternalStorageDirectory()
				+ "/TAUKY/SOUNDS");

				if (ext_storage_state
						.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

					// Create a storage directory for sounds
					if (!mediaStorage.exists()) {
						mediaStorage.mkdirs();
					}

					File directory = new File(mediaStorage.getAbsolutePath());
					File[] files = directory.listFiles();

					// newest file first
					Arrays.sort(files, new Comparator()
					{
						// Sorts in descending order of lastModified, so the newest file comes
						// first; equal times compare as 0.
						public int compare(Object o1, Object o2) {

							if (((File)o1).lastModified() > ((File)o2).lastModified()) 
							{
								return -1;
							} 
							else if (((File)o1).lastModified() < ((File)o2).lastModified()) 
							{
								return 1;
							}
							else
							{
								return 0;
							}
						}

					});

					files[0].delete();

				}

	}
	
	@SuppressLint("SimpleDateFormat")
	private void save_the_tauky_tofolder() {
		
		 String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		 
		 // The name passed on is the absolute path of the relative file
		 // PICTURE/IMAGE_<timestamp>.jpg, resolved against the process's working directory.
		 File tauky_filterimage_file = new File("PICTURE"+File.separator+"IMAGE_"+timeStamp+".jpg");
		 tauky_filterimage_filename = tauky_filterimage_file.getAbsolutePath();
		 
		 // The GPU view writes the filtered picture under the given folder and reports back
		 // through onPictureSaved, which leaves this screen.
		 tauky_image.saveToPictures("/TAUKY", tauky_filterimage_filename, this);
		 File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		 String foldername = "/TAUKY";
		 // The stored path is built here from the same name rather than taken from the Uri passed
		 // to onPictureSaved. It must stay in step with where saveToPictures writes: the given
		 // folder under the Pictures directory.
		 File file = new File (path, new StringBuilder(foldername).append("/").append(tauky_filterimage_filename).toString());
		 tauky_imagefilename = file.getAbsolutePath();
		
	}

	@Override
	public void onPictureSaved(Uri uri) {
		
		// Once the picture is written, opens the gallery screen with extra "taukky" set to 2, runs
		// onPause's cleanup and finishes.
		Intent galleryintent = new Intent(mcontext, MyTaukyBlaukyAction.class);
		galleryintent.putExtra("taukky", 2);
		startActivity(galleryintent);
		onPause();
		finish();
	}
	public String getBacknav_stack() {
		return backnav_stack;
	}

	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}
	@Override
	public void onBackPressed() {
		
		// Unlike the back button, this stops recording and pauses playback before deciding whether
		// to ask; OK in the dialog then repeats those checks harmlessly.
		if ((Taukyrecorder.isRecording)) {
			taukyrecorder.stopRecording();
			rec_counter.cancel(true);
			rec_counter = null;
		}
             
			if(taukyPlayer.isplaying())
			{
				taukyPlayer.PauseMusic();
			}
		
		if (already_record_flag != 0) {
			movebackdialog.show();
		} else {
				Intent cameraintent = new Intent(mcontext,
						Homescreen.class);
				cameraintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(cameraintent);
				onPause();
				finish();
		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs both on system pauses and on the direct onPause calls made before finish, so any
		// way of leaving stops the recorder.
		if (Taukyrecorder.isRecording) {
			taukyrecorder.stopRecording();
			rec_counter.cancel(true);
			rec_counter = null;
		}
		// The camera file and the bitmap are dropped only when the screen is left for good.
		if(gallery_open != 1 && isFinishing())
		{
			File cam_file = new File(tauky_image_path);
			if(cam_file.exists())
			{
				cam_file.delete();
			}
		}
		// Only requests a garbage collection; the JVM may ignore it.
		System.gc();
		
		if(taukky_bitmap!=null && isFinishing())
		{
			taukky_bitmap = null;
		}
		// Called on every pause, whether or not anything is playing.
		taukyPlayer.PauseMusic();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		try
		{
			// Request code 1 is a picked image. Its content Uri is resolved to a file path through
			// MediaStore and displayed again. Any exception falls back to onBackPressed.
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case 1:
						currImageURI = data.getData();
						tauky_image_path = getRealPathFromURI(currImageURI);
						capturetauky_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imgload.displayImage("file://"+tauky_image_path, capturetauky_image, option, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								Toast.makeText(mcontext, "Image not found or not store in device", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// A null bitmap only shows a toast, and the null is still stored
								// in taukky_bitmap.
								if(loadedImage == null)
								{
									Toast.makeText(mcontext, "Image not found or not store in device", Toast.LENGTH_SHORT).show();
								}
								taukky_bitmap = loadedImage;
								
								recordtauky_loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								Toast.makeText(mcontext, "Image not found or not store in device", Toast.LENGTH_SHORT).show();

							}
						});

					break;
					default:
						break;
				}
			}
		
		}
		catch (Exception e1) {
			 onBackPressed();
			}
		
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle. The path is read from the
		// DATA column of the first row.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		// An exact match on MEDIA_MOUNTED, whereas the save and delete paths compare ignoring
		// case.
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

}
