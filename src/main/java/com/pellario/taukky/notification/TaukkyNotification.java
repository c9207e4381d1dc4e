/*
 * Shows the notification list under a custom action bar and hides a slide-down panel of navigation
 * buttons. onCreate needs a stored user id. With one, it builds a NotificationAdapter, which
 * fetches and fills the list. Without one, it opens the login screen, tags the intent with this
 * class's name, and finishes. The menu button, the panel and the notifications button open and
 * close the panel through slide_panel (1 hidden, 2 shown). The other panel buttons each start
 * their screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one.
 */
package com.pellario.taukky.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.pellario.taukky.taukyregistration.Taukylogin;

public class TaukkyNotification extends Activity {
	ImageButton back_nav_button;
	NotificationAdapter adapter;
	ListView notification_list;
	/**
	 * Read by the back button, which only acts when the value equals "NOTIFICATION" ignoring case.
	 */
	String backnac_stack= "NOTIFICATION";
	//main menu items
		private ImageButton panel_capturtauk, panel_gallery, panel_createblauk, panel_explore, panel_profile, panel_notific;
		private TextView actionbar_title_text;
		private ImageButton action_main_menubut;
		Animation animFadein, animfadeout;
		/**
		 * Panel state: 1 means hidden, 2 means shown.
		 */
		int slide_panel=1;
		private RelativeLayout homepanel;
		Context mcontext;
		/**
		 * Static so the adapter's task can show and hide it; it must be assigned before the
		 * adapter is created.
		 */
		public static RelativeLayout notification_loading;
		ApplicationSettings appsetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taukkynotification);
		mcontext=this;
		ConnectionDetector connectiondetect= new ConnectionDetector(mcontext);
		// With no connection, only a toast is shown; setup continues and the fetch is still
		// attempted.
		if(!connectiondetect.isConnectingToInternet()){
			Toast.makeText(mcontext, "NO Internet Connection", Toast.LENGTH_SHORT).show();
		}
		ActionBar actionbar=getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		back_nav_button= (ImageButton)actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		actionbar_title_text=(TextView)actionbar.getCustomView().findViewById(R.id.actionbar_text);
		action_main_menubut=(ImageButton)actionbar.getCustomView().findViewById(R.id.main_menu);
		actionbar_title_text.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		actionbar_title_text.setText("NOTIFICATION");
		actionbar_title_text.setTextSize(15);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		animfadeout= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
		homepanel= (RelativeLayout)findViewById(R.id.slides);
		// The panel starts out of layout, matching slide_panel's initial 1.
		homepanel.setVisibility(View.GONE);
		setBacknac_stack("NOTIFICATION");
		//initializing panels
		panel_capturtauk = (ImageButton)findViewById(R.id.imageButton3);
		panel_gallery = (ImageButton)findViewById(R.id.imageButton1);
		panel_createblauk = (ImageButton)findViewById(R.id.imageButton4);
		panel_explore = (ImageButton)findViewById(R.id.imageButton2);
		panel_profile = (ImageButton)findViewById(R.id.imageButton5);
		panel_notific =(ImageButton) findViewById(R.id.imageButton6);

		notification_list=(ListView)findViewById(R.id.tauky_notification_list);
		// Assigned before the adapter below, because the adapter's constructor starts a task whose
		// onPreExecute makes this view visible.
		notification_loading=(RelativeLayout)findViewById(R.id.notification_loading);
		appsetting= new ApplicationSettings(this);
		if(appsetting.getuserId()!=null){
			adapter= new NotificationAdapter(TaukkyNotification.this, appsetting.getuserId());
			notification_list.setAdapter(adapter);
		}else{
			Intent exploreintent= new Intent(getApplicationContext(), Taukylogin.class);
			// The login screen receives this activity's simple class name under "class_name".
			exploreintent.putExtra("class_name", TaukkyNotification.class.getSimpleName());
			appsetting.LoginNavigationSetting(0);
			startActivity(exploreintent);
			finish();
		}
		// Runs in both branches, including after finish() on the login path.
		appsetting.ClearNotification();
		// Tapping a row has no effect.
		notification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		action_main_menubut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press flips the panel and the title: hidden shows it with the slide-down
				// animation and sets "HOME"; shown hides it and restores "NOTIFICATION".
				if(slide_panel==1){
					actionbar_title_text.setText("HOME");
					homepanel.setVisibility(View.VISIBLE);
					homepanel.startAnimation(animFadein);
					slide_panel=2;
				}else{
					actionbar_title_text.setText("NOTIFICATION");
					// The panel is hidden with INVISIBLE here, unlike the initial GONE, so it
					// keeps its layout space.
					homepanel.setVisibility(View.INVISIBLE);
					homepanel.startAnimation(animfadeout);
					slide_panel=1;
				}
			}
		});
		homepanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the panel only closes it when it is open.
				if(slide_panel==2){
					actionbar_title_text.setText("NOTIFICATION");
					homepanel.setVisibility(View.INVISIBLE);
					homepanel.startAnimation(animfadeout);
					slide_panel=1;
				}
			}
		});
		back_nav_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In this class the value is only ever set to "NOTIFICATION", so the button
				// finishes the activity.
				if(getBacknac_stack().equalsIgnoreCase("NOTIFICATION")){
					onBackPressed();
				}
			}
		});

		panel_capturtauk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createtaukyintent = new Intent(mcontext, TaukyCamera.class);
				// CLEAR_TOP reuses an existing instance of the target in the task and removes
				// activities above it; this screen finishes as well.
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createtaukyintent);
				finish();
			}
		});
		panel_createblauk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createblaukyintent = new Intent(mcontext, CreateBlaukies.class);
				createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createblaukyintent);
				finish();
			}
		});
		panel_explore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				finish();
			}
		});
		panel_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent galleryintent = new Intent(mcontext, MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				finish();
			}
		});
		panel_notific.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is already showing, so the notifications button only closes the
				// panel.
				actionbar_title_text.setText("NOTIFICATION");
				homepanel.setVisibility(View.INVISIBLE);
				homepanel.startAnimation(animfadeout);
				slide_panel=1;
			}
		});
		panel_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back just finishes this activity.
		finish();
	}
	public String getBacknac_stack() {
		return backnac_stack;
	}
	public void setBacknac_stack(String backnac_stack) {
		this.backnac_stack = backnac_stack;
	}
			
}
