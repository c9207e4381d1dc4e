/*
 * Shows a user's taukies as a grid and opens a video screen for the tapped one. onCreate reads the
 * user_id and me_user_id arguments and sets up the shared image loader, and onCreateView later
 * passes both ids to Imageadapter, which backs the grid. A tap takes the TaukiesModel at that
 * position and passes it as the "tauky_data" extra to ProfileTaukkyVideo.
 */
package com.pellario.taukky.profile;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.R;
import com.pellario.taukky.model.TaukiesModel;

public class ProfileTaukies extends Fragment {

	String user_id ;
	String me_user_id;
	GridView profile_grid;
	TaukiesModel model;
	Imageadapter adapter;ImageLoader loader = ImageLoader.getInstance();

	DisplayImageOptions options;
	/**
	 * Static, so it points to the loading layout of the most recently created view and can be
	 * reached without an instance; it starts hidden.
	 */
	public static RelativeLayout loading_progres;
	RelativeLayout slide_progress;
	TextView actionbar_textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Unlike the profile page, these options keep images in memory and on disc, using the
		// launcher icon as the stub and empty-URI image.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The arguments must be present and are read here, before onCreateView builds the adapter
		// from them.
		user_id = getArguments().getString("user_id");
		me_user_id = getArguments().getString("me_user_id");	    						
		loader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view1 = inflater.inflate(R.layout.profiletaukies, null);
		
		
		profile_grid = (GridView) view1.findViewById(R.id.profiletauky_gridview);
		
		loading_progres = (RelativeLayout) view1.findViewById(R.id.loading_progress);
		loading_progres.setVisibility(View.GONE);
		slide_progress = (RelativeLayout) view1.findViewById(R.id.slide_progress);
		slide_progress.setVisibility(View.GONE);
		adapter = new  Imageadapter( getActivity(), me_user_id, user_id );
		            profile_grid.setAdapter(adapter);
		profile_grid.setTag(model);
		
		
		profile_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				model=(TaukiesModel) adapter.getItem(position);				
				Thread thread_tauky =new Thread(new Runnable() {
					
					@Override
					public void run() {					
						// The worker thread reads the item again at the same final position and
						// stores it in the shared model field before starting the video activity
						// with it.
						model = ((TaukiesModel) adapter
								.getItem(position));					
						Intent i = new Intent(getActivity(), ProfileTaukkyVideo.class);
						i.putExtra("tauky_data", model);
				    	 startActivity(i);    	     



					}
				});
				 thread_tauky.start();
			}
		});
	
	
		
		
		
      
    
		return view1;
	}

	





	public TextView getActionbar_textview() {
		return actionbar_textview;
	}

	public void setActionbar_textview(TextView actionbar_textview) {
		this.actionbar_textview = actionbar_textview;
	}
	

}
