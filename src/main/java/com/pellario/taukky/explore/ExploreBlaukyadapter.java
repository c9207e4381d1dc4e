/*
 * Backs an endlessly scrolling list of Blauky items. The constructor starts a first GetBlaukies
 * fetch, getView binds each loaded BlaukyModelclass to a recycled row, and showing the last row
 * starts a fetch for the next range. Each GetBlaukies task posts a form to the fetchBlauky
 * endpoint on a background thread and parses the JSON array into its own page list. Only on the UI
 * thread does it append that page to blaukymodel and refresh the list. Paging state lives in
 * start, count and finish_flag, which getView advances and the task reads; once finish_flag is
 * set, getView requests no further page.
 */
package com.pellario.taukky.explore;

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
import com.pellario.taukky.model.BlaukyModelclass;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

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

public class ExploreBlaukyadapter extends BaseAdapter {
	/**
	 * Rows in display order; only onPostExecute adds to it, so getCount grows page by page and
	 * nothing is removed.
	 */
	ArrayList<BlaukyModelclass> blaukymodel;
	Context mcontext;
	LayoutInflater inflate;
	DisplayImageOptions options;
	ImageLoader loader = ImageLoader.getInstance();
	BlaukyModelclass model;
	/**
	 * Range posted to the server: start is the first index wanted and count is posted with it; the
	 * first request posts start 0 and count 10.
	 */
	int start = 0, count = 10;
	String user_id, me_user_id;
	ApplicationSettings appsetting;
	/**
	 * Set when a response or one of its rows fails to parse; once true, getView stops requesting
	 * pages for this adapter.
	 */
	Boolean finish_flag = false;
	int firstflag = 1;
	/**
	 * Picks the request body: 2 posts security with paging fields, 1 posts follow with paging
	 * fields, and any other value posts an empty form.
	 */
	int fetch_status;

