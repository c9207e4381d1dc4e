/*
 * Shows one user's profile header: it loads the user's data from the server in a background task,
 * fills in the name, status, follower counts and picture, and wires buttons for following,
 * settings and the follower lists. onCreate builds the image options and sets up the shared image
 * loader. onCreateView then finds the views and reads the user_id and me_user_id arguments before
 * it starts Taukers, because the task and every listener read those fields. Taukers posts both
 * ids, parses the JSON reply and stores the values in fields that the settings and follow
 * listeners read later, so those listeners see nulls until the reply arrives.
 */
package com.pellario.taukky.profile;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.setting.ProfileSetting;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePageone extends Fragment {

	/**
	 * Picture address after Taukers normalises it: kept as is when the server value already has
	 * one of the two known prefixes, otherwise the server base plus the value.
	 */
	String Profile_url = null;
	ImageLoader loader = ImageLoader.getInstance();
	ImageView profile_image;
	TextView name, following, follower, status;
	/**
	 * Upload counts stay "0" until the reply overwrites them, then appear in Profile_summery's
	 * counters.
	 */
	String uploadtauky = "0";
	String upload_blauky = "0";
	Button follow, profile_settingbut;

	String nick_name = null;
	String names = null;
	String email = null;
	String followers = null, followingss = null;


	String user_id;
	String me_user_id;
	RelativeLayout profile_infobar;
	/**
	 * Static, so every instance shares it; set to true just before the settings screen is started.
	 */
	public static boolean setting_flag = false;
	ActionBar actionbar;
	String setting_pic;
	/**
	 * Holds "yes" or "no" from the server; the follow button flips it locally so the next tap
	 * takes the other branch.
	 */
	String me_following;
	ApplicationSettings appsettings ;
	int savestate;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	   
		appsettings = new ApplicationSettings(getActivity());
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_pic)
				.showImageForEmptyUri(R.drawable.profile_pic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		actionbar = getActivity().getActionBar();
	}

	DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view1 = inflater.inflate(R.layout.profilepageone, null);
		name = (TextView) view1.findViewById(R.id.profilename_nickname);

		follow = (Button) view1.findViewById(R.id.profile_follow_button);
		follower = (TextView) view1.findViewById(R.id.textView4);		
		
		following = (TextView) view1.findViewById(R.id.textView1);
		profile_image = (ImageView) view1.findViewById(R.id.profile_image);
		profile_settingbut = (Button) view1.findViewById(R.id.profile_setting);
		status = (TextView) view1.findViewById(R.id.profile_status);
		profile_infobar = (RelativeLayout) view1
				.findViewById(R.id.profile_info_loading);
		// Stays hidden until Taukers.onPreExecute shows it.
		profile_infobar.setVisibility(View.GONE);

		
		// Both ids must be in the arguments, because a missing user_id makes equalsIgnoreCase
		// throw. On one's own profile the follow button is hidden; on other profiles the settings
		// button is hidden and the status view is disabled, and a disabled view delivers no
		// clicks, so the status listener opens settings only on one's own profile.
		user_id = getArguments().getString("user_id");
		me_user_id = getArguments().getString("me_user_id");
		if (user_id.equalsIgnoreCase(me_user_id)) {
			follow.setVisibility(View.GONE);
		} else {
			profile_settingbut.setVisibility(View.GONE);
			status.setEnabled(false);
		}
		following.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				following.setTextColor(Color.parseColor("#0B0915"));
				// onClick already runs on the UI thread, so runOnUiThread runs this at once. It
				// puts a "following" Follow_Follower in the profile container and records
				// "Following" in ProfileApp's back stack, so the host activity must be a
				// ProfileApp.
				Runnable f_thread = new Runnable() {
					
					@Override
					public void run() {
						FragmentManager frag_manager = getFragmentManager();
						FragmentTransaction fragmentTransaction = frag_manager
								.beginTransaction();
						
						((ProfileApp)getActivity()).setBacknav_stack("Following");
						Follow_Follower folwflwr = new Follow_Follower();
						Bundle data = new Bundle();
						data.putString("user_id", user_id);
						data.putString("type", "following");
						folwflwr.setArguments(data);
						fragmentTransaction.replace(R.id.profile_container,
								folwflwr);
						fragmentTransaction.commit();
						
					}
				};
				getActivity().runOnUiThread(f_thread);
				
			}
		});
		
		follower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Same swap as the following list, with type "follower" and back-stack label
				// "Follower".
				Runnable it_follower = new Runnable() {
					
					@Override
					public void run() {
						FragmentManager frag_manager = getFragmentManager();
						FragmentTransaction fragmentTransaction = frag_manager
								.beginTransaction();						
						Follow_Follower folwflwr = new Follow_Follower();
						((ProfileApp)getActivity()).setBacknav_stack("Follower");
						Bundle data = new Bundle();
						data.putString("user_id", user_id);
						data.putString("type", "follower");
						folwflwr.setArguments(data);
						fragmentTransaction.replace(R.id.profile_container,
								folwflwr);
						fragmentTransaction.commit();
						
					}
				};
				
				getActivity().runOnUiThread(it_follower);
			}
		});
		


		follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// me_following is null until Taukers stores it, so a tap before then matches
				// neither branch and does nothing. Both branches start SetFollowUnfollow with the
				// same ids; only the button look and the local flag differ, e.g. "yes" shows the
				// "follow" label and becomes "no".
				if ("yes".equalsIgnoreCase(me_following)) {
					new SetFollowUnfollow(user_id, me_user_id)
							.execute(1);
					follow.setBackgroundResource(R.drawable.ps__button_dropbox);
					follow.setText("follow");
					me_following ="no";
				} else if ("no".equalsIgnoreCase(me_following)) {
					new SetFollowUnfollow(user_id, me_user_id)
							.execute(1);
					follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);
					follow.setText("following");
					me_following ="yes";
				}

			}
		});

		profile_settingbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settings_intent = new Intent(getActivity(),
						ProfileSetting.class);
				settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sends the raw picture value as received and the fetched name, while the status
				// listener below sends the normalised Profile_url and the name as shown on screen.
				settings_intent.putExtra("profile_image", setting_pic);
				settings_intent.putExtra("nickname", nick_name);
				settings_intent.putExtra("email", email);
				settings_intent.putExtra("name", names);
				settings_intent.putExtra("status", status.getText().toString());
				setting_flag = true;
				startActivity(settings_intent);
			}
		});
		status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent settings_intent = new Intent(getActivity(),
						ProfileSetting.class);
				settings_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settings_intent.putExtra("profile_image", Profile_url);
				settings_intent.putExtra("nickname", nick_name);
				settings_intent.putExtra("email", email);
				settings_intent.putExtra("name", name.getText().toString());
				settings_intent.putExtra("status", status.getText().toString());
				setting_flag = true;
				startActivity(settings_intent);
			}
		});



		// Started only after every view and listener is set, since onPostExecute writes into those
		// views.
		new Taukers().execute(1);
		return view1;
	}

	public class Taukers extends AsyncTask<Integer, Integer, JSONObject> {
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		ProgressDialog pdialog;
		String response;

		JSONArray taukies = null;
		String stats;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			profile_infobar.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(Integer... arg0) {
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(
					BuildConfig.SERVER + "/index.php/api/fetchClass/fetchTauker/format/json");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Concatenating with "" turns a null id into the text "null" rather than failing.
			nameValuePairs.add(new BasicNameValuePair("user_id", ""+user_id));
			nameValuePairs.add(new BasicNameValuePair("me_user_id", ""+me_user_id));

			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException ee) {

				ee.printStackTrace();
			}

			try {
				// If the request failed, is is still null, so the reader throws, the empty catch
				// swallows it and json stays "". Parsing "" then throws JSONException, null is
				// returned, and onPostExecute shows the server error toast.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();

			} catch (Exception e) {

			}
			try {

				jObj = new JSONObject(json);

			} catch (JSONException e) {

			}
			return jObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);			
			String p_url= null;
			if (result != null) {
				try {
					// getString throws when a key is missing, which skips every later key in this
					// block, including profile_pic; the UI block below still runs.
					email = result.getString("email");
					names = result.getString("name");
					stats = result.getString("status");
					nick_name = result.getString("nickname");
					followers = result.getString("followers");
					followingss = result.getString("following");
					uploadtauky = result.getString("uploaded_tauky");
					upload_blauky = result.getString("uploaded_blauky");
					me_following = result.getString("me_following");
					p_url = result.getString("profile_pic");
					status.setText(stats);

					setting_pic = p_url;
					// Relative picture paths are prefixed with the server address
					if (p_url.contains("https://graph.facebook.com/") || p_url.contains(BuildConfig.SERVER + "/") ) {
						Profile_url = result.getString("profile_pic");
					} else if (p_url != null) {
						Profile_url = BuildConfig.SERVER+result.getString("profile_pic");
					}

					try {
						taukies = result.getJSONArray("taukies");

					} catch (JSONException jex) {
						jex.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {

					
					// This placeholder is replaced by the fetched name further down unless a step
					// in between throws.
					name.setText("Write some text.........");
					((ProfileApp)getActivity()).update_actionbar_text(nick_name);
								
					following.setText("Following(" + followingss + ")");
					follower.setText("Follower(" + followers + ")");

					getActivity().setTitle(names);
					// The comparison ignores case, so "yes" and "Yes" both give the following
					// style, matching the click handler's checks.
					if(me_following.equalsIgnoreCase("Yes"))
					{
						follow.setText("following");
						follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);
					}else{
						follow.setText("Follow");
						follow.setBackgroundResource(R.drawable.ps__button_dropbox);
					}
					if(Profile_url != null)
					{
						// Clearing the memory cache and deleting this URL's disc-cached file
						// forces a fresh download, so a picture replaced under the same address is
						// shown.
						loader.clearMemoryCache();
						   File file = loader.getDiscCache().get(Profile_url);
						   if (file.exists()){
						       file.delete();
						   }
					loader.displayImage(Profile_url,
							profile_image, options);
					}
					else
					{
						profile_image.setImageResource(R.drawable.profile_pic);	
						
					}

					// These counters are static fields of Profile_summery; if one is unset, the
					// exception is caught below and the remaining steps are skipped.
					Profile_summery.taukky_count.setText("(" + uploadtauky
							+ ")");
					Profile_summery.blaukky_count.setText("(" + upload_blauky
							+ ")");

					name.setText(names);


					// The nickname is saved to the app settings only when viewing one's own
					// profile.
					if(nick_name != null && user_id.equalsIgnoreCase(me_user_id)){
						
						appsettings.insertNickname(nick_name);}

					// The loading bar is hidden only when every step above has succeeded.
					profile_infobar.setVisibility(View.GONE);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), " Server Error", 1000)
						.show();
			}
		}
	};
	
	
	

}
