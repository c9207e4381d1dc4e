/*
 * Hosts a two-tab gallery (Taukky at index 0, Blaukky at index 1) under a custom action bar with a
 * back button, a menu button and a title, plus a slide-down panel of shortcuts to other screens.
 * The string backnav_stack records what the fragment container shows. Both the back button and the
 * system back key read it: "GALLERY" leaves for Homescreen, and a preview state swaps a fresh grid
 * fragment back in. slide_panel records whether the panel is hidden (1) or shown (2). The static
 * where carries the "fromlogin" extra to TaukytabFragment, which clears it after use.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.sromku.simple.fb.SimpleFacebook;

public class MyTaukyBlaukyAction extends Activity {

	/**
	 * Kept so the anonymous click listeners below can pass the activity as a Context, since "this"
	 * inside them is the listener.
	 */
	private Context mcontext;
	private ImageButton back_button, home;
	public TextView screen_title;
	Fragment mTaukyFragment, mBlaukyFragment;
	private static final String TAG = "MyTaukyBlaukyActiontab";
	private Animation animfadeout, animFadein;
	/**
	 * 1 means the panel is hidden and 2 means it is shown; every show or hide path below updates
	 * it with the view's visibility.
	 */
	int slide_panel = 1;
	private RelativeLayout home_panel_layout;
	private ImageButton panel_capturtauk, panel_gallery, panel_explore, panel_createblauk, panel_profile, panel_notific;
	private static final String TAB_KEY_INDEX = "tab_key";
	TextView notification;
	ApplicationSettings appsettings;
	/**
	 * Compared case-insensitively against "GALLERY", "TAUKYPREVIEW" and "BlaukkyPreview"; any
	 * other value makes back do nothing.
	 */
	String backnav_stack = "GALLERY";
	/**
	 * Static, so TaukytabFragment can read where directly and reset it to 0 once it has opened the
	 * login preview.
	 */
	public static int where = 0, save = 0;
	int came_from_create_blauky=0,came_from_create_tauky=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tauky_blauky_action_tab);
		mcontext = this;
		// Starts at gallery level so the first back press leaves for the home screen.
		setBacknav_stack("GALLERY");
		appsettings = new ApplicationSettings(this);

		final ActionBar actionbar = getActionBar();

		// A value of 1 selects the Blaukky tab at the end of onCreate.
		came_from_create_blauky = getIntent().getIntExtra("blauky", 0);
		
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		home_panel_layout = (RelativeLayout) findViewById(R.id.slides);
		// Starts hidden, matching slide_panel = 1.
		home_panel_layout.setVisibility(View.GONE);

		// Hides the container of the platform home icon so only the custom view's own back and
		// menu buttons show.
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setVisibility(View.GONE);
		back_button = (ImageButton) actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		home = (ImageButton) actionbar.getCustomView().findViewById(R.id.main_menu);
		screen_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_text);
		screen_title.setTypeface(Typeface.MONOSPACE, android.graphics.Typeface.NORMAL);
		screen_title.setText("GALLERY");
		screen_title.setTextSize(15);

		// Showing the panel plays slide_down and hiding it plays slideup, whatever the field names
		// suggest.
		animFadein = AnimationUtils.loadAnimation(mcontext, R.anim.slide_down);
		animfadeout = AnimationUtils.loadAnimation(mcontext, R.anim.slideup);

		panel_capturtauk = (ImageButton) findViewById(R.id.imageButton3);
		panel_gallery = (ImageButton) findViewById(R.id.imageButton1);
		panel_createblauk = (ImageButton) findViewById(R.id.imageButton4);
		panel_explore = (ImageButton) findViewById(R.id.imageButton2);
		panel_profile = (ImageButton) findViewById(R.id.imageButton5);
		panel_notific = (ImageButton) findViewById(R.id.imageButton6);
		notification = (TextView) findViewById(R.id.gallery_notification);
		notification.setVisibility(View.GONE);

		// The badge appears only for a positive count; for 0 or less it stays GONE.
		if (appsettings.GetNotification() > 0) {
			notification.setText("" + appsettings.GetNotification());
			notification.setVisibility(View.VISIBLE);
		}
		Tab mTaukyTab = actionbar.newTab().setText("Taukky");
		Tab mBlaukyTab = actionbar.newTab().setText("Blaukky");

		Fragment mTaukyFragment = new TaukytabFragment();
		Fragment mBlaukyFragment = new BlaukyTabfragment();

		mTaukyTab.setTabListener(new MyTabsListener(mTaukyFragment, getApplicationContext()));
		mBlaukyTab.setTabListener(new MyTabsListener(mBlaukyFragment, getApplicationContext()));

		// The explicit positions 0 and 1 are the indices that setSelectedNavigationItem uses
		// below.
		actionbar.addTab(mTaukyTab, 0);
		actionbar.addTab(mBlaukyTab, 1);
		// A missing extra gives 0, and any exception also falls back to 0, so where is always set.
		try {
			where = getIntent().getIntExtra("fromlogin", 0);
		} catch (Exception e) {
			where = 0;
		}
		// After login, navigation value 2 opens the Blaukky tab and 1 keeps the Taukky tab; other
		// values leave the default selection. TaukytabFragment separately checks where == 1 with
		// value 1 to open a preview.
		if (where == 1) {
			if (appsettings.GetLoginNavigation() == 2) {
				getActionBar().setSelectedNavigationItem(1);
			} else if (appsettings.GetLoginNavigation() == 1) {
				getActionBar().setSelectedNavigationItem(0);
			}
		}

		// A tap on the panel's background closes it the same way the menu button does.
		home_panel_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_title.setText("GALLERY");
				home_panel_layout.setVisibility(View.GONE);
				home_panel_layout.startAnimation(animfadeout);
				slide_panel = 1;
			}
		});

		// Same three-way logic as onBackPressed; a new back state must be added to both.
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backnav_stack.equalsIgnoreCase("GALLERY")) {
					Intent backintent = new Intent(MyTaukyBlaukyAction.this, Homescreen.class);
					// CLEAR_TOP removes activities above an existing Homescreen in the task, and
					// finish() removes this one as well.
					backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(backintent);
					System.gc();
					MyTaukyBlaukyAction.this.finish();
				} else if (backnav_stack.equalsIgnoreCase("TAUKYPREVIEW")) {
					// A new grid fragment replaces the preview. Its onCreate also sets
					// backnav_stack to "GALLERY" and hides the panel.
					android.app.FragmentManager fragmentManager = getFragmentManager();
					android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					TaukytabFragment taukkytab = new TaukytabFragment();
					update_actionbar_text("GALLERY");
					setBacknav_stack("GALLERY");
					fragmentTransaction.replace(R.id.fragment_container, taukkytab);
					fragmentTransaction.commit();
				} else if (backnav_stack.equalsIgnoreCase("BlaukkyPreview")) {
					android.app.FragmentManager fragmentManager = getFragmentManager();
					android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					BlaukyTabfragment blaukkytab = new BlaukyTabfragment();
					update_actionbar_text("GALLERY");
					setBacknav_stack("GALLERY");
					fragmentTransaction.replace(R.id.fragment_container, blaukkytab);
					fragmentTransaction.commit();

				}

			}
		});

		// Toggles the panel. With slide_panel 1, a tap shows it, titles the bar "HOME" and sets 2.
		// The next tap hides it and sets 1 again.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (slide_panel == 1) {
					screen_title.setText("HOME");
					home_panel_layout.setVisibility(View.VISIBLE);
					home_panel_layout.startAnimation(animFadein);
					slide_panel = 2;
				} else {
					screen_title.setText("GALLERY");
					home_panel_layout.setVisibility(View.GONE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});

		// Each shortcut starts its screen with CLEAR_TOP and finishes this activity, so back from
		// that screen does not return here.
		panel_capturtauk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent createtaukyintent = new Intent(mcontext, TaukyCamera.class);
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createtaukyintent);
				System.gc();
				finish();

			}
		});
		// Same pattern as the other shortcuts, without the System.gc() call.
		panel_createblauk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createblaukyintent = new Intent(mcontext, CreateBlaukies.class);
				createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createblaukyintent);
				finish();
			}
		});

		panel_explore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				System.gc();
				finish();
			}
		});

		// Already on the gallery, so this only hides the panel; backnav_stack is left unchanged.
		panel_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_title.setText("Gallery");
				home_panel_layout.setVisibility(View.GONE);
				home_panel_layout.startAnimation(animfadeout);
				slide_panel = 1;
			}
		});

		panel_notific.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent notifcationintent = new Intent(mcontext, TaukkyNotification.class);
				notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(notifcationintent);
				System.gc();
				finish();

			}
		});

		panel_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				System.gc();
				finish();

			}
		});
		// Runs after the tabs exist and after the login branch, so a value of 1 here takes
		// precedence over that selection.
		if (came_from_create_blauky==1) {
			getActionBar().setSelectedNavigationItem(1);

		} else if (came_from_create_tauky==2) {
			getActionBar().setSelectedNavigationItem(0);
		}
	}

	/**
	 * Fragments call this to retitle the bar; it does not touch backnav_stack, so callers set
	 * both.
	 */
	public void update_actionbar_text(String text) {
		screen_title.setText(text);

	}

	/**
	 * Every result is handed to the SimpleFacebook instance for this activity, whatever the
	 * request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// activity result for facebook
		SimpleFacebook.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Replaces the default back behaviour completely: the activity finishes only in the "GALLERY"
	 * state, after starting Homescreen.
	 */
	@Override
	public void onBackPressed() {
		if (backnav_stack.equalsIgnoreCase("GALLERY")) {
			Intent backintent = new Intent(MyTaukyBlaukyAction.this, Homescreen.class);
			backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backintent);
			System.gc();
			MyTaukyBlaukyAction.this.finish();
		} else if (backnav_stack.equalsIgnoreCase("TAUKYPREVIEW")) {
			android.app.FragmentManager fragmentManager = getFragmentManager();
			android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			TaukytabFragment taukkytab = new TaukytabFragment();
			update_actionbar_text("GALLERY");
			setBacknav_stack("GALLERY");
			fragmentTransaction.replace(R.id.fragment_container, taukkytab);
			fragmentTransaction.commit();
		} else if (backnav_stack.equalsIgnoreCase("BlaukkyPreview")) {
			android.app.FragmentManager fragmentManager = getFragmentManager();
			android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			BlaukyTabfragment blaukkytab = new BlaukyTabfragment();
			update_actionbar_text("GALLERY");
			setBacknav_stack("GALLERY");
			fragmentTransaction.replace(R.id.fragment_container, blaukkytab);
			fragmentTransaction.commit();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests garbage collection each time the activity pauses.
		System.gc();
	}

	public String getBacknav_stack() {
		return backnav_stack;
	}

	/**
	 * The value set here decides what the next back press does.
	 */
	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}

	/**
	 * Acts only while the panel is shown, so a call when it is already hidden does not replay the
	 * slide-up animation.
	 */
	public void hidehomepanel() {
		if (slide_panel == 2) {
			screen_title.setText("GALLERY");
			home_panel_layout.setVisibility(View.GONE);
			home_panel_layout.startAnimation(animfadeout);
			slide_panel = 1;
		}
	}

}
