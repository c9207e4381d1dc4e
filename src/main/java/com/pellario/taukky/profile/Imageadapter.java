/*
 * Fills a grid with one user's posts, fetched page by page from the server. The constructor sets
 * up the shared image loader and starts a GetTaukies task. Each task posts the user ids and a
 * start/count window, parses the JSON array into TaukiesModel rows off the UI thread, then on the
 * UI thread appends them to taukies and refreshes the grid. getView binds the thumbnail, like
 * count and a shortened duration; when it draws the last row it moves the window forward and
 * starts the next task. ProfileTaukies.loading_progres is shown and hidden around each fetch, so
 * it must exist before the adapter is built.
 */
package com.pellario.taukky.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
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
import com.pellario.taukky.model.TaukiesModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Imageadapter extends BaseAdapter {
	Context mcontext;
	TaukiesModel model;
	String user_id, me_user_id;
	LayoutInflater inflater;
	/**
	 * Rows shown in the grid; they are only changed on the UI thread, in onPostExecute.
	 */
	ArrayList<TaukiesModel> taukies;
	/**
	 * Request window: start is the offset sent to the server and endcount is the value sent as
	 * count. The first request uses 0 and 12.
	 */
	int start = 0, endcount = 12;
	/**
	 * Set once a response can't be parsed; after that, getView no longer requests pages.
	 */
	Boolean finish_flag = false;
	/**
	 * appvisit is still 0 when the constructor checks it, so every new adapter starts the first
	 * fetch. firstflag is 2 once a fetch has completed.
	 */
	int firstflag = 1, appvisit = 0;

	ImageLoader loader = ImageLoader.getInstance();

	/**
	 * Shows the default image while loading or when a post has no thumbnail URL, caches bitmaps in
	 * memory and on disk, and decodes as RGB_565, which uses half the memory of ARGB_8888.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_taukky)
			.showImageForEmptyUri(R.drawable.default_taukky).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public Imageadapter(Context context, String me_user, String tauky_user_id) {
		
		mcontext = context;
		loader.init(ImageLoaderConfiguration.createDefault(mcontext));
        me_user_id=me_user;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		taukies = new ArrayList<TaukiesModel>();
		user_id = tauky_user_id;
		if (appvisit == 0) {
			 // execute runs onPreExecute at once on this thread, so ProfileTaukies.loading_progres
			 // must already be set when the adapter is built.
			 new GetTaukies().execute(1);
		}
		appvisit = 1;
	}

	@Override
	public int getCount() {
		return taukies.size();
	}

	@Override
	public Object getItem(int position) {
		return taukies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.explore_gridview_layout,
					parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.taukytab_grid_image);
			holder.durations = (TextView) convertView
					.findViewById(R.id.explore_tauky_duration);
			holder.likescnt = (TextView) convertView
					.findViewById(R.id.profile_tauky_like_count);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// model is a shared field overwritten on every bind; it only holds the row being drawn.
		model = (TaukiesModel) getItem(position);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.likescnt.setText(model.GetLikeCount());

		loader.displayImage(model.GetTumbURL(), holder.imageView, option);
		
		String time = model.GetDuration();

		// The duration keeps only minutes and seconds. For "01:02:05" the hour is parsed and
		// dropped, and minutes and seconds lose their padding, giving 2:5 followed by a double
		// quote and a space.
		SimpleDateFormat sourceFormat = new SimpleDateFormat("hh:mm:ss");
		SimpleDateFormat desiredFormat = new SimpleDateFormat("m:s\" ");
		String desiredDateString = null;

		Date dt = null;
		try {
			dt = sourceFormat.parse(time);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// A duration that doesn't match the pattern leaves dt null, so the label is empty instead
		// of the bind failing.
		desiredDateString = dt == null ? "" : desiredFormat.format(dt);

		holder.durations.setText(desiredDateString);
		
		// Reached the last item: load the next page
		if (position == getCount() - 1 && !finish_flag && start != position + 1) {

			// getView can run several times for the same last row, and the start check lets only
			// the first of them send a request. Example: with 12 rows, drawing position 11 sets
			// start to 12 and endcount to 27. If that request fails at the network level,
			// finish_flag stays false, but start already matches, so the same row won't ask again.
			start = position + 1;
			endcount = start+15;
			 new GetTaukies().execute(1);
			

		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView durations;
		TextView likescnt;
	}

	public class GetTaukies extends AsyncTask<Integer, Integer, Integer> {

		String fetchtaukies_url = BuildConfig.SERVER + "/index.php/api/fetchClass/fetchTauky/format/json";
		ArrayList<TaukiesModel> page = new ArrayList<TaukiesModel>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProfileTaukies.loading_progres.setVisibility(View.VISIBLE);            	
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs off the UI thread and writes only to page and finish_flag, so taukies is never
			// touched here.
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(fetchtaukies_url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			nameValuePairs.add(new BasicNameValuePair("start", "" + start));
			nameValuePairs.add(new BasicNameValuePair("me_user_id",me_user_id));
			nameValuePairs.add(new BasicNameValuePair("count", "" + endcount));
			
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			try {
			 // BasicResponseHandler returns the body as a string and throws for a status of 300 or
			 // above. That exception and any I/O error land in the outer catches, leaving page
			 // empty and finish_flag unchanged.
			 String response = hc.execute(postMethod, res);
			 Log.i("Data", ""+response);
			
			 
			 
			 try{
				 // A body that isn't a JSON array, such as an object or an error page, throws here
				 // and marks the list finished.
				 JSONArray jarray=new JSONArray(response);
				 
				
				 int jarray_length=jarray.length();
				 
				 for(int i=0;i<jarray_length;i++) {
					 
                    JSONObject jobject=jarray.getJSONObject(i);
					
                    // getString throws when a key is missing, which stops the loop. Rows added to
                    // page before that row are still appended, but no further pages are requested.
                    String tauky_id=jobject.getString("id");  
        			
        			String owner_id=jobject.getString("users_id");
        			
        			// Media paths get the server address prepended; profile_pic is kept exactly as
        			// received.
        			String picture_thumb_url=BuildConfig.SERVER+jobject.getString("thumb_small_url");
        			String video_duration=jobject.getString("video_duration");
        			
        			String audio_url=BuildConfig.SERVER+jobject.getString("audio");
        			
        			String picture_url=BuildConfig.SERVER+jobject.getString("image");
        			String video_url=BuildConfig.SERVER+jobject.getString("video");
        			
        			String created_date=jobject.getString("created_date");
        			String nickname=jobject.getString("nickname");
        			String profile_pic=jobject.getString("profile_pic");
        			String isUserLiked=jobject.getString("like");
        			String like_count =jobject.getString("like_count");
					String comment_count= jobject.getString("comment_count");
					String caption=jobject.getString("caption");
					String tauky_url=jobject.getString("unique_url");
        			
                	// Rows are collected in response order and appended after the items already loaded.
                	page.add(new TaukiesModel(tauky_id, owner_id ,picture_thumb_url, video_duration, audio_url, picture_url, video_url, created_date, nickname, profile_pic, isUserLiked,like_count,comment_count,caption,tauky_url));
					
				 }
			 }catch(JSONException e){
				 
				 finish_flag = true; 
			 }catch(Exception ex){
				 finish_flag = true;
			 }
			 
			 
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			ProfileTaukies.loading_progres.setVisibility(View.GONE);
			// Appending and notifying together on the UI thread keeps the list and the grid's view
			// of it in step.
			taukies.addAll(page);
			notifyDataSetChanged();
			firstflag = 2;
			
		}
	}

}
