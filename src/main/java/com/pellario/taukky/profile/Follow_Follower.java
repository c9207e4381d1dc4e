/*
 * Shows a list of users linked to one profile, chosen by the "type" argument, and opens a profile
 * summary when one is tapped. onCreate sets up the image options and reads user_id and type from
 * the arguments; the viewer's id comes from ApplicationSettings. onCreateView publishes the
 * loading overlay through a static field, then hands these values to a Followerlist_adapter, which
 * fetches and pages the rows itself. Tapping a row swaps a Profile_summery into the profile
 * container.
 */
package com.pellario.taukky.profile;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.R;
import com.pellario.taukky.model.ProfileModel;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

public class Follow_Follower extends Fragment {

	String type, user_id, me_user_id;
	Followerlist_adapter adapter;
	ListView flist;
	public static RelativeLayout follow_layout;
	DisplayImageOptions options;
	ImageLoader loader = ImageLoader.getInstance();
	ProfileModel model;
	ApplicationSettings appsettings;
	View action_view;
	ActionBar actionbar;
	TextView actionbar_text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_picture).showImageForEmptyUri(R.drawable.profile_picture).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// The shared ImageLoader is configured here, before the adapter created in onCreateView
		// starts displaying images with these options.
		loader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		user_id = getArguments().getString("user_id");
		appsettings = new ApplicationSettings(getActivity());	
		me_user_id = appsettings.getuserId();
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.follow_follower, null);
		flist = (ListView) view.findViewById(R.id.folfolrlist);
		// Set before the adapter two lines below is built, since its constructor starts a
		// GetFollower task whose onPreExecute shows this static overlay straight away.
		follow_layout = (RelativeLayout) view.findViewById(R.id.follow_request_layout);
		follow_layout.setVisibility(View.GONE);
		adapter = new Followerlist_adapter(getActivity(), type, loader,options, user_id, me_user_id);
		flist.setAdapter(adapter);
		flist.setTag(model);
		flist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				Profile_summery summery = new Profile_summery();
				Bundle data = new Bundle();
				// The summary opens for the tapped row's follower id, and the viewer's id is
				// passed along as me_user_id; the transaction replaces whatever
				// R.id.profile_container currently holds.
				model = (ProfileModel) adapter.getItem(position);
				String userid = model.Getfollower_id();
				data.putString("user_id", userid);
				data.putString("me_user_id", me_user_id);
				summery.setArguments(data);
				fragmentTransaction.replace(R.id.profile_container, summery);
				fragmentTransaction.commit();
			}
		});
		return view;
	}

}
