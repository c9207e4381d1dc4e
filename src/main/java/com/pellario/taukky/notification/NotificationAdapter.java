/*
 * Fetches the signed-in user's notifications from the server and shows them as list rows. The
 * constructor starts a GetNotification task at once. Its background step posts the user id and
 * reads the reply as a JSON array. Its UI-thread step turns each entry into a NotificationModel,
 * appends it to the notification list and calls notifyDataSetChanged, so getView binds the new
 * rows. The task shows and hides the static TaukkyNotification.notification_loading view, so that
 * field must be set before this adapter is built.
 */
package com.pellario.taukky.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.model.NotificationModel;
import com.pellario.taukky.profile.TaukyPrettyTimer;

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

public class NotificationAdapter extends BaseAdapter{
	/**
	 * Process-wide loader singleton; the constructor initialises it, and getView uses it for both
	 * row images.
	 */
	ImageLoader loader= ImageLoader.getInstance();
	ArrayList<NotificationModel>notification;
	Context mcontext;
	LayoutInflater inflater;
	DisplayImageOptions option;
	TaukyPrettyTimer pTimer;
	String me_user_id;
	/**
	 * Scratch field for the row being bound; each getView call overwrites it.
	 */
	NotificationModel model;
	/**
	 * The user id is what the task posts to the server; the context must be the notification
	 * activity, whose loading view the task toggles.
	 */
	public NotificationAdapter(TaukkyNotification context, String user_id){
		this.mcontext=context;
		this.me_user_id=user_id;
		inflater=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notification= new ArrayList<NotificationModel>();
		// While loading, and for an empty URI, rows show the default profile drawable; images are
		// cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		option=new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_picture).showImageForEmptyUri(R.drawable.profile_picture)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		pTimer= new TaukyPrettyTimer();
		loader.init(ImageLoaderConfiguration.createDefault(mcontext));
		// The integer argument is ignored by doInBackground.
		new GetNotification().execute(1);
	}
	@Override
	public int getCount() {
		return notification.size();
	}

	@Override
	public Object getItem(int position) {
		return notification.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		// A fresh row is inflated and its child views cached in a ViewHolder tag; recycled rows
		// reuse that holder and skip the lookups.
		if(convertView==null){
			mholder= new ViewHolder();
			convertView=inflater.inflate(R.layout.notificationadapter, null);
			mholder.user_image=(ImageView)convertView.findViewById(R.id.notification_userimage);
			mholder.tauky_image=(ImageView)convertView.findViewById(R.id.notification_tb_image);
			mholder.actions=(TextView)convertView.findViewById(R.id.notification_nickname);
			mholder.when=(TextView)convertView.findViewById(R.id.notification_time);
			mholder.notify_layout=(RelativeLayout)convertView.findViewById(R.id.notify_layout);
			mholder.tauky_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mholder.user_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(mholder);
		}else{
			mholder=(ViewHolder)convertView.getTag();
		}
		model= (NotificationModel)getItem(position);
		// A read flag of 0 marks an unread notification and gets a highlighted background; any
		// other value is transparent.
		if(model.GetNotification_readflag()==0){
			mholder.notify_layout.setBackgroundColor(Color.parseColor("#A9D0F5"));
		}else{
			mholder.notify_layout.setBackgroundColor(Color.TRANSPARENT);
		}
		// This URL already carries the server prefix, added when the JSON was parsed.
		loader.displayImage(model.GetImage(), mholder.tauky_image, option);
		if(model.GetProfile_PIC()!=null){
			//Facebook pictures and full server URLs are used as they are; other paths are relative to the server.
			if(model.GetProfile_PIC().contains("https://graph.facebook.com/")||model.GetProfile_PIC().contains(BuildConfig.SERVER + "/")){
				loader.displayImage(model.GetProfile_PIC(), mholder.user_image, option);
			}else{
				// Relative paths are joined without a separator, so "/pics/a.jpg" becomes SERVER +
				// "/pics/a.jpg".
				loader.displayImage(BuildConfig.SERVER+model.GetProfile_PIC(), mholder.user_image, option);
			}
		}
		//html code
		String nickname=model.GetNickname()!=null?TextUtils.htmlEncode(model.GetNickname()):null;
		String action_text="<b>"+nickname+"</b>"+model.GetAction();
		mholder.actions.setText(Html.fromHtml(action_text));
		// A timestamp the timer cannot format is logged, and the row is still returned.
		try {
			mholder.when.setText(pTimer.GetPrettyTime(model.GetNotification_Time()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder{
		ImageView user_image, tauky_image;
		TextView actions;
		TextView when;
		RelativeLayout notify_layout;
	}
	/**
	 * One-shot fetch: it runs its network call off the UI thread, then fills the adapter's list
	 * and hides the spinner on the UI thread.
	 */
	public class GetNotification extends AsyncTask<Integer, Integer, JSONArray>{
		InputStream is;
		String json;
		JSONArray jObj = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TaukkyNotification.notification_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {
			DefaultHttpClient hc= new DefaultHttpClient();
			// The user id is sent as a form-encoded POST body with a single user_id field.
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/notificationClass/get_notification/format/json");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", me_user_id));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity= httpResponse.getEntity();
				// If the request fails, is stays null, and the read below then fails quietly.
				is=httpEntity.getContent();
			} catch (ClientProtocolException e) {
				// writing exception to log
				e.printStackTrace();
			} catch (IOException e) {
				// writing exception to log
				e.printStackTrace();
			}
			//reading JSON data.
			try {
				// The body is decoded as ISO-8859-1, and each line is re-joined with a newline;
				// any failure leaves json null.
				BufferedReader br= new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb= new StringBuilder();
				String line=null;
				while((line=br.readLine())!=null){
					sb.append(line+"\n");
				}
				is.close();
				json=sb.toString();
			}catch(Exception e){
			}
			//try parse the string as a JSON array
			try {
				// A null or non-array body leaves jObj null, and that null is handed to
				// onPostExecute.
				if(json!=null)
					jObj= new JSONArray(json);
			} catch (JSONException e) {
			}
			return jObj;
		}

		

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			//handling JSONOBject and saving in notificationmodel
			try{
				// A null result throws here and lands in the outer catch, which still hides the
				// loading view.
				int jarray_length=result.length();
				for (int i = 0; i < jarray_length; i++) {
					try {
						// Each top-level element is itself an array whose first object holds the
						// fields, e.g. [[{"id":..}],[{"id":..}]].
						JSONObject jobject= result.getJSONArray(i).getJSONObject(0);
						// A missing key or non-integer read_flag throws JSONException, which skips
						// only that entry; the image path gets SERVER + "/" in front.
						notification.add(new NotificationModel(""+jobject.getString("id"),
								BuildConfig.SERVER + "/"+jobject.getString("image"),
								""+jobject.getString("user_id"),
								jobject.getString("nickname"),
								jobject.getString("action"),
								jobject.getString("profile_pic"),
								jobject.getString("notification_time"),
								jobject.getInt("read_flag")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Redraws once after all entries are added, not per entry.
				notifyDataSetChanged();
				//update adapter and disable progrees bar
				TaukkyNotification.notification_loading.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
				TaukkyNotification.notification_loading.setVisibility(View.GONE);
			}	
		}

		
	}
}
