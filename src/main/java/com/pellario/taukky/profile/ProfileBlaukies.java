/*
 * Shows a user's blaukies as a list backed by ProfileBlaukyadapter, which fetches its own pages,
 * and opens ProfileVideo with the tapped item's model. Both ids come from the fragment arguments,
 * so the creator must set them before attaching.
 */
package com.pellario.taukky.profile;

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

public class ProfileBlaukies extends Fragment{
	ListView blauky_list;
	ProfileBlaukyadapter adapter;
	/**
	 * Static so the adapter's fetch task can show and hide this loading view. It must be assigned
	 * before the adapter is created, which is why it is looked up first.
	 */
	public static  RelativeLayout blauky_feeding;
	BlaukyModelclass model;
	String user_id;
	String me_user_id;
	Button b1;
	Button b2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id=getArguments().getString("user_id");
		me_user_id=getArguments().getString("me_user_id");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		View view1=inflater.inflate(R.layout.profileblaukies_view, null);
		blauky_list=(ListView)view1.findViewById(R.id.profile_blaukies);
		blauky_feeding=(RelativeLayout)view1.findViewById(R.id.profile_blauky_feeding);
		adapter=new ProfileBlaukyadapter(getActivity(), user_id, me_user_id);
		blauky_list.setAdapter(adapter);
		blauky_list.setTag(model);
	    blauky_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adaptar, View selectedImage, int position, long arg3) {
				// The model goes into the intent whole under blauky_data.
				model=(BlaukyModelclass)adapter.getItem(position);
				Intent i=new Intent(getActivity(),ProfileVideo.class);
				i.putExtra("blauky_data", model);
			    startActivity(i);
			}
		});
		return view1;
	}
}
