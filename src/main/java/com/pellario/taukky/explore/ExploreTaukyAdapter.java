/*
 * Backs a paged grid of Tauky items. Construction starts a GetTaukies fetch, getView binds each
 * TaukiesModel to a recycled cell, and showing the last cell requests the next range. GetTaukies
 * posts a form to the fetchTauky endpoint in the background and builds a private page list from
 * the JSON array. On the UI thread it appends that list to taukies and refreshes the grid. Paging
 * uses start and endcount, and finish_flag stops further requests once a response fails to parse.
 */
package com.pellario.taukky.explore;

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

public class ExploreTaukyAdapter extends BaseAdapter {
	/**
	 * Cells in display order, only ever appended to by onPostExecute.
	 */
	ArrayList<TaukiesModel> taukies;
	Context mcontext;
	LayoutInflater inflater;
	TaukiesModel  model;
	String user_id,me_user_id;
	/**
	 * The first request posts start 0 and count 12. fetch_status picks the body: 2 sends security
	 * fields, 1 sends follow, and anything else sends an empty form.
	 */
	int start = 0,endcount = 12,fetch_status;
	Boolean finish_flag = false;
	int firstflag = 1;
	ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_taukky)
	.showImageForEmptyUri(R.drawable.default_taukky).cacheInMemory()
	.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();


	public ExploreTaukyAdapter(Context c,String me_user_ids,int fetch_status){
		mcontext = c;
		loader.init(ImageLoaderConfiguration.createDefault(mcontext));
		me_user_id = me_user_ids;
		inflater = (LayoutInflater) mcontext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		taukies = new ArrayList<TaukiesModel>();
		// user_id only mirrors me_user_id; the request posts me_user_id.
		this.user_id = me_user_id;
		this.fetch_status = fetch_status;
		// Starts loading at once; the grid stays empty until the first page arrives.
		new GetTaukies().execute(1);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating against parent without attaching lets the cell keep the layout params its
			// XML declares for that parent.
			convertView = inflater.inflate(R.layout.explore_gridview_layout, parent, false);
			holder.imageView = (ImageView)convertView.findViewById(R.id.taukytab_grid_image);
			holder.durations = (TextView)convertView.findViewById(R.id.explore_tauky_duration);
			holder.likecount = (TextView)convertView.findViewById(R.id.profile_tauky_like_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		model = (TaukiesModel) getItem(position);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Shows the stub drawable while loading and for an empty URL, with caching as set in
		// option.
		loader.displayImage(model.GetTumbURL(), holder.imageView, option);
		String time = model.GetDuration();
		SimpleDateFormat sourceFormat = new SimpleDateFormat("hh:mm:ss");
		SimpleDateFormat desiredFormat = new SimpleDateFormat(
		"m:s\" ");
		Date dt = null;
		try {
			// Reads a value such as 00:02:30 as hours, minutes and seconds, which the desired
			// format then prints as 2:30 followed by a double quote.
			dt = sourceFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A failed parse leaves dt null and gives an empty label, so a recycled cell does not keep
		// the previous item's duration.
		String desiredDateString1 = dt == null ? "" : desiredFormat.format(dt);
		// A like count of 0 shows as an empty label rather than the digit.
		if(Integer.parseInt(model.GetLikeCount()) == 0){
			holder.likecount.setText("");
		}else{
			holder.likecount.setText(model.GetLikeCount());
		}
		holder.durations.setText(desiredDateString1);
		// Last cell shown: load the next page
		if(position == getCount()-1 && finish_flag==false && start != position + 1){
			// Example: with 12 cells loaded, showing position 11 sets start to 12 and endcount to
			// 27; the start check keeps a redraw of position 11 from fetching the same range
			// again.
			start = position + 1;
			endcount = start + 15;			
			new GetTaukies().execute(1);
		}	
		return convertView;
	}
	class ViewHolder {
		ImageView imageView;
		TextView durations,likecount;
	}
	public class GetTaukies extends AsyncTask<Integer, Integer, Integer> {
		String fetchtaukies_url = BuildConfig.SERVER + "/index.php/api/fetchClass/fetchTauky/format/json";
		/**
		 * Filled on the background thread and handed to taukies only in onPostExecute.
		 */
		ArrayList<TaukiesModel> page = new ArrayList<TaukiesModel>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading indicator held statically by Taukyfragment until onPostExecute
			// hides it.
			Taukyfragment.taky_loading.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Integer doInBackground(Integer... arg0) {
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(fetchtaukies_url);
			List<NameValuePair> nameValuePairs;		
			nameValuePairs = new ArrayList<NameValuePair>(2);
			if(fetch_status == 2){
				// Posts security as 1, together with the range and the user id.
				nameValuePairs.add(new BasicNameValuePair("security", "1"));
				nameValuePairs.add(new BasicNameValuePair("start", start+""));
				nameValuePairs.add(new BasicNameValuePair("count", endcount+""));
				nameValuePairs.add(new BasicNameValuePair("me_user_id", me_user_id));
			}else if(fetch_status == 1){
				nameValuePairs.add(new BasicNameValuePair("me_user_id", me_user_id));
				nameValuePairs.add(new BasicNameValuePair("follow", "1"));
				nameValuePairs.add(new BasicNameValuePair("start", start+""));
				nameValuePairs.add(new BasicNameValuePair("count", endcount+""));
			}
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
			
				e1.printStackTrace();
			}
			try{
				// A non-success status makes BasicResponseHandler throw; the
				// ClientProtocolException catch logs it without setting finish_flag, and page
				// stays empty.
				String response = hc.execute(postMethod, res);
				
				try{
					JSONArray jarray = new JSONArray(response);
					int jarray_length = jarray.length();
					for(int i=0; i<jarray_length; i++){
						JSONObject jobject = jarray.getJSONObject(i);				
						// Thumbnail, image and video paths are prefixed with the server base URL
						// directly, and audio with an added slash. A missing field throws out of
						// the loop, keeps the rows already added and sets finish_flag.
						page.add(new TaukiesModel(jobject.getString("id"), jobject.getString("users_id"),BuildConfig.SERVER+jobject.getString("thumb_small_url"),
								jobject.getString("video_duration"), BuildConfig.SERVER + "/"+jobject.getString("audio"), BuildConfig.SERVER+jobject.getString("image"), BuildConfig.SERVER +jobject.getString("video"), 
								jobject.getString("created_date"), jobject.getString("nickname"), jobject.getString("profile_pic"), jobject.getString("like"), 
								jobject.getString("like_count"), jobject.getString("comment_count"),jobject.getString("caption"),jobject.getString("unique_url")));


					}
				}catch(JSONException e){
					finish_flag = true;
				}catch (Exception e) {
					finish_flag = true;		
				}

			}catch (ClientProtocolException e) {
				e.printStackTrace();			
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Always returns 1; the outcome is carried by page and finish_flag.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Taukyfragment.taky_loading.setVisibility(View.INVISIBLE);
			// Runs on the UI thread, so taukies changes only on the thread that reads it for the
			// grid.
			taukies.addAll(page);
			if(firstflag == 1){
				
			}else{
				notifyDataSetChanged();
			}
			// This call runs on every completion, including the first, so each page appears as
			// soon as it arrives.
			notifyDataSetChanged();
			firstflag  = 2;
		}
	}
}
