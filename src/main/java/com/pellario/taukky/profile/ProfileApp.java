/*
 * Hosts the profile screen. On creation it builds a custom action bar and wires a hidden
 * slide-down navigation panel whose buttons jump to other screens. Then, if a signed-in user id is
 * stored, it places a Profile_summery fragment for the requested user into the profile container.
 * The menu button, a tap on the open panel and the panel's profile button move the panel between
 * hidden (slide_panel 1) and shown (slide_panel 2), with matching animations and title text. Back
 * behaviour, from both the action-bar back button and the system back key, is chosen by the
 * backnav_stack string, which other code can change through setBacknav_stack.
 */
package com.pellario.taukky.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.pellario.taukky.taukyregistration.Taukylogin;

public class ProfileApp extends  Activity implements View.OnClickListener{
	
	private RelativeLayout homepanel;
	ImageButton panel_capturtauk;
	ImageButton panel_createblauk;
	ImageButton panel_explore;
	ImageButton back_nav_button;
	ImageButton panel_gallery;
	ImageButton panel_profile;
	ImageButton panel_notific;
	TextView notification;
	/**
	 * Panel state: 1 means the navigation panel is hidden and 2 means it is shown. Every open or
	 * close path updates it so the next menu toggle goes the right way.
	 */
	int slide_panel=1;
	Animation animFadein;
	Animation animfadeout;
	ApplicationSettings appsettings;
	/**
	 * Selects what back does, compared ignoring case. "PROFILE" returns to the home screen, while
	 * "Following", "Follower" and "Profiletaukky" reload this profile; any other value makes back
	 * do nothing.
	 */
	String backnav_stack="PROFILE";
	private ImageButton action_main_menubut;
	private TextView actionbar_title_text;
	String user_id;
	public static String SP_user_id="user_id";
	String me_user_id;
	Context mcontext ;
	/**
	 * Set only when a stored user id exists, and it gates adding the profile fragment.
	 */
	boolean valid_user=false;
	FrameLayout.LayoutParams panelParameters;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_app);
		mcontext=this;
		ConnectionDetector checkinternet=new ConnectionDetector(mcontext);
		// A missing connection only shows a toast, and setup continues regardless.
		if(!checkinternet.isConnectingToInternet()){
			Toast.makeText(mcontext, "NO Internet Connection", Toast.LENGTH_SHORT).show();
		}
		setBacknav_stack("PROFILE");
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		back_nav_button=(ImageButton)actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
		actionbar_title_text=(TextView)actionbar.getCustomView().findViewById(R.id.actionbar_text);
		action_main_menubut=(ImageButton)actionbar.getCustomView().findViewById(R.id.main_menu);
		// The activity's own onClick handles only the main menu id.
		action_main_menubut.setOnClickListener(this);	
		actionbar_title_text.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		actionbar_title_text.setText("PROFILE");
		actionbar_title_text.setTextSize(15f);
		// This listener is replaced below by the anonymous back handler, which is the one that
		// takes effect.
		back_nav_button.setOnClickListener(this);
		appsettings=new ApplicationSettings(getApplicationContext());
		// slide_down plays when the panel opens and slideup when it closes.
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		animfadeout =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
		homepanel=(RelativeLayout)findViewById(R.id.slides);
		// The panel starts out gone, matching slide_panel's initial value of 1.
		homepanel.setVisibility(View.GONE);
		panel_capturtauk=(ImageButton)findViewById(R.id.imageButton3);
		panel_gallery=(ImageButton)findViewById(R.id.imageButton1);
		panel_createblauk=(ImageButton)findViewById(R.id.imageButton4);
		panel_explore=(ImageButton)findViewById(R.id.imageButton2);
		panel_profile=(ImageButton)findViewById(R.id.imageButton5);
		panel_notific=(ImageButton)findViewById(R.id.imageButton6);
		notification=(TextView)findViewById(R.id.profile_app_notification);
		notification.setVisibility(View.GONE);
		// The unread badge appears only for a positive count; zero or negative leaves it hidden.
		if(appsettings.GetNotification()>0){
			notification.setText(""+appsettings.GetNotification());
			notification.setVisibility(View.VISIBLE);
		}
		homepanel.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// A tap on the panel itself closes it only while it is open, and puts the nickname
				// in the title as the menu toggle's close branch does.
				if(slide_panel==2){
					actionbar_title_text.setText(appsettings.getNickName());
					homepanel.setVisibility(View.INVISIBLE);
					homepanel.startAnimation(animfadeout);
					slide_panel=1;
				}
			}
		});
		back_nav_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same branching as onBackPressed. The three non-PROFILE cases relaunch this
				// activity without a user_id extra, so it falls back to the signed-in user's own
				// profile, and this instance is not finished here.
				if(backnav_stack.equalsIgnoreCase("PROFILE")){
					Intent homeintent=new Intent(mcontext,Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);
					finish();
				}
				else if(backnav_stack.equalsIgnoreCase("Following")){
					Intent profileintent=new Intent(mcontext,ProfileApp.class);
					profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(profileintent);
				}
				else if(backnav_stack.equalsIgnoreCase("Follower")){
					Intent profileintent=new Intent(mcontext,ProfileApp.class);
					profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(profileintent);
				}
				else if(backnav_stack.equalsIgnoreCase("Profiletaukky")){
					Intent profileintent=new Intent(mcontext,ProfileApp.class);
					profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(profileintent);
				}
			}
		});
		
		panel_capturtauk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			// Each panel destination starts with FLAG_ACTIVITY_CLEAR_TOP and then finishes
    			// this activity, so the profile screen is not left underneath. System.gc is only a
    			// hint to the runtime.
    			Intent createtaukyintent=new Intent(mcontext,TaukyCamera.class);
    			createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(createtaukyintent);
    			System.gc();
    			finish();
			}
		});
		
		panel_createblauk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			Intent createblaukyintent=new Intent(mcontext,CreateBlaukies.class);
    			createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(createblaukyintent);
    			System.gc();
    			finish();
			}
		});
		
		panel_explore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent exploreintent=new Intent(mcontext,Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(exploreintent);
				System.gc();
				finish();
			}
		});
		
		panel_gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			Intent galleryintent=new Intent(mcontext,MyTaukyBlaukyAction.class);
    			galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				System.gc();
				finish();
			}
		});
		
		panel_notific.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent notifcationintent=new Intent(mcontext,TaukkyNotification.class);
				notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(notifcationintent);
				System.gc();
				finish();
			}
		});
		
		panel_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The profile button only closes the panel, since the profile is already showing,
				// and restores the PROFILE title.
				actionbar_title_text.setText("PROFILE");
				homepanel.setVisibility(View.INVISIBLE);
				homepanel.startAnimation(animfadeout);
				slide_panel=1;
			}
		});
		// Without a stored id, the login screen opens with class_name "ProfileApp" and navigation
		// setting 0. valid_user then stays false, so no fragment is added.
		if(appsettings.getuserId()!=null){
			me_user_id=appsettings.getuserId();
			if(me_user_id!=null){
				valid_user=true;
			}
		}
		else{
			Intent profileintent=new Intent(getApplicationContext(), Taukylogin.class);
			appsettings.LoginNavigationSetting(0);
			profileintent.putExtra("class_name", "ProfileApp");
			startActivity(profileintent);
		}
		try{
		  // The user_id extra picks whose profile to show. When it is absent the viewer's own id
		  // is used, so a launch with no extra shows the signed-in user's profile.
		  user_id =getIntent().getStringExtra("user_id");
		}
		catch(NullPointerException e){
			user_id=me_user_id;
		}
		
		if(user_id==null){
			user_id=me_user_id;
		}
		if(valid_user){
		  // Called from onCreate on the UI thread, so runOnUiThread runs the block at once. The
		  // fragment receives both ids as arguments under user_id and me_user_id.
		  runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				Profile_summery profile_summery = new Profile_summery();
				Bundle data = new Bundle();
				data.putString("user_id", user_id);
				data.putString("me_user_id", me_user_id);
				profile_summery.setArguments(data);
				// replace drops any fragment already in profile_container before adding this one.
				fragmentTransaction.replace(R.id.profile_container, profile_summery);
				fragmentTransaction.commit();
			}
		  });
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_menu:
			// Toggles the panel: opening titles it HOME, and closing restores the stored nickname.
			if(slide_panel==1){
				actionbar_title_text.setText("HOME");
				homepanel.setVisibility(View.VISIBLE);
				homepanel.startAnimation(animFadein);
				slide_panel=2;
			}
			else{
				actionbar_title_text.setText(appsettings.getNickName());
				homepanel.setVisibility(View.INVISIBLE);
				homepanel.startAnimation(animfadeout);
				slide_panel=1;
			}
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Lets other code replace the action-bar title; onCreate must have run so the title view
	 * exists.
	 */
	public void update_actionbar_text(String text){
		actionbar_title_text.setText(text);
	}

	public String getBacknav_stack() {
		return backnav_stack;
	}

	/**
	 * Changing this value changes what both back handlers do.
	 */
	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the system's default finish does not happen. For
		// values other than the four handled, back does nothing.
		if(backnav_stack.equalsIgnoreCase("PROFILE")){
			Intent homeintent=new Intent(mcontext,Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finish();
		}
		else if(backnav_stack.equalsIgnoreCase("Following")){
			Intent profileintent=new Intent(mcontext,ProfileApp.class);
			profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(profileintent);
		}
		else if(backnav_stack.equalsIgnoreCase("Follower")){
			Intent profileintent=new Intent(mcontext,ProfileApp.class);
			profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(profileintent);
		}
		else if(backnav_stack.equalsIgnoreCase("Profiletaukky")){
			Intent profileintent=new Intent(mcontext,ProfileApp.class);
			profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(profileintent);
		}
	
	}	

	
}
