/*
 * An activity that hosts three explore tabs in the action bar, plus a slide-down home panel whose
 * buttons open other screens and then finish this one. slide_panel records whether the panel is
 * hidden (1) or shown (2); the home button, a tap on the panel, the explore button and
 * hidehomepanel all read and update it. backnav_stack records which sub-screen the fragments are
 * on. The custom back button and onBackPressed both read it: from "EXPLORE" they go to Homescreen,
 * and from the three other known values they reset it and put in a fresh Taukerfragment. mcontext
 * and isCancelled are static, so they hold the latest instance's values.
 */
package com.pellario.taukky.explore;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.pellario.taukky.taukyregistration.Taukylogin;
import com.sromku.simple.fb.SimpleFacebook;

public class Explore extends Activity {
	/**
	 * Set to the latest Explore instance in onCreate and used as the context for intents, toasts
	 * and animations here.
	 */
	public static  Context mcontext;
	public TextView screen_title;
	private ImageButton back_button,home;
	private  RelativeLayout home_panel_layout;
	 ImageButton panel_capturtauk;
	 ImageButton panel_gallery;
	 ImageButton panel_createblauk;
	 ImageButton panel_explore;
	 ImageButton panel_profile;
	 ImageButton panel_notific;
    /**
     * Set to true only when the capture button is clicked; nothing in this class reads it.
     */
    public static boolean isCancelled = false;
    String me_user_id;
	private Animation animfadeout, animFadein;

	//var for notification
		 TextView notification;
	//to identify panel slide active/intactive
		int slide_panel=1;
		/**
		 * Compared case-insensitively against "EXPLORE", "Taukertab", "FindFriend" and
		 * "inviteFriend"; other classes can change it through the public setter.
		 */
		String backnav_stack="EXPLORE";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore);
		mcontext=this;
		// Makes every new instance start at the top level, so the first back press goes to
		// Homescreen.
		setBacknav_stack("EXPLORE");
	// Actionbar custom view
		ActionBar actionbar = getActionBar();
		 actionbar.setCustomView(R.layout.actionbar_custom_layout);
       actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                       | ActionBar.DISPLAY_SHOW_CUSTOM);
 
       actionbar.setHomeButtonEnabled(true);
       // Tab navigation mode is what makes the tabs added below appear in the action bar.
       actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
       View homeIcon = findViewById(android.R.id.home);
       ((View) homeIcon.getParent()).setVisibility(View.GONE);
       home_panel_layout=(RelativeLayout) findViewById(R.id.slides);
		  // Starts hidden, which matches slide_panel's start value of 1.
		  home_panel_layout.setVisibility(View.GONE);
      
       back_button=(ImageButton)actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
       home=(ImageButton)actionbar.getCustomView().findViewById(R.id.main_menu);
       screen_title=(TextView)actionbar.getCustomView().findViewById(R.id.actionbar_text);
       screen_title.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
       screen_title.setText("EXPLORE");
       screen_title.setTextSize(15);
      
       ApplicationSettings appsettings= new ApplicationSettings(this);
      
       // animFadein (slide_down) is played when the panel is shown, and animfadeout (slideup) when
       // it is hidden.
       animFadein = AnimationUtils.loadAnimation(mcontext,
				R.anim.slide_down);

		animfadeout = AnimationUtils.loadAnimation(mcontext,
				R.anim.slideup);
       
     //button initialization - capture panel
       panel_capturtauk=(ImageButton)findViewById(R.id.imageButton3);
       panel_gallery=(ImageButton)findViewById(R.id.imageButton1);
       panel_createblauk=(ImageButton)findViewById(R.id.imageButton4);
       panel_explore=(ImageButton)findViewById(R.id.imageButton2);
       panel_profile=(ImageButton)findViewById(R.id.imageButton5);
       panel_notific=(ImageButton)findViewById(R.id.imageButton6);
     //TextView for notification
       
       notification=(TextView)findViewById(R.id.explore_notification);
       notification.setVisibility(View.GONE);
      
    	   // A stored count above zero shows the badge with that number; zero or less leaves it
    	   // hidden.
    	   if(appsettings.GetNotification()>0){
    		   notification.setVisibility(View.VISIBLE);
    		   notification.setText(""+appsettings.GetNotification());
    	   }
       
       
       
       ActionBar.Tab mTauky=actionbar.newTab().setText("Taukky");
       ActionBar.Tab mblauky=actionbar.newTab().setText("Blaukky");
       ActionBar.Tab mTaukers=actionbar.newTab().setText("Taukker");
       // fragments for explore tabs
     
       Fragment mtaukyfragment = new Taukyfragment();
       Fragment mblaukyFragment = new BlaukyFragments();
       Fragment mtaukerFragment = new Taukerfragment();
       //onclick of individual tabs
       mTauky.setTabListener(new ExploreTabsListener(mtaukyfragment,getApplicationContext()));
       mblauky.setTabListener(new ExploreTabsListener(mblaukyFragment,getApplicationContext()));
       mTaukers.setTabListener(new ExploreTabsListener(mtaukerFragment,getApplicationContext()));
     //add the tab to the layout
       actionbar.addTab(mTauky);
       actionbar.addTab(mblauky);
       actionbar.addTab(mTaukers);
      
       // With no stored user id, the login screen is started with class_name "Explore". This
       // activity is not finished and its setup goes on, so me_user_id stays null.
       if(appsettings.getuserId()!=null){
			me_user_id=appsettings.getuserId();
		    
		}else{
			Intent exploreintent =new Intent(getApplicationContext(),Taukylogin.class);
			exploreintent.putExtra("class_name", "Explore");
			appsettings.LoginNavigationSetting(0);
			startActivity(exploreintent);
			
			
		}
     
     ConnectionDetector cd = new ConnectionDetector(mcontext);
 	
		// No connection only shows a toast; setup carries on regardless.
		if(!cd.isConnectingToInternet()){
			Toast.makeText(mcontext,"NO Internet Connection",Toast.LENGTH_SHORT).show();
		}

       home_panel_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// A tap on the panel only closes it when it is open; a tap while it is hidden
					// does nothing.
					if(slide_panel==2){
						screen_title.setText("EXPLORE");
						home_panel_layout.setVisibility(View.INVISIBLE);
						home_panel_layout.startAnimation(animfadeout);
							slide_panel=1;
					}
					
				}
			});


