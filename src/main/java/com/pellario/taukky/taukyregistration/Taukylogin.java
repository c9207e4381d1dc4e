/*
 * Runs the login and registration screen as an activity whose content area, display_frame, is
 * swapped between the Login_taukky, ResetPassword and RegisterForTaukky fragments. The string
 * back_button_stack records either the fragment step on show or the simple class name of the
 * activity that opened login. Both the action-bar back button and the hardware back key read it to
 * decide whether to swap a fragment back in or start another activity and finish.
 * setBack_button_stack and changethetopbartitle are public, so other code can move this state and
 * the title. Camera and gallery picks return through onActivityResult, which opens the
 * registration fragment with the chosen picture path.
 */
package com.pellario.taukky.taukyregistration;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Taukylogin extends Activity {

	private Context mcontext;
	ImageButton backbutton, home_nav;
	Button login, register;
	TextView caption_panel;
	Animation dropdown, dropup;
	ActionBar actionbar;
	private TextView screen_title;
	/**
	 * Request codes that onActivityResult compares against to tell a camera capture from a gallery
	 * pick; the two values must differ.
	 */
	int CEMARA_TAKE_PIC = 1111;
	int GALLERY_PIC_CODE = 1213;
	/**
	 * Absolute path of the picture for registration. GettheFiletoWrite sets it before the camera
	 * starts, and getPath sets it after a gallery pick. Either way it is passed to
	 * RegisterForTaukky under "picture_path".
	 */
	private String picturepath;
	boolean fbpicselect = false;
	/**
	 * Holds a fragment key ("LOGIN/REGISTER", "RegisterTaukky", "Changepassword", "Resetpwdemail")
	 * or a caller's simple class name; the back handlers match it case-insensitively.
	 */
	String back_button_stack = "LOGIN/REGISTER";
	String class_login_name;
	RelativeLayout home_panel_layout;
	Animation animFadein, animfadeout;
	/**
	 * 1 means the shortcut panel is hidden, 2 means it is shown; the menu button and panel taps
	 * flip it.
	 */
	int slide_panel = 1;
	ImageButton panel_createblauk, panel_explore, panel_capturtauk,
			panel_gallery, panel_profile, panel_notific;
	ApplicationSettings appsetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taukylogin);
		mcontext = this;
		appsetting = new ApplicationSettings(this);
		// Null when the starting intent carries no "class_name" extra; it is forwarded to every
		// fragment as "classname" either way.
		class_login_name = getIntent().getStringExtra("class_name");
		actionbar = this.getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		backbutton = (ImageButton) actionbar.getCustomView().findViewById(
				R.id.back_custom_buttom);
		home_nav = (ImageButton) actionbar.getCustomView().findViewById(
				R.id.main_menu);
		screen_title = (TextView) actionbar.getCustomView().findViewById(
				R.id.actionbar_text);

		panel_createblauk = (ImageButton) findViewById(R.id.imageButton4);
		panel_explore = (ImageButton) findViewById(R.id.imageButton2);
		panel_capturtauk = (ImageButton) findViewById(R.id.imageButton3);
		panel_gallery = (ImageButton) findViewById(R.id.imageButton1);
		panel_profile = (ImageButton) findViewById(R.id.imageButton5);
		panel_notific = (ImageButton) findViewById(R.id.imageButton6);
		home_panel_layout = (RelativeLayout) findViewById(R.id.slides);
		// The shortcut panel starts out of the layout and only appears when the menu button is
		// tapped.
		home_panel_layout.setVisibility(View.GONE);

		animFadein = AnimationUtils.loadAnimation(mcontext,
				R.anim.slide_down);
		animfadeout = AnimationUtils.loadAnimation(mcontext,
				R.anim.slideup);

		screen_title.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		screen_title.setText("LOGIN");
		screen_title.setTextSize(15.0f);
		// When opened with class_name "Explore", the back handlers later send the user to
		// Homescreen. Without an extra, back from the login step also goes to Homescreen.
		if (class_login_name != null) {
			setBack_button_stack(class_login_name);
		} else {
			setBack_button_stack("LOGIN/REGISTER");
		}

		// Each panel shortcut starts its target with FLAG_ACTIVITY_CLEAR_TOP and then finishes
		// this activity, so the login screen is not left underneath.
		panel_capturtauk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent capturetaukky = new Intent(mcontext, TaukyCamera.class);
				capturetaukky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(capturetaukky);
				finish();
			}
		});
		panel_createblauk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent blaukkyintent = new Intent(mcontext, CreateBlaukies.class);
				blaukkyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(blaukkyintent);
				finish();
			}
		});
		panel_explore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				finish();
			}
		});
		panel_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent galleryintent = new Intent(mcontext,
						MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				finish();
			}
		});
		panel_notific.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent notifcationintent = new Intent(mcontext,
						TaukkyNotification.class);
				notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(notifcationintent);
				finish();
			}
		});
		panel_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				finish();
			}
		});

		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Branches are tried in order, and fragment keys come first. If back_button_stack
				// matches none of them, the tap does nothing.
				if (back_button_stack.equalsIgnoreCase("LOGIN/REGISTER")) {
					Intent homeintent = new Intent(mcontext, Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finish();
				} else if (back_button_stack.equalsIgnoreCase("RegisterTaukky")) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					Login_taukky preview = new Login_taukky();
					Bundle data = new Bundle();
					data.putString("classname", class_login_name);
					preview.setArguments(data);
					changethetopbartitle("Login");
					setBack_button_stack("LOGIN/REGISTER");
					fragmentTransaction.replace(R.id.display_frame, preview);
					fragmentTransaction.commit();
				} else if (back_button_stack.equalsIgnoreCase("Changepassword")) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					Login_taukky preview = new Login_taukky();
					Bundle data = new Bundle();
					data.putString("classname", class_login_name);
					preview.setArguments(data);
					setBack_button_stack("LOGIN/REGISTER");
					changethetopbartitle("Login");
					fragmentTransaction.replace(R.id.display_frame, preview);
					fragmentTransaction.commit();
				} else if (back_button_stack.equalsIgnoreCase("Resetpwdemail")) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					ResetPassword pwdreset = new ResetPassword();
					setBack_button_stack("Changepassword");
					Bundle data = new Bundle();
					data.putString("classname", class_login_name);
					pwdreset.setArguments(data);
					fragmentTransaction.replace(R.id.display_frame, pwdreset);
					fragmentTransaction.commit();
				} else if (appsetting.GetLoginNavigation() == 1
						&& back_button_stack
								.equalsIgnoreCase(MyTaukyBlaukyAction.class
										.getSimpleName())) {
					Intent intent = new Intent(Taukylogin.this,
							MyTaukyBlaukyAction.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Tells MyTaukyBlaukyAction that it was reached from this screen.
					intent.putExtra("fromlogin", 1);
					startActivity(intent);
					finishactivity();
				} else if (appsetting.GetLoginNavigation() == 2
						&& back_button_stack
								.equalsIgnoreCase(MyTaukyBlaukyAction.class
										.getSimpleName())) {
					Intent intent = new Intent(Taukylogin.this,
							MyTaukyBlaukyAction.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("fromlogin", 1);
					startActivity(intent);
					finishactivity();
				} else if (back_button_stack
						.equalsIgnoreCase(TaukkyNotification.class
								.getSimpleName())) {
					Intent homeintent = new Intent(mcontext, Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finishactivity();
				} else if (back_button_stack.equalsIgnoreCase(ProfileApp.class
						.getSimpleName())) {
					Intent homeintent = new Intent(mcontext, Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finishactivity();
				} else if (back_button_stack.equalsIgnoreCase(Explore.class
						.getSimpleName())) {
					Intent homeintent = new Intent(mcontext, Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finishactivity();
				}
			}
		});

		home_nav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the panel shows "HOME" in the title and plays the slide-down animation.
				// Closing it restores "LOGIN" and slides the panel up.
				if (slide_panel == 1) {
					screen_title.setText("HOME");
					home_panel_layout.setVisibility(View.VISIBLE);
					home_panel_layout.startAnimation(animFadein);
					slide_panel = 2;
				} else {
					screen_title.setText("LOGIN");
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});

		// A tap on the open panel's background closes it the same way the menu button does. When
		// the panel is already closed, the tap is ignored.
		home_panel_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (slide_panel == 2) {
					screen_title.setText("LOGIN");
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});

		// check the Internet Connection
		ConnectionDetector detector = new ConnectionDetector(mcontext);
		// A missing connection only shows a warning; the login fragment below is still loaded.
		if (!detector.isConnectingToInternet()) {
			Toast.makeText(mcontext, "NO Internet connection",
					Toast.LENGTH_LONG).show();
		}

		// Initial content: Login_taukky in display_frame, carrying the caller's class name so
		// later steps can pass it on.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Login_taukky preview = new Login_taukky();
		Bundle data = new Bundle();
		data.putString("classname", class_login_name);
		preview.setArguments(data);
		fragmentTransaction.replace(R.id.display_frame, preview);
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled camera or gallery leaves the current
		// fragment in place.
		if (resultCode == RESULT_OK) {
			// The camera writes to the file given in EXTRA_OUTPUT, so the path comes from
			// picturepath as set by GettheFiletoWrite rather than from the returned intent.
			if (requestCode == CEMARA_TAKE_PIC) {
				// On the successful capture of the Image.
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				RegisterForTaukky registertauky = new RegisterForTaukky();
				Bundle datas = new Bundle();
				datas.putString("classname", class_login_name);
				datas.putString("picture_path", picturepath);
				registertauky.setArguments(datas);
				fragmentTransaction.replace(R.id.display_frame, registertauky);
				fragmentTransaction.commit();
			} else if (requestCode == GALLERY_PIC_CODE) {
				// WHEN THE PICTURE IS SELECTED FROM THE GALLERY
				Uri selectedimage = data.getData();
				// Turns the gallery content URI into a file path through the media store before
				// registration opens.
				picturepath = getPath(selectedimage);
				// Call the frame to display the Register for Taukky
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				RegisterForTaukky registertauky = new RegisterForTaukky();
				Bundle datas = new Bundle();
				datas.putString("classname", class_login_name);
				datas.putString("picture_path", picturepath);
				registertauky.setArguments(datas);
				fragmentTransaction.replace(R.id.display_frame, registertauky);
				fragmentTransaction.commit();
			}
		}
		// Every result goes on to SimpleFacebook, whatever the request and result codes, including
		// the camera and gallery ones handled above.
		SimpleFacebook.getInstance(Taukylogin.this).onActivityResult(
				Taukylogin.this, requestCode, resultCode, data);
	}

	/**
	 * Starts the camera with a fresh target file. If external storage is not mounted, it shows a
	 * toast and returns without launching anything.
	 */
	public void callthecameraIntent() {
		// Call for the Camera Intent for the Capture image
		Intent phototakerIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		phototakerIntent.putExtra("crop", "true");
		File picture_file = GettheFiletoWrite();
		// A null file means the storage state was not MEDIA_MOUNTED; see GettheFiletoWrite.
		if (picture_file == null) {
			Toast.makeText(mcontext, "SDCARD NOT MOUNTED", Toast.LENGTH_LONG).show();
			return;
		}
		phototakerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(picture_file));
		startActivityForResult(phototakerIntent, CEMARA_TAKE_PIC);
	}

	/**
	 * Opens a chooser for any image type; the pick comes back to onActivityResult under
	 * GALLERY_PIC_CODE.
	 */
	public void callthegalleryintent() {
		// Call the chooser intent to pick a picture from the Gallery.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				GALLERY_PIC_CODE);

	}

	/**
	 * Builds a new image path under USER/PICTURE on external storage, creating the folder when it
	 * is missing. Returns null when storage is not mounted. As a side effect, it stores the path
	 * in picturepath for onActivityResult.
	 */
	@SuppressLint("SimpleDateFormat")
	public File GettheFiletoWrite() {
		// Only write when the external storage is mounted.
		File return_file = null;
		String ext_storage_state = Environment.getExternalStorageState();
		File mediaStorage = new File(Environment.getExternalStorageDirectory()
				+ "/USER/PICTURE");
		if (ext_storage_state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// Check out the directory is existing in the external memory
			if (!mediaStorage.exists()) {
				mediaStorage.mkdirs();
			}
			// The name uses the pattern yyyyMMdd_HHmmss (year, month, day, underscore, then hours,
			// minutes, seconds), so two calls within the same second produce the same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			return_file = new File(mediaStorage.getPath() + File.separator
					+ "IMAGE_" + timeStamp + ".png");
			// get the file location
			picturepath = return_file.getAbsolutePath();
		}
		return return_file;
	}

	/**
	 * Queries only the media DATA column for the given URI and returns that column's value from
	 * the first row. managedQuery ties the cursor's lifetime to this activity.
	 */
	public String getPath(Uri uri) {
		// Resolve the file path of the selected media content URI
		String[] projection = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Mirrors the action-bar back button. Here, a MyTaukyBlaukyAction key returns there
		// whatever GetLoginNavigation reports.
		if (back_button_stack.equalsIgnoreCase("LOGIN/REGISTER")) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finish();
		} else if (back_button_stack.equalsIgnoreCase("RegisterTaukky")) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Login_taukky preview = new Login_taukky();
			Bundle data = new Bundle();
			data.putString("classname", class_login_name);
			preview.setArguments(data);
			changethetopbartitle("Login");
			setBack_button_stack("LOGIN/REGISTER");
			fragmentTransaction.replace(R.id.display_frame, preview);
			fragmentTransaction.commit();
		} else if (back_button_stack.equalsIgnoreCase("Changepassword")) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Login_taukky preview = new Login_taukky();
			Bundle data = new Bundle();
			data.putString("classname", class_login_name);
			preview.setArguments(data);
			setBack_button_stack("LOGIN/REGISTER");
			changethetopbartitle("Login");
			fragmentTransaction.replace(R.id.display_frame, preview);
			fragmentTransaction.commit();
		} else if (back_button_stack.equalsIgnoreCase("Resetpwdemail")) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			ResetPassword pwdreset = new ResetPassword();
			// The key becomes "Changepassword" before ResetPassword is shown, so the following
			// back returns to Login.
			setBack_button_stack("Changepassword");
			Bundle data = new Bundle();
			data.putString("classname", class_login_name);
			pwdreset.setArguments(data);
			fragmentTransaction.replace(R.id.display_frame, pwdreset);
			fragmentTransaction.commit();
		} else if (back_button_stack.equalsIgnoreCase(MyTaukyBlaukyAction.class
				.getSimpleName())) {
			Intent intent = new Intent(Taukylogin.this,
					MyTaukyBlaukyAction.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromlogin", 1);
			startActivity(intent);
			finishactivity();
		} else if (back_button_stack.equalsIgnoreCase(TaukkyNotification.class
				.getSimpleName())) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finishactivity();
		} else if (back_button_stack.equalsIgnoreCase(ProfileApp.class
				.getSimpleName())) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finishactivity();
		} else if (back_button_stack.equalsIgnoreCase(Explore.class
				.getSimpleName())) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finishactivity();
		}
	}

	/**
	 * Sets the action-bar text; the back handlers use it to restore "Login".
	 */
	public void changethetopbartitle(String title) {
		screen_title.setText(title);
	}

	public String getBack_button_stack() {
		return back_button_stack;
	}

	/**
	 * Changing this value changes what both back handlers do next, so it should be set whenever
	 * the shown fragment changes.
	 */
	public void setBack_button_stack(String back_button_stack) {
		this.back_button_stack = back_button_stack;
	}

	/**
	 * Lets code outside this class close the activity.
	 */
	public void finishactivity() {
		this.finish();
	}
}