	public ExploreBlaukyadapter(Activity activity, String me_user_id,
			int fetch_status) {
		mcontext = activity;
		inflate = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blaukymodel = new ArrayList<BlaukyModelclass>();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_taukky)
				.showImageForEmptyUri(R.drawable.default_taukky)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		appsetting = new ApplicationSettings(activity);
		this.me_user_id = me_user_id;
		this.fetch_status = fetch_status;
		// Sets up the shared ImageLoader singleton with default settings from this context before
		// any row calls displayImage.
		loader.init(ImageLoaderConfiguration.createDefault(mcontext));
		// Fetches the first page at once, so the list fills without any caller action; getCount
		// stays 0 until that task finishes.
		new GetBlaukies().execute(1);
	}

	@Override
	public int getCount() {
		return  blaukymodel.size();
	}

	@Override
	public Object getItem(int position) {
		return blaukymodel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		// Only a new row inflates and looks up its four child views; a recycled convertView reuses
		// the holder stored in its tag.
		if (convertView == null) {
			mholder = new ViewHolder();
			convertView = inflate.inflate(R.layout.catagory_item_layout_server,
					null);
			mholder.tumbnail_image = ((ImageView) convertView
					.findViewById(R.id.blauky_image1));
			mholder.blauky_comments = (TextView) convertView
					.findViewById(R.id.blauky_caption);
			mholder.blauky_length = (TextView) convertView
					.findViewById(R.id.blauky_duration1);
			mholder.like_count = (TextView) convertView
					.findViewById(R.id.Blauky_like_count_tumbnail);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}
		model = (BlaukyModelclass) getItem(position);
		mholder.blauky_comments.setText(model.GetblaukyCaption());
		// Turns a duration such as 00:01:05 into the label 1:5 followed by a double quote, reading
		// hours, minutes and seconds and printing minutes and seconds without padding.
		SimpleDateFormat sourceFormat = new SimpleDateFormat("hh:mm:ss");
		SimpleDateFormat desiredFormat = new SimpleDateFormat("m:s\" ");
		Date dt = null;
		try {
			// If parsing fails, dt stays null; format then throws and the catch below skips
			// setting this row's duration label.
			dt = sourceFormat.parse(model.GetblaukyDuration());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mholder.like_count.setText(model.GetLikecount());
		String desiredDateString1;
		try {
			desiredDateString1 = desiredFormat.format(dt);

			mholder.blauky_length.setText(desiredDateString1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Shows the stub drawable while loading and when the thumbnail URL is empty, with memory
		// and disk caching as set in options.
		loader.displayImage(model.GetblaukyTumbUrl(), mholder.tumbnail_image,
				options);
		mholder.tumbnail_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Last row shown: load the next page
		if (position == getCount() - 1 && finish_flag == false && start != position + 1) {
			// Example: with 10 rows loaded, showing position 9 sets start to 10 and count to 25;
			// drawing position 9 again does not refetch, because start already equals 10.
			start = position + 1;
			count = start + 15;
			new GetBlaukies().execute(1);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView tumbnail_image;
		TextView blauky_comments, blauky_length, like_count;
	}

	public class GetBlaukies extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Endpoint path appended to the build-time server base URL.
		 */
		String fetchtaukies_url = BuildConfig.SERVER + "/index.php/api/fetchClass/fetchBlauky/format/json";
		JSONArray jarray;
		/**
		 * Each task collects into its own list, so the background thread never writes to
		 * blaukymodel while the adapter reads it.
		 */
		ArrayList<BlaukyModelclass> page = new ArrayList<BlaukyModelclass>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading indicator held statically by BlaukyFragments; onPostExecute hides
			// it again.
			BlaukyFragments.blauky_loading.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Integer doInBackground(Integer... arg0) {
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(fetchtaukies_url);
			List<NameValuePair> nameValuePairs;
			nameValuePairs = new ArrayList<NameValuePair>(2);
			if (fetch_status == 2) {
				nameValuePairs.add(new BasicNameValuePair("security", "2"));
				nameValuePairs.add(new BasicNameValuePair("start", ""+start));
				nameValuePairs.add(new BasicNameValuePair("count", ""+count));
				nameValuePairs.add(new BasicNameValuePair("me_user_id",
						me_user_id));
			} else if (fetch_status == 1) {
				nameValuePairs.add(new BasicNameValuePair("me_user_id",
						me_user_id));
				nameValuePairs.add(new BasicNameValuePair("follow", "1"));
				nameValuePairs.add(new BasicNameValuePair("start", ""+start));
				nameValuePairs.add(new BasicNameValuePair("count", ""+count));
			}
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {			
				e1.printStackTrace();
			}
			try {
				// BasicResponseHandler returns the body only for a success status and throws
				// otherwise; that lands in the ClientProtocolException catch, which logs it
				// without setting finish_flag.
				String response = hc.execute(postMethod, res);

				try {
					JSONArray jarray = new JSONArray(response);
					int jarray_length = jarray.length();
					for (int i = 0; i < jarray_length; i++) {
						JSONObject jobject = jarray.getJSONObject(i);
						try {
							// Video and thumbnail paths are prefixed with the server base URL. A
							// missing field skips only that row and sets finish_flag, while later
							// rows of the same response are still added.
							page.add(new BlaukyModelclass(jobject
									.getString("id"), jobject
									.getString("users_id"),
									BuildConfig.SERVER + jobject.getString("video"), jobject
											.getString("url"),
									jobject.getString("like_count"), jobject
											.getString("comment_count"),
									jobject.getString("like"), jobject
											.getString("profile_pic"),
									jobject.getString("nickname"), jobject
											.getString("view_count"),
									jobject.getString("caption"),
									jobject.getString("video_duration"),
									"demo", BuildConfig.SERVER
											+ jobject.getString("thumbnail_Blauky"), jobject
											.getString("created_date"),
									jobject.getString("unique_url")));
						} catch (Exception e) {
							e.printStackTrace();
							finish_flag = true;
						}
					}
				} catch (JSONException e) {
					// A body that is not a JSON array ends paging; rows parsed before the error
					// stay in page.
					finish_flag = true;
				} catch (Exception e) {

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is always 1; the outcome shows only through page and finish_flag.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			BlaukyFragments.blauky_loading.setVisibility(View.INVISIBLE);
			// Runs on the UI thread, so the append and notifyDataSetChanged happen together and
			// the list never sees a size change unannounced.
			blaukymodel.addAll(page);
			notifyDataSetChanged();
			firstflag = 2;
		}
	}
}