// custom icon(custom back button) actionbar onclick
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same branches as onBackPressed, so the on-screen back button and the hardware
				// back key act alike.
				if (backnav_stack.equalsIgnoreCase("EXPLORE")) {
				Intent homeintent= new Intent(mcontext,Homescreen.class);
				homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeintent);
				finish();
				}else if(backnav_stack.equalsIgnoreCase("Taukertab")){
					setBacknav_stack("EXPLORE");
					settheactionbartitle("Explore");
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					 Taukerfragment tauker =new Taukerfragment();
					fragmentTransaction.replace(R.id.explore_fragment_container,tauker);
					 fragmentTransaction.commit();
				}else if(backnav_stack.equalsIgnoreCase("FindFriend")){
					setBacknav_stack("EXPLORE");
					settheactionbartitle("Explore");
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					 Taukerfragment tauker =new Taukerfragment();
					fragmentTransaction.replace(R.id.explore_fragment_container,tauker);
					 fragmentTransaction.commit();
				} else if(backnav_stack.equalsIgnoreCase("inviteFriend")){
					setBacknav_stack("EXPLORE");
					settheactionbartitle("Explore");
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					 Taukerfragment tauker =new Taukerfragment();
					fragmentTransaction.replace(R.id.explore_fragment_container,tauker);
					 fragmentTransaction.commit();
				}
				
			}
		});
		//custom icon 
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the panel; the title reads "HOME" while it is open and "EXPLORE" once it
				// closes.
				if (slide_panel == 1) {

					screen_title.setText("HOME");
					home_panel_layout.setVisibility(View.VISIBLE);
					home_panel_layout.startAnimation(animFadein);
					slide_panel = 2;
				} else {
					screen_title.setText("EXPLORE");
				
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});
       
