/*
 * Grid of taukies in the Explore screen, fed by ExploreTaukyAdapter with a fetch status of 1 for
 * the following tab or 2 for the popular tab. Popular is the default, and each tab click builds a
 * new adapter with its status and restyles both buttons. Tapping a cell opens ProfileTaukkyVideo
 * with that cell's TaukiesModel passed as the "tauky_data" extra.
 */
package com.pellario.taukky.explore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.pellario.taukky.R;
import com.pellario.taukky.model.TaukiesModel;
import com.pellario.taukky.profile.ProfileTaukkyVideo;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

public class Taukyfragment extends Fragment {
	
	GridView exploretauky_gridview;
	ExploreTaukyAdapter adapter;
	public static RelativeLayout taky_loading;
	Button follwing_tab,popular_tab;
	RelativeLayout f_layout,p_layout;
	String me_user_id = "";
	/**
	 * The starting value 2 matches the popular tab, which is styled as pressed in onCreateView.
	 */
	int fetch_status = 2;
	TaukiesModel Tmodel;
	ApplicationSettings appsettings;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appsettings = new ApplicationSettings(getActivity());
		// The user id is read in onCreate, so it is ready before onCreateView builds the first
		// adapter.
		me_user_id = appsettings.getuserId();
		((Explore)getActivity()).hidehomepanel();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.exploretaukyfragment, null);
		exploretauky_gridview = (GridView)view.findViewById(R.id.exploretauky_gridview);
		taky_loading = (RelativeLayout)view.findViewById(R.id.taukies_loading);
		popular_tab = (Button)view.findViewById(R.id.explore_popular_tab_button);
		follwing_tab =(Button)view.findViewById(R.id.explore_following_tab_button);
		adapter = new ExploreTaukyAdapter(getActivity(),me_user_id,fetch_status);
		f_layout = (RelativeLayout)view.findViewById(R.id.following_tab);
		p_layout = (RelativeLayout)view.findViewById(R.id.popular_tab);
		exploretauky_gridview.setAdapter(adapter);
		exploretauky_gridview.setTag(Tmodel);
		popular_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_right);
		follwing_tab.setBackgroundResource(R.drawable.explore_followingbut_selector);
			
		exploretauky_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The clicked position indexes the current adapter, which is whichever tab was
				// selected last.
				Tmodel = (TaukiesModel) adapter.getItem(arg2);
				String user_id = Tmodel.GetUserID();
				String tauky_id = Tmodel.GetTaukyID();
				Intent i = new Intent(getActivity(), ProfileTaukkyVideo.class);
				// For the model to go into an Intent, TaukiesModel has to be Serializable or
				// Parcelable.
				i.putExtra("tauky_data", Tmodel);
				startActivity(i);
				
				
			}
		});
		
		
		follwing_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new adapter is built each time, so switching tabs always reloads the grid from
				// the adapter.
				fetch_status = 1;
				adapter = new ExploreTaukyAdapter(getActivity(),me_user_id,fetch_status);
				exploretauky_gridview.setAdapter(adapter);
				follwing_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_left);
				popular_tab.setBackgroundResource(R.drawable.explore_popularbut_selector);
				
			}
		});
		
		
		
		popular_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the popular status and mirrors the button styling set when the view
				// was first created.
				fetch_status = 2;
				adapter = new ExploreTaukyAdapter(getActivity(),me_user_id,fetch_status);
				exploretauky_gridview.setAdapter(adapter);
				follwing_tab.setBackgroundResource(R.drawable.explore_followingbut_selector);
				popular_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_right);
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onPause() {
		
		// Only calls the base class; nothing is saved or stopped here.
		super.onPause();
		
	}

}
