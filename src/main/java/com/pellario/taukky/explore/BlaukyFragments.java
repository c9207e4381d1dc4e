/*
 * A fragment that shows a list through an ExploreBlaukyadapter and switches between two fetch
 * modes with two tab buttons. In onCreate it reads the stored user id and asks the hosting Explore
 * activity to close its home panel. onCreateView inflates the layout, shows the loading view and
 * attaches an adapter built for the current fetch_status. Each tab click swaps in a new adapter
 * for its mode and restyles both buttons. Tapping a row opens ProfileVideo with that row's model
 * as an extra.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellario.taukky.R;
import com.pellario.taukky.model.BlaukyModelclass;
import com.pellario.taukky.profile.ProfileVideo;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

public class BlaukyFragments   extends Fragment{
	ListView blaukylist;
	ExploreBlaukyadapter adapter;
	BlaukyModelclass model;
	  ApplicationSettings appsettings;
	  //1-followings, 2-popularity
		int fetch_status=2;
	  String me_user_id;
	  Button popular_tab,follwing_tab;
	  /**
	   * Public and static, so it points at the loading view of the most recently created view;
	   * this class only makes it visible and never hides it.
	   */
	  public static RelativeLayout blauky_loading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appsettings= new ApplicationSettings(getActivity());
		 me_user_id = appsettings.getuserId();
		((Explore)getActivity()).hidehomepanel();
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle saveInstance){
		super.onCreateView(inflater, container, saveInstance);
	View view=inflater.inflate(R.layout.profileblaukies,null);
	 blaukylist=(ListView)view.findViewById(R.id.profile_blaukies);
		
		blauky_loading=(RelativeLayout)view.findViewById(R.id.profile_blauky_feeding);
		blauky_loading.setVisibility(View.VISIBLE);
		// Built from the current fetch_status, so a view created again while this instance lives
		// keeps the last chosen tab's mode.
		adapter= new ExploreBlaukyadapter(getActivity(),me_user_id,fetch_status);
		popular_tab=(Button)view.findViewById(R.id.exploreblauky_popular_tab_button);
		follwing_tab=(Button)view.findViewById(R.id.exploreblauky_following_tab_button);
		popular_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_right);
		blaukylist.setAdapter(adapter);
		// On first creation model is still null, so the tag is null; later creations carry the
		// last clicked item.
		blaukylist.setTag(model);
		blaukylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position maps straight to the adapter's item; putExtra compiles only
				// because the model type is Parcelable or Serializable.
				model= (BlaukyModelclass)adapter.getItem(position);
				Intent i = new Intent(getActivity(),ProfileVideo.class);
				i.putExtra("blauky_data", model);
				 
				startActivity(i);
			}

		
			
			});
		
		//onclick of tab button
		
		follwing_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fetch_status=1;
				
				// A fresh adapter replaces the old one instead of updating it, so the list starts
				// over in the new mode.
				adapter= new ExploreBlaukyadapter(getActivity(),me_user_id,fetch_status);
				blaukylist.setAdapter(adapter);
				follwing_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_left);
				popular_tab.setBackgroundResource(R.drawable.explore_popularbut_selector);
				
			}
		});
		popular_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fetch_status=2;
				adapter= new ExploreBlaukyadapter(getActivity(),me_user_id,fetch_status);
				blaukylist.setAdapter(adapter);
				follwing_tab.setBackgroundResource(R.drawable.explore_followingbut_selector);
				popular_tab.setBackgroundResource(R.drawable.explore_bottom_pressed_right);
				
			}
		});
		
		return view;
	}
}