//capture panel onclick
		
		panel_capturtauk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both animations are cancelled before leaving, and isCancelled records that this
				// happened.
				animFadein.cancel();
				isCancelled = true;
				animfadeout.cancel();
				
				Intent createtaukyintent = new Intent(mcontext,TaukyCamera.class);
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createtaukyintent);
				// Requests a garbage collection before this activity finishes.
				System.gc();
				finish();
			}
		});
		
		//create panel
		panel_createblauk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				
				Intent createblaukyintent= new Intent(mcontext,CreateBlaukies.class);
				createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createblaukyintent);
				finish();
			}
		});
		
		//explore panel
		panel_explore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				screen_title.setText("EXPLORE");
				// Uses GONE, as hidehomepanel does, while the home button and the panel tap use
				// INVISIBLE, which keeps the panel's layout space.
				home_panel_layout.setVisibility(View.GONE);
				home_panel_layout.startAnimation(animfadeout);
				slide_panel = 1;
			}
		});
		
//gallery button opens MyTaukyBlaukyAction
		 	panel_gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent galleryintent = new Intent(mcontext,MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				finish();
				
			}
		});
		 	panel_notific.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent notifcationintent= new Intent(mcontext,TaukkyNotification.class);
					notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(notifcationintent);
					finish();
				}
			});
		 	
		 	// profile button on home panel
		 	panel_profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  Intent profileintent =	new Intent(mcontext,ProfileApp.class);
				  profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  startActivity(profileintent);
					finish();
					
				}
			});
			
	}
	//overrided for facebook sdk
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		  // Every result is handed to the SimpleFacebook instance for this activity, whatever the
		  // request code is.
		  SimpleFacebook.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
		    }
//OnbackPressed
	@Override
	public void onBackPressed() {
		// A backnav_stack value that matches none of these branches makes back do nothing, so the
		// activity stays open.
		if (backnav_stack.equalsIgnoreCase("EXPLORE")) {
			Intent homeintent = new Intent(mcontext, Homescreen.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			finish();
		} else if (backnav_stack.equalsIgnoreCase("Taukertab")) {
			setBacknav_stack("EXPLORE");
			settheactionbartitle("Explore");
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Taukerfragment tauker = new Taukerfragment();

			fragmentTransaction.replace(R.id.explore_fragment_container, tauker);
			fragmentTransaction.commit();
		} else if (backnav_stack.equalsIgnoreCase("FindFriend")) {
			setBacknav_stack("EXPLORE");
			settheactionbartitle("Explore");
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Taukerfragment tauker = new Taukerfragment();
			fragmentTransaction.replace(R.id.explore_fragment_container, tauker);
			fragmentTransaction.commit();
		}  else if (backnav_stack.equalsIgnoreCase("inviteFriend")) {
			setBacknav_stack("EXPLORE");
			settheactionbartitle("Explore");
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			Taukerfragment tauker = new Taukerfragment();
			fragmentTransaction.replace(R.id.explore_fragment_container, tauker);
			fragmentTransaction.commit();
		}
	}
	/**
	 * Lets fragments read which sub-screen back should return from.
	 */
	public String getBacknav_stack() {
		return backnav_stack;
	}

	/**
	 * Fragments set this when they open a sub-screen, so the next back press returns to
	 * Taukerfragment instead of leaving.
	 */
	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}
//To set the actionbar title
	public void settheactionbartitle(String text) {
		// Relies on screen_title, which onCreate sets up, so it must not be called before onCreate
		// has run.
		screen_title.setText(text);
	}
//Hide the homepanel
	public void hidehomepanel(){
		// hide the panel when an explore tab fragment is created
		if(slide_panel==2){
			screen_title.setText("EXPLORE");
			home_panel_layout.setVisibility(View.GONE);
			home_panel_layout.startAnimation(animfadeout);
			slide_panel=1;
		}
	}
	
}
