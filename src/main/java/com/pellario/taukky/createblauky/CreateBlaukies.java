/*
 * Runs the create-blauky screen. It shows a custom action bar with a back button, a title and a
 * menu button, and it loads CBDisplayTaukies into the screen's fragment container. The menu button
 * slides a home panel in and out, and slide_panel tracks which state it is in. Most panel buttons
 * open another screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one. What the back button and
 * the system back key do depends on createblaukynav, which is set through setthenavigation. The
 * static isCreating flag makes the back key do nothing while it is true.
 */
package com.pellario.taukky.createblauky;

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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

/**
 * Activity that hosts the create-blauky fragments and the sliding home panel; the fragment calls
 * setthenavigation and setactionbartitle on it.
 */
public class CreateBlaukies extends Activity {
	
	/**
	 * animFadein slides the panel down into view and animfadeout slides it up out of view; both
	 * are loaded once in onCreate and reused by every open and close.
	 */
	private Animation animfadeout,animFadein;
	private ImageButton home,back_button,panel_capturtauk,panel_gallery,panel_createblauk,panel_explore,panel_notific,panel_profile;
	private RelativeLayout home_panel_layout;
	private TextView screen_title;
	/**
	 * Panel state: 1 means the home panel is hidden and 2 means it is shown. Every handler that
	 * opens or closes the panel updates this value.
	 */
	int slide_panel =1;
	Context mcontext;
	/**
	 * Back-navigation state, compared case-insensitively with "select tauky", "reaarange tauky"
	 * and "create blauky main". Any other value makes both back handlers do nothing.
	 */
	String createblaukynav = null;
	ApplicationSettings appsettings;
	TextView notification;
	/**
	 * Static so that the saving task in SelectedTaukies can set it; while it is true,
	 * onBackPressed ignores the back key.
	 */
	public static boolean isCreating =false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.createblaukymain);
        
        mcontext = this;
        appsettings = new ApplicationSettings(this);
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME|android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.actionbar_custom_layout);
        
        // Hides the parent of the default home icon, so that only the custom action-bar layout is
        // visible.
        View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setVisibility(View.GONE);
        
		home_panel_layout = (RelativeLayout) findViewById(R.id.slides);
		// The panel starts hidden, which matches the initial slide_panel value of 1.
		home_panel_layout.setVisibility(View.GONE);
		
		// These three views live inside the action bar's custom layout, so they are looked up
		// there and not in the activity layout.
		back_button = (ImageButton) actionbar.getCustomView().findViewById(R.id.back_custom_buttom);
        home = (ImageButton) actionbar.getCustomView().findViewById(R.id.main_menu);
        screen_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_text);
        screen_title.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		screen_title.setText("CREATE BLAUKKY");
		screen_title.setTextSize(15);
        
		animFadein = AnimationUtils.loadAnimation(mcontext,
                R.anim.slide_down);
		animfadeout =  AnimationUtils.loadAnimation(mcontext,
                R.anim.slideup);
		
		panel_capturtauk = (ImageButton) findViewById(R.id.imageButton3);//Capture tauky
		panel_gallery = (ImageButton) findViewById(R.id.imageButton1);//gallery
		panel_createblauk = (ImageButton) findViewById(R.id.imageButton4);//create blauky
		panel_explore = (ImageButton) findViewById(R.id.imageButton2);//explore
		panel_profile = (ImageButton) findViewById(R.id.imageButton5);//profile
		panel_notific = (ImageButton) findViewById(R.id.imageButton6);//notification
	
		// Initial navigation state, so that back goes to Homescreen until setthenavigation changes
		// it.
		createblaukynav = "create blauky main";
		notification = (TextView) findViewById(R.id.create_blauky_notification);
				
		notification.setVisibility(View.GONE);
		
		// The badge appears only when the stored notification count is positive; a count of 0
		// leaves it hidden.
		if(appsettings.GetNotification() > 0 ){
			
			notification.setVisibility(View.VISIBLE);
			notification.setText(""+appsettings.GetNotification());
			
		}
		
		// Tapping the panel backdrop closes the panel, but only when it is open (slide_panel ==
		// 2).
		home_panel_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( slide_panel == 2 ){
					screen_title.setText("CREATE BLAUKKY");
					home_panel_layout.setVisibility(View.INVISIBLE);
					home_panel_layout.startAnimation(animfadeout);
					slide_panel =1;
				}
			}
		});
		
		//ON CLICK LISTNER FOR BACK BUTTON AT THE ACTIONBAR
		
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Both "select tauky" and "create blauky main" go back to Homescreen; the string
				// must match exactly what was passed to setthenavigation, ignoring case.
				if( createblaukynav.equalsIgnoreCase("select tauky")){
					Intent homeintent = new Intent(mcontext,Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);	
					// Calls this activity's onPause override directly, which also runs System.gc,
					// and then finishes.
					onPause();
					CreateBlaukies.this.finish();
					
				}else if(createblaukynav.equalsIgnoreCase("reaarange tauky")){
					// In the rearrange state, back replaces the container content with a fresh
					// CBDisplayTaukies instead of leaving the activity.
					FragmentManager fragmentManager = getFragmentManager();
	       			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	       			CBDisplayTaukies taukies = new CBDisplayTaukies();
	       			fragmentTransaction.replace(R.id.createblauky_container,taukies);
	       			fragmentTransaction.commit();
				}else if(createblaukynav.equalsIgnoreCase("create blauky main")){
					Intent homeintent = new Intent(mcontext,Homescreen.class);
					homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeintent);	
					onPause();
					CreateBlaukies.this.finish();
				}
				
			}
		});
		
		//ON CLCIK LISTNER FOR HOME SLIDING LAYOUT
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles the panel. Opening it sets the title to HOME and slides it down; closing
				// it restores the screen title and slides it up.
				if( slide_panel == 1){
    				screen_title.setText("HOME");
    				home_panel_layout.setVisibility(View.VISIBLE);
    				home_panel_layout.startAnimation(animFadein);
    				slide_panel = 2;
    				
    			}else{
    				screen_title.setText("CREATE BLAUKKY");
    				home_panel_layout.setVisibility(View.INVISIBLE);
    				home_panel_layout.startAnimation(animfadeout);
    				slide_panel = 1;
    			}
				
			}
		});
		//Onclick Listner for capture tauky at the slide panel
		panel_capturtauk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent createtaukyintent = new Intent(mcontext,TaukyCamera.class);
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createtaukyintent);	
				onPause();
				CreateBlaukies.this.finish();
			}
		});
		
		//Onclick Listner for create blauky in the slide panel
				panel_createblauk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The user is already on the create screen, so this button only closes the
						// panel.
						screen_title.setText("CREATE BLAUKKY");
						home_panel_layout.setVisibility(View.INVISIBLE);
						home_panel_layout.startAnimation(animfadeout);
						slide_panel = 1;
					}
				});
		//Onclick Listner for explore panel in slide panel
				panel_explore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					    Intent exploreintent = new Intent(mcontext,Explore.class);
						exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(exploreintent);	
						onPause();
						CreateBlaukies.this.finish();
					}
				});
				
				//Onclick Listner for notiifcations panel in slide panel
				panel_notific.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					    Intent notifcationintent = new Intent(mcontext,TaukkyNotification.class);
					    notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(notifcationintent);	
						onPause();
						CreateBlaukies.this.finish();
					}
				});
				
				// Profile App Panel in slide panel
				panel_profile.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					    Intent profileintent = new Intent(mcontext,ProfileApp.class);
					    profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(profileintent);	
						onPause();
						CreateBlaukies.this.finish();
					}
				});
				
				//Gallery intent 
				panel_gallery.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					    // Opens MyTaukyBlaukyAction and finishes this activity; unlike the other
					    // panel buttons, it does not call onPause first.
					    Intent galleryintent = new Intent(mcontext,MyTaukyBlaukyAction.class);
					    galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(galleryintent);	
						CreateBlaukies.this.finish();
					}
				});
				
		 // Loads the first fragment into the container. The back handlers use the same replace
		 // call for the rearrange state.
		 FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			CBDisplayTaukies taukies = new CBDisplayTaukies();
			fragmentTransaction.replace(R.id.createblauky_container,taukies);
			fragmentTransaction.commit();
			
		}
	
	/**
	 * Handles the back key the same way as the action-bar back button, except that it does not
	 * call onPause. It never calls super, so with an unmatched navigation state the key does
	 * nothing.
	 */
	public void onBackPressed() {
		if( isCreating ){
			
		}else{
			if( createblaukynav.equalsIgnoreCase("select tauky")){
				Intent homeintent = new Intent(mcontext,Homescreen.class);
				homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeintent);	
				CreateBlaukies.this.finish();
			}else if(createblaukynav.equalsIgnoreCase("reaarange tauky")){
				FragmentManager fragmentManager = getFragmentManager();
       			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
       			CBDisplayTaukies taukies = new CBDisplayTaukies();
       			fragmentTransaction.replace(R.id.createblauky_container,taukies);
       			fragmentTransaction.commit();
			}else if(createblaukynav.equalsIgnoreCase("create blauky main")){
				Intent homeintent = new Intent(mcontext,Homescreen.class);
				homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeintent);	
				CreateBlaukies.this.finish();
			}	
		}
		
	}


	/**
	 * Sets the state that decides what back does. The value must be one of the three strings
	 * compared in the back handlers, or back will do nothing.
	 */
	public void setthenavigation(String navigate){
		
		createblaukynav = navigate;
		
	}
	
	/**
	 * Writes to screen_title, so it must not be called before onCreate has assigned it.
	 */
	public void setactionbartitle(String title){
		
		screen_title.setText(title);
		
	}
	
	/**
	 * Adds a garbage-collection request to the normal pause; the panel handlers also reach this
	 * method by calling onPause directly.
	 */
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
}
