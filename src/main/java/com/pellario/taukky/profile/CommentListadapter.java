/*
 * Fetches the comments for one item from the server and renders them as list rows with avatar,
 * nickname, text and a formatted time. The constructor starts a GetCommentors task at once. Its
 * background step posts a single form field and parses the reply into a JSONArray. Its UI-thread
 * step turns each entry into a CommentModel, appends it to the list and refreshes the view. The
 * task shows and hides CommentListFragments.commentload, so that static field must be set before
 * the adapter is created. dataChange empties the list and runs the same fetch again.
 */
package com.pellario.taukky.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.model.CommentModel;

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

public class CommentListadapter extends BaseAdapter {

	Context mcontext;
	LayoutInflater inflate;
	TaukyPrettyTimer pTimer;
	DisplayImageOptions option;
	ImageLoader load = ImageLoader.getInstance();
	boolean finish_flag = false;
	public static int lastposition = 0;
	CommentModel model;
	String user_id, me_user_id, type, tauky_id, taukyid;
	/**
	 * Backing list for getCount, getItem and getView; it grows only in onPostExecute and is
	 * emptied only by dataChange.
	 */
	ArrayList<CommentModel> commentmodel = new ArrayList<CommentModel>();

	public CommentListadapter(Activity fragmentActivity, String tauky_id,String user_id, String type) {
		this.mcontext = fragmentActivity;
		inflate = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.taukyid = tauky_id;
		this.type = type;
		pTimer = new TaukyPrettyTimer();
		// The profile_picture drawable shows while an image loads and when a row's picture URL is
		// empty; loaded images are cached in memory and on disk.
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_picture).showImageForEmptyUri(R.drawable.profile_picture).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		this.tauky_id = tauky_id;
		this.me_user_id =user_id;
		load.init(ImageLoaderConfiguration.createDefault(fragmentActivity));
		new GetCommentors().execute(1);
		lastposition = commentmodel.size();
	}

	@Override
	public int getCount() {
		return commentmodel.size();
	}

	@Override
	public Object getItem(int position) {
		return commentmodel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		// A row view is inflated only when there is none to recycle; recycled rows reuse the child
		// views stored in their ViewHolder tag.
		if (convertView == null) {
			mholder = new ViewHolder();
			convertView = inflate.inflate(R.layout.commentlistadapter, null);
			mholder.profile_image = (ImageView) convertView.findViewById(R.id.commenter_profile_picture);
			mholder.nickname = (TextView) convertView.findViewById(R.id.commentor_nickname);
			mholder.comments = (TextView) convertView.findViewById(R.id.comments_description);
			mholder.time = (TextView) convertView.findViewById(R.id.CommentTime);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}
		
		mholder.profile_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		model = (CommentModel) getItem(position);
		
		// Relative picture paths are served from the app's own host
		if (model.getProfilepicture().contains("https://graph.facebook.com/")	|| model.getProfilepicture().contains(BuildConfig.SERVER + "/")) {
			// A URL counts as absolute if it contains the Facebook graph host or the server base
			// followed by a slash anywhere in the string.
			load.displayImage(model.getProfilepicture(), mholder.profile_image, option);
		} else {
			// A relative path such as "/pics/a.jpg" is loaded from BuildConfig.SERVER +
			// "/pics/a.jpg".
			load.displayImage(BuildConfig.SERVER+ model.getProfilepicture(), mholder.profile_image, option);
		}
		mholder.nickname.setText(model.getNickname());
		mholder.comments.setText(model.getComments());
		// A time that fails to format is only logged, so the row still shows its nickname and
		// text, and the time view keeps whatever text it already had.
		try {
			mholder.time.setText(pTimer.GetPrettyTime(model.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mholder.nickname.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView profile_image;
		TextView nickname, comments, time;
	}

	public class GetCommentors extends AsyncTask<Integer, String, JSONArray> {
		InputStream is;
		String json = "";
		JSONArray jarray;

		@Override
		protected JSONArray doInBackground(Integer... params) {
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/commentClass/getComment/format/json");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The form has one field: its name is the type string and its value is tauky_id, so a
			// type of "blauky_id" posts blauky_id=<tauky_id>.
			nameValuePairs.add(new BasicNameValuePair(type, tauky_id));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// If the request fails, is stays null; the read below then throws, json stays
				// empty, the JSONArray parse fails and the task returns null.
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The body is decoded as ISO-8859-1, read line by line and rejoined with "\n"; any
				// read error is swallowed.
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
				// A body that is not a JSON array leaves jarray null, and onPostExecute handles
				// that case through its outer catch.
				jarray = new JSONArray(json);
			} catch (JSONException e) {
			}

			return jarray;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the calling thread as soon as execute is called, which is why the
			// fragment's static overlay must already be assigned.
			CommentListFragments.commentload.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			JSONObject jsonObject;
			try{
				// A null result makes length() throw; the outer catch sets finish_flag, and the
				// list is still refreshed and the overlay hidden.
				int jarray_length = result.length();
				for(int i = 0; i<jarray_length; i++){
					
					try {
						// Each element must be an array whose first item holds the comment, as in
						// [[{...}],[{...}]]. An element shaped otherwise, or one missing any of
						// the five keys, is skipped and sets finish_flag, while later elements are
						// still read.
						jsonObject = result.getJSONArray(i).getJSONObject(0);
						commentmodel.add(new CommentModel(jsonObject.getString("profile_pic"),jsonObject.getString("nickname"), jsonObject.getString("comment"), jsonObject.getString("users_id"), jsonObject.getString("comment_time")));
					} catch (JSONException e) {
						finish_flag = true;
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				finish_flag = true;
			}
			
			// New rows are appended to the existing ones, which is why dataChange clears the list
			// before fetching again, so that each comment appears once.
			notifyDataSetChanged();
			CommentListFragments.commentload.setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads from scratch: the list is emptied and a new fetch started, and the fresh rows appear
	 * when that fetch's onPostExecute calls notifyDataSetChanged.
	 */
	public void dataChange(){
		commentmodel.clear();
		new GetCommentors().execute(1);
	}
}
