/*
 * Loads a paged list of profiles for one user from the server and renders each as a row with
 * avatar, name, nickname and a follow toggle. The constructor starts the first GetFollower task.
 * getView starts the next page when the last row is drawn, using start and count as the request
 * window, and each task's onPostExecute appends the new ProfileModels and refreshes the list. Once
 * a reply or any of its entries fails to parse, finish_flag stops further paging. A follow click
 * flips the row model's state, updates the button at once and starts a SetFollowUnfollow task.
 */
package com.pellario.taukky.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.model.ProfileModel;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.BufferedReader;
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

public class Followerlist_adapter extends BaseAdapter {

	Context mcontext;
	/**
	 * Request window sent with each fetch: the first fetch asks for start=0 and count=15, and each
	 * later page moves start to the current row count and sets count to start + 15.
	 */
	int start = 0, count = 15;
	DisplayImageOptions option;
	ImageLoader load;
	ArrayList<ProfileModel> profile_model;
	String user_id, type, me_user_id;
	ProfileModel model;
	/**
	 * Set when a fetch result or any entry in it fails to parse; once it is set, getView requests
	 * no more pages.
	 */
	Boolean finish_flag = false;
	LayoutInflater inflater;
	ApplicationSettings appsettings;
	public Followerlist_adapter(Context applicationContext, String type,
			ImageLoader loader, DisplayImageOptions options, String user_id, String me_user_id) {
		this.mcontext = applicationContext;
		this.inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.load = loader;
		this.option = options;
		this.type = type;
		this.user_id = user_id;
		appsettings = new ApplicationSettings(mcontext);
		// The viewer's id is read from ApplicationSettings here; this value hides the follow
		// button on the viewer's own row and is sent with every request.
		this.me_user_id = appsettings.getuserId();
		profile_model = new ArrayList<ProfileModel>();
		new GetFollower().execute(1);

	}

	@Override
	public int getCount() {
		return profile_model.size();
	}

	@Override
	public Object getItem(int position) {
		return profile_model.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.followlistadapter_design,
					parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.follower_profileimage);
			holder.name = (TextView) convertView
					.findViewById(R.id.follower_name);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.follower_nickname);
			holder.follow = (Button) convertView
					.findViewById(R.id.follow_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		model = (ProfileModel) getItem(position);
		holder.nickname.setText(model.GetProfile_Nickname());
		holder.name.setText(model.GetProfileName());
		// The button carries the row's model, so the click handler acts on whichever row this
		// recycled view is showing now.
		holder.follow.setTag(model);
		// The viewer's own row gets no follow button; the id comparison ignores case.
		if (model.Getfollower_id().equalsIgnoreCase(me_user_id)) {
			holder.follow.setVisibility(View.GONE);
		} else {
			holder.follow.setVisibility(View.VISIBLE);
		}
		// Any value other than "Yes", compared ignoring case, is drawn as not followed.
		if (model.isFollowing().equalsIgnoreCase("Yes")) {
			holder.follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);
			holder.follow.setText("following");
		} else {
			holder.follow.setBackgroundResource(R.drawable.ps__button_dropbox);
			holder.follow.setText("follow");
		}
		// Reaching the last row loads the next page
		if (position == getCount() - 1 && !finish_flag && start != position + 1) {
			// Example: with 15 rows, drawing position 14 sets start to 15 and count to 30 and
			// fetches again. Until new rows arrive, redrawing row 14 finds start already at 15 and
			// sends nothing. If that fetch brings no rows, the last row stays 14 and paging stops
			// there.
			start = position + 1;
			count = start + 15;
			new GetFollower().execute(1);
		}
		// A relative picture path is prefixed with BuildConfig.SERVER; URLs containing the
		// Facebook graph host or the server base plus a slash are used unchanged.
		if (model.GetProfile_image().contains("https://graph.facebook.com/")|| model.GetProfile_image().contains(BuildConfig.SERVER + "/"))
			load.displayImage(model.GetProfile_image(), holder.imageView,option);
		else
			load.displayImage(BuildConfig.SERVER+ model.GetProfile_image(), holder.imageView, option);

		holder.follow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The model comes from the button tag rather than a captured position. "No" flips
				// to "Yes" and "yes" to "No", both ignoring case, and this row's button changes
				// right away without waiting for the server.
				ProfileModel followmodel = (ProfileModel) v.getTag();
				if (followmodel.isFollowing().equalsIgnoreCase("No")) {
					followmodel.SetFollowing("Yes", followmodel.Getfollower_id());
					holder.follow.setText("following");
					holder.follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);
				} else if (followmodel.isFollowing().equalsIgnoreCase("yes")) {
					followmodel.SetFollowing("No", followmodel.Getfollower_id());
					holder.follow.setText("Follow");
					holder.follow.setBackgroundResource(R.drawable.ps__button_dropbox);
				}
				// The request is started on every click, including one where the flag was neither
				// yes nor no and nothing was flipped.
				new SetFollowUnfollow(followmodel.Getfollower_id(),me_user_id).execute(1);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name, nickname;
		ImageView imageView;
		Button follow;
	}

	public class GetFollower extends AsyncTask<Integer, Integer, JSONArray> {
		InputStream is;
		String json = "", response;
		JSONArray jObj = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Follow_Follower.follow_layout.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/followClass/getFollower/format/json");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			nameValuePairs.add(new BasicNameValuePair("type", type));
			nameValuePairs.add(new BasicNameValuePair("me_user_id", me_user_id));
			// start and count are read when the background step runs, so they carry the values
			// that getView set just before calling execute.
			nameValuePairs.add(new BasicNameValuePair("start", start+""));
			nameValuePairs.add(new BasicNameValuePair("count", count+""));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// If the request fails, is stays null, the read below fails, json stays empty and
				// jObj remains null.
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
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
				// A body that is not a JSON array leaves jObj null; onPostExecute's outer catch
				// then sets finish_flag.
				jObj = new JSONArray(json);
			} catch (JSONException e) {
			}
			return jObj;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			JSONObject jsonObject;
			try {
				int jarray_length = result.length();
				for(int i = 0; i<jarray_length; i++){
					try {
						// Each element's first object is one profile, as in [[{...}],[{...}]]. A
						// bad element is skipped and sets finish_flag while the rest of the page
						// is still added. The last argument, i, is the index within this page, so
						// it restarts at 0 on each page.
						jsonObject = result.getJSONArray(i).getJSONObject(0);
						profile_model.add(new ProfileModel(jsonObject.getString("name"),jsonObject.getString("profile_pic"), jsonObject.getString("nickname"), jsonObject.getString("id"),jsonObject.getString("me_following"), i));
					} catch (JSONException e) {
						finish_flag = true;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				finish_flag = true;
			}
			// New rows are appended after earlier pages, and the overlay is hidden even when the
			// fetch failed.
			notifyDataSetChanged();
			Follow_Follower.follow_layout.setVisibility(View.GONE);
		}
	}
}
