/*
 * Lists the users who liked an item, loaded once from the server when the adapter is created. The
 * constructor starts GetLikers, which posts the id under the parameter name given as type_flag,
 * reads the body into a string and parses it as a JSON array off the UI thread. onPostExecute then
 * turns each entry into a ProfileModel, refreshes the list and hides the progress view.
 * LikersListFragments.likeload is shown and hidden around the fetch, so it must be set before this
 * adapter is constructed. getView binds a nickname and a profile picture.
 */
package com.pellario.taukky.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.model.ProfileModel;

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

public class Likerlistadapter extends BaseAdapter {

	Context mcontext;
	/**
	 * type is used as the POST parameter name for tauky_id, not as a value.
	 */
	String tauky_id, type;
	ArrayList<ProfileModel> profile_model;
	LayoutInflater inflator;
	ProfileModel model;
	ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions options;
	boolean finish_flag = false;
	int start = 0;
	int count = 15;

	public Likerlistadapter(Activity context, String type_id, String type_flag) {
		tauky_id = type_id;
		profile_model = new ArrayList<ProfileModel>();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_picture)
				.showImageForEmptyUri(R.drawable.profile_picture)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The image loader is a shared singleton, so it is only configured the first time.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		mcontext = context;
		type = type_flag;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GetLikers getlikers = new GetLikers();
		// execute calls onPreExecute right away on this thread, which needs
		// LikersListFragments.likeload to be non-null already.
		getlikers.execute(1);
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

	public static class ViewHolder {
		ImageView image;
		TextView text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		if (convertView == null) {
			mholder = new ViewHolder();
			convertView = inflator.inflate(R.layout.likerlistadapter, null);
			mholder.image = (ImageView) convertView
					.findViewById(R.id.likeradapter_image);
			mholder.text = (TextView) convertView
					.findViewById(R.id.likerdapter_nickname);

			convertView.setTag(mholder);

		} else {

			mholder = (ViewHolder) convertView.getTag();

		}
		model = (ProfileModel) this.getItem(position);

		// Relative image paths are served from the API host
		if (model.GetProfile_image().contains("https://graph.facebook.com/")
				|| model.GetProfile_image().contains(BuildConfig.SERVER + "/")) {
			loader.displayImage(model.GetProfile_image(), mholder.image,
					options);
		} else {

			// Example: a stored path of /pics/a.jpg becomes BuildConfig.SERVER followed by
			// /pics/a.jpg, while full Facebook Graph or server URLs are used unchanged.
			loader.displayImage(BuildConfig.SERVER + model.GetProfile_image(),
					mholder.image, options);
		}

		mholder.text.setText(model.GetProfile_Nickname());

		return convertView;
	}

	public class GetLikers extends AsyncTask<Integer, String, JSONArray> {

		InputStream is;
		JSONArray jarray;
		String json = "";

		@Override
		protected JSONArray doInBackground(Integer... params) {

			DefaultHttpClient hc = new DefaultHttpClient();

			HttpPost postMethod = new HttpPost(
					BuildConfig.SERVER + "/index.php/api/likeClass/fetchLike/format/json");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The request always asks for the first 20 likers from offset 0; later pages are never
			// fetched.
			nameValuePairs.add(new BasicNameValuePair(type, tauky_id));
			nameValuePairs.add(new BasicNameValuePair("start", "" + 0));
			nameValuePairs.add(new BasicNameValuePair("count", "" + 20));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {

				// If the request fails, is stays null. The reader below then throws, the empty
				// catch leaves json as an empty string, JSONArray rejects it, and jarray is
				// returned as null.
				HttpResponse httpResponse = hc.execute(postMethod);

				HttpEntity httpEntity = httpResponse.getEntity();

				is = httpEntity.getContent();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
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

				jarray = new JSONArray(json);
			} catch (JSONException e) {

			}
			return jarray;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LikersListFragments.likeload.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			try {

				// A null result throws here and is caught below, leaving the list empty and
				// finish_flag set.
				int jarray_length = result.length();
				for (int i = 0; i < jarray_length; i++) {
					try {

						// Each element of the response is itself an array whose first object holds
						// the user fields. An element without that shape, or missing a field, is
						// skipped while the rest still load.
						JSONObject jobject = result.getJSONArray(i)
								.getJSONObject(0);

						// The last argument is the element's index in the response.
						profile_model.add(new ProfileModel(jobject.getString("fname"),jobject
										.getString("profile_pic"), jobject
										.getString("nickname"), jobject
										.getString("id"), jobject
										.getString("email"), i));
					} catch (JSONException e) {
						finish_flag = true;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

				finish_flag = true;

			}

			notifyDataSetChanged();
			LikersListFragments.likeload.setVisibility(View.GONE);
		}

	}

}
