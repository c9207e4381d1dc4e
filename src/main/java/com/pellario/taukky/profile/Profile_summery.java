/*
 * Shows a user's profile summary: it reads user_id and me_user_id from its arguments in onCreate
 * and passes both ids on to every child fragment it creates. onCreateView fills
 * profile_frgcontainer with ProfileTaukies and summery_page with ProfilePageone. The two tab
 * layouts then swap ProfileTaukies and ProfileBlaukies into the same container and trade the light
 * and dark backgrounds. The two count TextViews are static, so code outside an instance can reach
 * them.
 */
package com.pellario.taukky.profile;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;

import java.util.List;

public class Profile_summery extends Fragment{
	Context mcontext;
	private static final String TAG = "ProfileApp";
	private List<Fragment> fragmentlist;
    Profile_summery myfragment;
    String following_user_id="49";
    /**
     * The ids of this profile, from the arguments.
     */
    public String user_id=" ";
    public String me_user_id="";
    private RelativeLayout pager;
    public RelativeLayout profile_tauky;
    public RelativeLayout profile_blauky;
    /**
     * Static and reassigned in every onCreateView, so they always point at the views of the most
     * recently inflated summary.
     */
    public static TextView taukky_count,blaukky_count;
    
    
    
	
	/**
	 * getArguments() returns null when no arguments were set, so a caller must supply a Bundle
	 * before this runs or the getString calls throw.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mcontext=getActivity();
		
		user_id=getArguments().getString("user_id");
		this.me_user_id=getArguments().getString("me_user_id");
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.profile_summery, null);
		
		pager=(RelativeLayout) view.findViewById(R.id.summery_page);
		profile_tauky=(RelativeLayout) view.findViewById(R.id.profile_taukies);
		profile_blauky=(RelativeLayout) view.findViewById(R.id.profile_blaukies);
		
		taukky_count=(TextView)view.findViewById(R.id.tauky_count);
		blaukky_count=(TextView)view.findViewById(R.id.blauky_count);
		
		
		// Puts the taukies list into the container straight away, to match the taukies tab as the
		// default selection; the taukies click listener repeats this same transaction.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ProfileTaukies profiletauky=new ProfileTaukies();
		Bundle data=new Bundle();
		data.putString("user_id", user_id);
		data.putString("me_user_id", me_user_id);
		profiletauky.setArguments(data);
		fragmentTransaction.replace(R.id.profile_frgcontainer, profiletauky);
		fragmentTransaction.commit();
		
		
		// onCreateView runs on the UI thread, and runOnUiThread then runs the action at once
		// rather than queuing it, so this page commits right after the taukies transaction.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				ProfilePageone pagerone = new ProfilePageone();
				Bundle firstdata = new Bundle();
				firstdata.putString("user_id", user_id);
				firstdata.putString("me_user_id", me_user_id);
				pagerone.setArguments(firstdata);
				transaction.replace(R.id.summery_page, pagerone);
				transaction.commit();

			}
		});
		
		// Each tab click replaces whatever list is in profile_frgcontainer with a new fragment
		// built from the same two ids, then makes the clicked tab light and the other dark.
		profile_tauky.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				ProfileTaukies profiletauky=new ProfileTaukies();
				Bundle data=new Bundle();
				data.putString("user_id", user_id);
				data.putString("me_user_id", me_user_id);
				profiletauky.setArguments(data);
				fragmentTransaction.replace(R.id.profile_frgcontainer, profiletauky);
				fragmentTransaction.commit();
				
				profile_tauky.setBackgroundResource(R.drawable.tabs_light);
				profile_blauky.setBackgroundResource(R.drawable.tabs_dark);
			}
		});
		
		// Mirror of the taukies listener: ProfileBlaukies goes into the same container and the
		// backgrounds are swapped the other way.
		profile_blauky.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				ProfileBlaukies profileblauky=new ProfileBlaukies();
				Bundle data=new Bundle();
				data.putString("user_id", user_id);
				data.putString("me_user_id", me_user_id);
				profileblauky.setArguments(data);
				fragmentTransaction.replace(R.id.profile_frgcontainer, profileblauky);
				fragmentTransaction.commit();
				
				profile_blauky.setBackgroundResource(R.drawable.tabs_light);
				profile_tauky.setBackgroundResource(R.drawable.tabs_dark);
			}
		});
		
		
		  return view;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the constant 1 whichever tab is showing.
		outState.putInt("curChoice", 1);
	}
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}    
  
	ActionBar actionbar;
	
	
	

}
