/*
 * Runs a full-screen photo capture screen. On resume an AsyncTask opens camera 0 off the UI thread
 * and sets its preview and picture sizes from the camera's supported lists. Its onPostExecute then
 * attaches a CameraPreview to the camera_preview frame, sized from the display height. A capture
 * tap hands the JPEG bytes to a second AsyncTask, which writes them to external storage, stamps an
 * EXIF orientation kept up to date by the accelerometer listener, and opens the recording screen
 * with the file path and the chosen seconds. The camera, its preview, the size lists and the
 * BACK_CAMERA flag are shared by the open task, the camera switch, the flash button and onPause,
 * and the open task must fill the size lists before any reopening of the rear camera.
 */
package com.pellario.taukky.taukkynewcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pellario.taukky.R;
import com.pellario.taukky.audiorecordfilter.GalleryPic;
import com.pellario.taukky.audiorecordfilter.TaukyRecord;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaukyCamera extends Activity implements SensorEventListener {
	private static final int SELECT_PICTURE = 1;
	/**
	 * Set by OpenCamera or a camera switch and cleared by releaseCamera; null means no camera is
	 * held, which is how createCamera decides whether to start an open.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private ImageButton Capture;
	private ImageButton rotate_camera;
	private ImageButton rec_timer;
	private ImageButton flash_switch;
	/**
	 * Every writer in this class re-reads this with getParameters before changing it, so it always
	 * belongs to the camera just opened.
	 */
	private Camera.Parameters params;
	private Button one;
	private Button two;
	private Button five;
	private Button eight;
	private Button ten;
	private Button infinite;
	private ExifInterface exif;
	private Context mcontext;
	private SensorManager sensorManager = null;
	/**
	 * EXIF orientation constant chosen by onSensorChanged; it is 0 until the first qualifying
	 * accelerometer event and is written into each saved picture.
	 */
	private int orientation;
	private boolean device_flash_status;
	private boolean device_front_camera;
	/**
	 * 1 once camera 0 is open with its preview, 0 before the first open finishes and while the
	 * front camera is in use; the flash button acts only at 1, and the switch button reads it to
	 * pick the other camera.
	 */
	private int BACK_CAMERA = 0;
	private String gallery_photoPath = null;
	private String tauky_image_path = null;
	private File sdRoot;
	/**
	 * Pictures land at sdRoot plus this directory plus fileName, so the directory string must
	 * start and end with a slash for the concatenations below.
	 */
	private String dir;
	/**
	 * Written by SaveCameraImage.doInBackground and read by its onPostExecute; as an activity
	 * field it holds the name from the most recent save.
	 */
	private String fileName;
	private TextView record_timedisplay;
	private ImageView galleryview;
	private RelativeLayout timer_layout;
	private RelativeLayout home_panel;
	RelativeLayout camera_load;
	private ImageButton home_nav;
	private ImageButton create_blauky_panel;
	private ImageButton create_taukky_panel;
	private ImageButton gallery_panel;
	private ImageButton explore_panel;
	private ImageButton backbutton;
	private ImageButton profile_panel;
	private ImageButton notification_panel;
	private TextView actionbar_title;
	private TextView taukky_notification;
	/**
	 * 1 while the seconds bar is hidden, 2 while it is shown; the rec_timer button flips between
	 * the two.
	 */
	private int rectimer_flag = 1;
	/**
	 * 1 while the home panel is hidden, 2 while it is shown; the home, panel and capture-panel
	 * buttons read and set it.
	 */
	private int home_panel_slideflag = 1;
	ApplicationSettings appsettings;
	/**
	 * Seconds sent as "recording time" to the gallery and recording screens; 0 until a seconds
	 * button is tapped, 1000 for the endless choice.
	 */
	private int select_second = 0;
	DisplayImageOptions option;
	/**
	 * Stepped auto, on, off by the flash button; OpenCamera resets it to auto on every open.
	 */
	private String camera_flash_mode = "auto";
	private Animation home_panel_right_animation;
	private Animation home_panel_left_animation;
	private Animation timer_layout_animation;
	String backnav_stack = "TAUKKYCAMERA";
	/**
	 * Angle of the last rotation picked by onSensorChanged, -1 before any; getRotateAnimation uses
	 * it as the start angle.
	 */
	private int degrees = -1;
	/**
	 * Display height in pixels, read once in onCreate; the preview frame width is derived from it.
	 */
	private int deviceHeight;
	ImageLoader load = ImageLoader.getInstance();
	/**
	 * Supported picture and preview sizes of camera 0, filled by OpenCamera; later rear-camera
	 * reopenings reuse them instead of asking the new camera.
	 */
	List<Camera.Size> campicsizelist;
	List<Camera.Size> camprevsizelist;

	/**
	 * Set in OpenCamera when the device lacks the flash feature; it disables the flash button and
	 * makes onPostExecute show the off icon.
	 */
	boolean noflash = false;
	
	private Uri currImageURI;
	int image_rotation=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taukky_camera);
		mcontext = this;
		// Both features are read once here; the flash check only drives the icon and toast below,
		// while the front check decides whether the switch button does anything.
		device_flash_status = mcontext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		device_front_camera = mcontext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT);
		appsettings = new ApplicationSettings(this);
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_taukky)
				.showImageForEmptyUri(R.drawable.default_taukky)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		camera_load = (RelativeLayout) findViewById(R.id.camera_loading_layout);
		// The image loader has to be initialised before onPostExecute calls displayImage for the
		// gallery thumbnail.
		load.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setBacknav_stack("TAUKKYCAMERA");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sdRoot = Environment.getExternalStorageDirectory();
		dir = "/Tauky/Picture/";
		Capture = (ImageButton) findViewById(R.id.capture_picture);
		rec_timer = (ImageButton) findViewById(R.id.camera_settings);
		flash_switch = (ImageButton) findViewById(R.id.camera_flash);
		rotate_camera = (ImageButton) findViewById(R.id.camera_change);
		galleryview = (ImageView) findViewById(R.id.gallery_take);
		timer_layout = (RelativeLayout) findViewById(R.id.select_second_menubar);
		home_panel = (RelativeLayout) findViewById(R.id.home_panel_rotate);
		one = (Button) findViewById(R.id.one);
		two = (Button) findViewById(R.id.two);
		five = (Button) findViewById(R.id.five);
		eight = (Button) findViewById(R.id.eight);
		ten = (Button) findViewById(R.id.ten);
		infinite = (Button) findViewById(R.id.infinite);
		record_timedisplay = (TextView) findViewById(R.id.record_time);
		home_nav = (ImageButton) findViewById(R.id.home_button);
		gallery_panel = (ImageButton) findViewById(R.id.panel_gallery_button);
		explore_panel = (ImageButton) findViewById(R.id.panel_explore_button);
		create_taukky_panel = (ImageButton) findViewById(R.id.panel_createtauky_button);
		create_blauky_panel = (ImageButton) findViewById(R.id.panel_createblauky_button);
		profile_panel = (ImageButton) findViewById(R.id.panel_profile_button);
		backbutton = (ImageButton) findViewById(R.id.back_button);
		notification_panel = (ImageButton) findViewById(R.id.panel_notification_button);
		taukky_notification = (TextView) findViewById(R.id.record_notification);
		// The badge, home panel and seconds bar start hidden, matching the starting value 1 of
		// both slide flags.
		taukky_notification.setVisibility(View.GONE);
		home_panel.setVisibility(View.GONE);
		timer_layout.setVisibility(View.GONE);
		timer_layout_animation = AnimationUtils.loadAnimation(mcontext,
				R.anim.layout_animation_camera);
		home_panel_right_animation = AnimationUtils.loadAnimation(mcontext,
				R.anim.slide_right_rotate);
		home_panel_left_animation = AnimationUtils.loadAnimation(mcontext,
				R.anim.slide_left_rotate);

		// The badge is shown only for a positive stored count; for example 3 shows "3", while 0
		// keeps it hidden.
		if (appsettings.GetNotification() > 0) {
			taukky_notification.setVisibility(View.VISIBLE);
			taukky_notification.setText("" + appsettings.GetNotification());
		}
		if (!device_flash_status) {
			flash_switch.setImageResource(R.drawable.flash_cancel_normal_rotate);
			Toast.makeText(mcontext,
					"No FLASH LIGHT", Toast.LENGTH_LONG)
					.show();
		}
		actionbar_title = (TextView) findViewById(R.id.screen_title);
		actionbar_title.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		actionbar_title.setText("CAPTURE");
		actionbar_title.setTextSize(15);

		// Only the manager is fetched here; the accelerometer listener is registered in onResume.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		deviceHeight = display.getHeight();

		Capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCamera is null until OpenCamera has opened the camera; a tap before that does
				// nothing.
				if (mCamera != null)
					mCamera.takePicture(null, null, mPicture);

			}
		});
		// Each navigation button below starts its screen with CLEAR_TOP and finishes this
		// activity, which passes through onPause and so releases the camera.
		gallery_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryintent = new Intent(mcontext, MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				finish();

			}
		});
		
		explore_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				finish();

			}
		});
		
		// This is already the capture screen, so this button only closes the home panel when it is
		// open.
		create_taukky_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (home_panel_slideflag == 2) {
					home_panel.setVisibility(View.INVISIBLE);
					home_panel.startAnimation(home_panel_left_animation);
					home_panel_slideflag = 1;
					actionbar_title.setText("CAPTURE");
				}
			}
		});
		create_blauky_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent blaukkyintent = new Intent(mcontext, CreateBlaukies.class);
				blaukkyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(blaukkyintent);
				finish();

			}
		});
		profile_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				finish();

			}
		});
		notification_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent notifcationintent = new Intent(mcontext, TaukkyNotification.class);
				notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(notifcationintent);
				finish();

			}
		});
		// Goes home only when the tag equals TAUKKYCAMERA, the value onCreate sets; any other tag
		// makes the tap do nothing, as in onBackPressed.
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backnav_stack
						.equalsIgnoreCase("TAUKKYCAMERA")) {
					Intent homeintent = new Intent(mcontext, Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finish();

				}

			}
		});

		// Flag 1 slides the panel in and retitles the bar HOME; flag 2 slides it out and restores
		// CAPTURE.
		home_nav.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (home_panel_slideflag == 1) {
					home_panel.setVisibility(View.VISIBLE);
					home_panel.startAnimation(home_panel_right_animation);
					home_panel_slideflag = 2;
					actionbar_title.setText("HOME   ");
				} else {
					if (home_panel_slideflag == 2) {
						home_panel.setVisibility(View.INVISIBLE);
						home_panel.startAnimation(home_panel_left_animation);
						home_panel_slideflag = 1;
						actionbar_title.setText("CAPTURE");
					}
				}
			}
		});
		// Tapping the open panel itself closes it the same way the home button does.
		home_panel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (home_panel_slideflag == 2) {
					home_panel.setVisibility(View.INVISIBLE);
					home_panel.startAnimation(home_panel_left_animation);
					home_panel_slideflag = 1;
					actionbar_title.setText("CAPTURE");
				}

			}
		});

		// Flag 1 shows the seconds bar with its animation and a green clock; flag 2 hides it at
		// once, without animation, and restores the plain clock.
		rec_timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rectimer_flag == 1) {
					timer_layout.setVisibility(View.VISIBLE);
					timer_layout.startAnimation(timer_layout_animation);
					rec_timer.setImageResource(R.drawable.clock_green);
					rectimer_flag = 2;
				} else {
					if (rectimer_flag == 2) {
						timer_layout.setVisibility(View.GONE);
						rec_timer.setImageResource(R.drawable.camera_clock);
						rectimer_flag = 1;
					}

				}

			}
		});
		flash_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// noflash is set only in OpenCamera when the device has no flash feature. In that
				// case, on the front camera and before the camera is open, this click does nothing.
				if (!noflash && BACK_CAMERA == 1 && mCamera != null) {
					// Each tap moves auto to on, on to off, off to auto. The preview is stopped,
					// fresh parameters are read, the mode is stored and applied, and the preview
					// restarts, so the camera never runs with a stale parameter object.
					if (camera_flash_mode
							.equalsIgnoreCase("auto")) {
						mCamera.stopPreview();
						params = mCamera.getParameters();
						params.setFlashMode("on");
						setCamera_flash_mode("on");
						mCamera.setParameters(params);
						mPreview.requestLayout();
						mCamera.startPreview();
						flash_switch.setImageResource(R.drawable.flash_on_selection_camera);
					} else {
						if (camera_flash_mode
								.equalsIgnoreCase("on")) {
							mCamera.stopPreview();
							params = mCamera.getParameters();
							params.setFlashMode("off");
							setCamera_flash_mode("off");
							mCamera.setParameters(params);
							mPreview.requestLayout();
							mCamera.startPreview();
							flash_switch.setImageResource(R.drawable.flash_off_selection_camera);
						} else {
							if (camera_flash_mode
									.equalsIgnoreCase("off")) {
								mCamera.stopPreview();
								params = mCamera.getParameters();
								params.setFlashMode("auto");
								setCamera_flash_mode("auto");
								mCamera.setParameters(params);
								mPreview.requestLayout();
								mCamera.startPreview();
								flash_switch.setImageResource(R.drawable.auto_flash_selection_camera);
							}
						}
					}

				}

			}
		});
		// Swaps rear and front cameras. Each direction first releases the current camera and
		// detaches its preview through onPause, then opens the other one, builds a new
		// CameraPreview and sets the frame width from the display height.
		rotate_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (device_front_camera) {
					if (BACK_CAMERA == 1) {
						// onPause() releases the current camera and removes its preview, so the
						// new preview can take index 0.
						onPause();
						mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
						mPreview = new CameraPreview(mcontext, mCamera);
						FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);

						// Front camera on a short display: height 480 gives 480 * 4 / 2.39 =
						// 803.3, rounded to 803.
						if (deviceHeight < 490) {
							float widthFloat = (float) ((deviceHeight * 4F) / 2.39);
							int width = Math.round(widthFloat);
							LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
									width, deviceHeight);
							preview.setLayoutParams(layoutparams);
							preview.addView(mPreview, 0);

						} else {
							// Taller displays use 2.26: height 540 gives 2160 / 2.26 = 955.8,
							// rounded to 956.
							if (deviceHeight > 500) {
								float widthFloat = (float) ((deviceHeight * 4F) / 2.26);
								int width = Math.round(widthFloat);
								LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
										width, deviceHeight);
								preview.setLayoutParams(layoutparams);
								preview.addView(mPreview, 0);

							}
						}
						// Front camera now active, so the flash button is inert and shows the off
						// icon.
						BACK_CAMERA = 0;
						flash_switch.setImageResource(R.drawable.flash_off_selection_camera);
					} else {
						if (BACK_CAMERA == 0) {
							onPause();
							mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
							// When the rear camera cannot be opened the method returns with no
							// camera held, no preview attached and BACK_CAMERA still 0.
							if (mCamera == null) {
								return;
							}
							params = mCamera.getParameters();
							// Index 2 (preview) and index 7 (picture), or the last index of a shorter
							// list, refer to the lists read from camera 0 in OpenCamera. That task
							// must have filled them before this runs.
							params.setPreviewSize(
									sizeAt(camprevsizelist, 2).width,
									sizeAt(camprevsizelist, 2).height);
							params.setPictureSize(
									sizeAt(campicsizelist, 7).width,
									sizeAt(campicsizelist, 7).height);
							// The rear camera gets JPEG output at quality 100 with auto flash,
							// matching the auto icon set at the end of this branch.
							params.setPictureFormat(ImageFormat.JPEG);
							params.setFlashMode("auto");
							params.setJpegQuality(100);
							mCamera.setParameters(params);
							mPreview = new CameraPreview(mcontext, mCamera);
							FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
							if (deviceHeight < 490) {
								float widthFloat = (float) ((deviceHeight * 4F) / 2.39);
								int width = Math.round(widthFloat);
								LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
										width, deviceHeight);
								preview.setLayoutParams(layoutparams);
								preview.addView(mPreview, 0);

							} else {
								if (deviceHeight > 500) {
									// Rear camera on a taller display uses 2.25: height 540 gives
									// 2160 / 2.25 = 960.
									float widthFloat = (float) ((deviceHeight * 4F) / 2.25);
									int width = Math.round(widthFloat);
									LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
											width, deviceHeight);
									preview.setLayoutParams(layoutparams);
									preview.addView(mPreview, 0);

								}
							}

							BACK_CAMERA = 1;
							flash_switch.setImageResource(R.drawable.auto_flash_selection_camera);
						}
					}
				} else {
					// Without the front camera feature the tap only shows a toast and the current
					// camera stays open.
					Toast.makeText(mcontext,
							"No front Camera found",
							1000).show();
				}
			}
		});
		galleryview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the gallery picker with an empty image path, gallery flag 1 and the chosen
				// seconds; unlike the panel buttons it does not finish this activity.
				Intent intent = new Intent(getApplicationContext(),
						GalleryPic.class);
				intent.putExtra("image_path", "");
				intent.putExtra("gallery", 1);
				intent.putExtra("recording time", select_second);
				startActivity(intent);

			}
		});
		// Each seconds button clears all six highlights, stores its value, highlights itself and
		// shows the value in the time display.
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 1;
				one.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("1");

			}
		});
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 2;
				two.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("2");

			}
		});
		five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 5;
				five.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("5");

			}
		});
		eight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 8;
				eight.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("8");

			}
		});
		ten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 10;
				ten.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("10");

			}
		});
		// The endless choice stores 1000 but shows "En" rather than the number.
		infinite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearotherbutton();
				select_second = 1000;
				infinite.setBackgroundResource(R.drawable.round_corner_selected_camera);
				record_timedisplay.setText("En");

			}
		});
	}

	/**
	 * Reopens camera 0 with the stored size lists, auto flash and JPEG quality 100, and attaches a
	 * preview 800 pixels wide at full display height. It relies on OpenCamera having filled the
	 * size lists; onPause runs first to free the previous camera, and a failed open returns with
	 * nothing attached.
	 */
	public void SetBackCam() {
		onPause();
		mCamera = getCameraInstance(0);
		if (mCamera == null) {
			return;
		}
		params = mCamera.getParameters();
		params.setPreviewSize(sizeAt(camprevsizelist, 2).width,
				sizeAt(camprevsizelist, 2).height);
		params.setPictureSize(sizeAt(campicsizelist, 7).width,
				sizeAt(campicsizelist, 7).height);
		params.setPictureFormat(ImageFormat.JPEG);
		params.setFlashMode("auto");
		params.setJpegQuality(100);
		mCamera.setParameters(params);
		mPreview = new CameraPreview(mcontext, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				800, deviceHeight);
		preview.setLayoutParams(layoutparams);
		preview.addView(mPreview, 0);
		BACK_CAMERA = 1;
		flash_switch.setImageResource(R.drawable.auto_flash_selection_camera);
	}

	private void getrecentsavepicfile() {

		// Rows are sorted by date_added ascending so moveToLast lands on the newest image. The
		// selection is the bare column name, so SQLite keeps rows whose date_added is neither zero
		// nor null. With no row, gallery_photoPath keeps its previous value.
		Cursor cursor = getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.DATE_ADDED,
								MediaStore.Images.ImageColumns.ORIENTATION },
						MediaStore.Images.Media.DATE_ADDED, null,
						"date_added ASC");
		if (cursor != null && cursor.moveToLast()) {
			Uri uri = Uri.parse(cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA)));
			gallery_photoPath = uri.toString();
			cursor.close();
		}

	}

	/**
	 * Resets all six seconds buttons to the unselected background so only the tapped one is
	 * highlighted afterwards.
	 */
	private void clearotherbutton() {
		one.setBackgroundResource(R.drawable.second_selection_camera);
		two.setBackgroundResource(R.drawable.second_selection_camera);
		five.setBackgroundResource(R.drawable.second_selection_camera);
		eight.setBackgroundResource(R.drawable.second_selection_camera);
		ten.setBackgroundResource(R.drawable.second_selection_camera);
		infinite.setBackgroundResource(R.drawable.second_selection_camera);

	}

	/**
	 * Opens and configures camera 0 off the UI thread, then builds and attaches the preview on the
	 * UI thread. doInBackground returns 1 on success and 0 when the camera cannot be opened.
	 */
	public class OpenCamera extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... para) {
			// Runs first so the thumbnail path is ready when onPostExecute reads it.
			getrecentsavepicfile();
			setCamera_flash_mode("auto");
			mCamera = getCameraInstance(0);
			if (mCamera == null) {
				return 0;
			}
			params = mCamera.getParameters();
			// Kept in fields because the switch button and SetBackCam reuse them when reopening
			// the rear camera.
			campicsizelist = params.getSupportedPictureSizes();
			camprevsizelist = params.getSupportedPreviewSizes();
			// sizeAt clamps the fixed indexes 2 and 7; for example a picture list of 5 sizes
			// yields index 4, its last entry.
			params.setPreviewSize(sizeAt(camprevsizelist, 2).width,
					sizeAt(camprevsizelist, 2).height);
			params.setPictureSize(sizeAt(campicsizelist, 7).width,
					sizeAt(campicsizelist, 7).height);
	
			params.setPictureFormat(ImageFormat.JPEG);
			// The flash mode is applied only when the feature exists; otherwise noflash makes the
			// flash button inert.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {

				params.setFlashMode(camera_flash_mode);
			} else {

				noflash = true;
			}
			params.set("jpeg-quality", 100);
			mCamera.setParameters(params);
		
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A camera that could not be opened leaves the loading screen up, and a resume tries
			// again.
			if (result == 0) {
				Toast.makeText(mcontext, "Camera not available", Toast.LENGTH_LONG).show();
				return;
			}
			// The loading layout is hidden only after a successful open.
			camera_load.setVisibility(View.GONE);
			mPreview = new CameraPreview(mcontext, mCamera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			if (noflash) {

				flash_switch
						.setImageResource(R.drawable.flash_off_selection_camera);
			}
			// Heights below 490 get a frame 800 pixels wide at full height.
			if (deviceHeight < 490) {

				float widthFloat = (deviceHeight * 4F) / 2F;
				Math.round(widthFloat);
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						800, deviceHeight);
				preview.setLayoutParams(layoutparams);
			} else {
				// Heights 501 to 599 use 2.25, so 540 gives 960; heights 601 to 799 use 2.55, so
				// 720 gives 2880 / 2.55 = 1129.4, rounded to 1129. Heights 490 to 500, exactly
				// 600, or 800 and above leave the frame's layout params as they are.
				if (deviceHeight > 500 && deviceHeight < 600) {
					float widthFloat = (float) ((deviceHeight * 4F) / 2.25);
					int width = Math.round(widthFloat);
					LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
							width, deviceHeight);
					preview.setLayoutParams(layoutparams);
				} else {
					if (deviceHeight > 600 && deviceHeight < 800) {
						float widthFloat = (float) ((deviceHeight * 4F) / 2.55);
						int width = Math.round(widthFloat);
						Log.i("Demo", "INside");
						LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
								width, deviceHeight);
						preview.setLayoutParams(layoutparams);
					}

				}
			}
			// onPause removes this preview again.
			preview.addView(mPreview, 0);
			if (gallery_photoPath != null) {
				galleryview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				load.displayImage("file://" + gallery_photoPath, galleryview);
			}
			// Marks the rear camera active, which enables the flash button and makes the next
			// switch go to the front camera.
			BACK_CAMERA = 1;

		}
	}

	/**
	 * Receives the JPEG stage of takePicture and hands the bytes to SaveCameraImage so the file
	 * write happens off the UI thread.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
		public void onPictureTaken(byte[] data, Camera camera) {
			new SaveCameraImage(data).execute(1);

		}
	};

	private void createCamera() {
		// A null camera means onPause released it or no open has succeeded yet, so a resume
		// reopens it.
		if (mCamera == null) {
			new OpenCamera().execute(1);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hardware and storage checks only show toasts; createCamera runs whatever they
		// report.
		if (checkCameraHardware(this)) {

			if (checkSDCard()) {

			} else {
				Toast.makeText(getApplicationContext(),
						"SD Not found", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Camera Not found", Toast.LENGTH_LONG).show();
		}
		createCamera();
		// Accelerometer events drive onSensorChanged, which sets the orientation written into
		// saved pictures.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera switch and SetBackCam call onPause directly to get this release and the
		// preview removal before opening another camera.
		releaseCamera();
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		// This removes the preview added at index 0 by onPostExecute or a camera switch, if it
		// was added.
		preview.removeView(mPreview);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onResume registers the listener again.
		sensorManager.unregisterListener(this);
	}

	/**
	 * A second call with no camera held does nothing, and clearing the field lets createCamera
	 * open again on resume.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for the mounted state; any other state, read-only included, gives false.
	 */
	private boolean checkSDCard() {
		boolean state = false;

		String sd = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sd)) {
			state = true;
		}

		return state;
	}

	/** The size at index in the camera's list, or the last one of a shorter list. */
	static Camera.Size sizeAt(List<Camera.Size> sizes, int index) {
		// An empty list gives index -1, and List.get then throws IndexOutOfBoundsException.
		return sizes.get(Math.min(index, sizes.size() - 1));
	}

	/**
	 * Any exception from Camera.open becomes a null result, so each caller has to check for null
	 * before using the camera.
	 */
	public static Camera getCameraInstance(int camid) {
		Camera c = null;
		try {
			c = Camera.open(camid); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Writes one captured JPEG to external storage, sets its EXIF orientation and opens the
	 * recording screen. doInBackground returns 0 when the file cannot be written and 1 otherwise,
	 * including when only the EXIF step fails.
	 */
	public class SaveCameraImage extends AsyncTask<Integer, Integer, Integer> {
		ProgressDialog pDialog;
		private byte[] datas;

		public SaveCameraImage(byte[] data) {
			datas = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The name carries the time to the second with pattern yyyyMMdd_HHmmss, so two
			// captures in the same second share a name and the second write replaces the first
			// file.
			fileName = "IMG_"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(
								new Date()).toString() + ".jpg";
				File picture_location = new File(sdRoot, dir);
				// mkdirs builds the whole Tauky/Picture path when it is missing; if that fails,
				// the stream below throws FileNotFoundException and the task returns 0.
				picture_location.mkdirs();
				File pictureFile = new File(sdRoot, dir + fileName);
				try {

					FileOutputStream fos = new FileOutputStream(pictureFile);
					fos.write(datas);
					fos.close();
				} catch (FileNotFoundException e) {
					return 0;
				} catch (IOException e) {
					return 0;
				}
				try {

					exif = new ExifInterface(Environment
							.getExternalStorageDirectory().getPath()
							+ dir + fileName);
					// A front-camera picture taken in the ROTATE_90 pose gets the literal "-3";
					// every other case stores the constant as text, for example "6" for ROTATE_90
					// on the rear camera.
					if (BACK_CAMERA==0) {

						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							exif.setAttribute(ExifInterface.TAG_ORIENTATION,
									"-3");
						} else {
							exif.setAttribute(ExifInterface.TAG_ORIENTATION,
									"" + orientation);
						}
					} else {
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""
								+ orientation);
					}

					// saveAttributes rewrites the file with the new tag; an IOException in this
					// block is only printed, and the picture still counts as saved.
					exif.saveAttributes();
					
				} catch (IOException e) {

					e.printStackTrace();
				}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
				// A picture that could not be written opens no recording screen.
				if (result == 0) {
					Toast.makeText(mcontext, "Picture not saved", Toast.LENGTH_LONG).show();
					return;
				}

				// Starts the recording screen with the full path, gallery flag 0 (the gallery
				// button sends 1) and the chosen seconds.
				Intent intent = new Intent(getApplicationContext(),
						TaukyRecord.class);
				intent.putExtra("image_path",
						sdRoot + dir + fileName);
				intent.putExtra("gallery", 0);
				intent.putExtra("recording time", select_second);
				startActivity(intent);
			
		

		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (event.values[0] < 4 && event.values[0] > -4) {
					if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) {
						orientation = ExifInterface.ORIENTATION_ROTATE_90;
						// Called before degrees is updated, so the animation starts from the
						// previous angle.
						getRotateAnimation(270);
						degrees = 270;
					} else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
						orientation = ExifInterface.ORIENTATION_ROTATE_270;
						getRotateAnimation(90);
						degrees = 90;
					}
				} else if (event.values[1] < 4 && event.values[1] > -4) {
					if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) {
						orientation = ExifInterface.ORIENTATION_NORMAL;
						getRotateAnimation(0);
						degrees = 0;
					} else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) {
						orientation = ExifInterface.ORIENTATION_ROTATE_180;
						getRotateAnimation(180);
						degrees = 180;
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Builds a 250 ms rotation about the view centre from degrees to toDegrees, shifting the
	 * target by 360 when the gap exceeds 180. For example 270 to 0 has a gap of 270, the
	 * compensation becomes -360 and the animation runs 270 to 360; 0 to 270 runs 0 to -90.
	 */
	private RotateAnimation getRotateAnimation(float toDegrees) {
		float compensation = 0;

		if (Math.abs(degrees - toDegrees) > 180) {
			compensation = 360;
		}

		if (toDegrees == 0) {
			compensation = -compensation;
		}

		RotateAnimation rotateAnimation = new RotateAnimation(degrees,
				toDegrees - compensation, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);

		rotateAnimation.setDuration(250L);
		rotateAnimation.setFillAfter(true);

		return rotateAnimation;
	}

	public String getCamera_flash_mode() {
		return camera_flash_mode;
	}

	public void setCamera_flash_mode(String camera_flash_mode) {
		this.camera_flash_mode = camera_flash_mode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the DATA column of the first row for a content URI; managedQuery ties the cursor to
	 * this activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public String getBacknav_stack() {
		return backnav_stack;
	}

	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}
	/**
	 * super is not called, so the back key leaves this screen only when the tag is TAUKKYCAMERA,
	 * going home with CLEAR_TOP; any other tag makes the press do nothing.
	 */
	@Override
	public void onBackPressed() {

		if (backnav_stack.equalsIgnoreCase("TAUKKYCAMERA")) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finish();

		}

	}
	/**
	 * Same mounted-state test as checkSDCard.
	 */
	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	
}
