/*
 * Supplies list rows for one user's blaukies and loads them from the server page by page. The
 * constructor starts the first GetBlaukies request. Each task posts start, count and both user
 * ids, parses the JSON array into BlaukyModelclass entries appended to blaukymodel, and refreshes
 * the list. Drawing the last row starts the next request unless finish_flag was set by an earlier
 * failure. Every task shows and hides ProfileBlaukies.blauky_feeding, so that fragment view must
 * exist first.
 */
package com.pellario.taukky.profile;

import android.app.Activity;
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

public class ProfileBlaukyadapter extends BaseAdapter{
	Context mcontext;
	LayoutInflater inflate;
	ArrayList<BlaukyModelclass> blaukymodel;
	BlaukyModelclass model;
	DisplayImageOptions options;
	ImageLoader loader=ImageLoader.getInstance();
	ApplicationSettings appsettings;
	String user_id;
	String me_user_id;
	/**
	 * Paging window sent to the server; start and count begin at 0 and 10 and are moved forward in
	 * getView.
	 */
	int start=0;
	int count=10;
	/**
	 * Set once a response is not a JSON array, is missing, or has an item that fails to parse;
	 * after that no further page is requested.
	 */
	Boolean finish_flag=false;
	int firstflag=1;
	/**
	 * Holds each row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder{
		ImageView tumbnail_image;
		TextView blauky_comments;
		TextView blauky_length;
		TextView like_count;
		
	}
	public ProfileBlaukyadapter(Activity context,String userid,String me_user_id){
		mcontext=context;
		inflate=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blaukymodel=new ArrayList<BlaukyModelclass>();
		options=new DisplayImageOptions.Builder().showStubImage(R.drawable.default_taukky).showImageForEmptyUri(R.drawable.default_taukky)
			        .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	    appsettings=new ApplicationSettings(context);
	    this.user_id=userid;
	    this.me_user_id=me_user_id;
        loader.init(ImageLoaderConfiguration.createDefault(mcontext));
        new GetBlaukies().execute(1);

	}
	@Override
	public int getCount() {
		return blaukymodel.size();
	}

	@Override
	public Object getItem(int position) {
		return blaukymodel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		if (convertView==null) {
			mholder=new ViewHolder();
			convertView=inflate.inflate(R.layout.catagory_item_layout_server, null);
			mholder.tumbnail_image=(ImageView)convertView.findViewById(R.id.blauky_image1);
			mholder.blauky_comments=(TextView)convertView.findViewById(R.id.blauky_caption);
			mholder.blauky_length=(TextView)convertView.findViewById(R.id.blauky_duration1);	
			mholder.like_count=(TextView)convertView.findViewById(R.id.Blauky_like_count_tumbnail);			
			convertView.setTag(mholder);
		}
		else{
			mholder=(ViewHolder)convertView.getTag();
		}
		model=(BlaukyModelclass)getItem(position);
		mholder.blauky_comments.setText(model.GetblaukyCaption());
		// Durations arrive as hh:mm:ss and are shown as unpadded minutes and seconds; for example
		// "00:01:05" becomes 1:5" followed by a space.
		SimpleDateFormat sourceFormat=new SimpleDateFormat("hh:mm:ss"); 
		SimpleDateFormat desiredFormat = new SimpleDateFormat("m:s\" ");
		Date dt = null;
		try {
			// If parsing fails, dt stays null and format then throws. The catch leaves the length
			// view with whatever text it already had.
			dt=sourceFormat.parse(model.GetblaukyDuration());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mholder.like_count.setText(model.GetLikecount());	
		try{
			mholder.blauky_length.setText(desiredFormat.format(dt));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		loader.displayImage(model.GetblaukyTumbUrl(),mholder.tumbnail_image,options);
		mholder.tumbnail_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Reaching the last row loads the next page
		if(position==getCount()-1 && start!=position+1){
			if(!finish_flag){
			    start=position+1;
			    count=start+15;
			    new GetBlaukies().execute(1);
		    }
		}
		return convertView;
	}
	
	public class GetBlaukies extends AsyncTask<Integer, Integer, JSONArray>{
		String fetchtaukies_url=BuildConfig.SERVER + "/index.php/api/fetchClass/fetchBlauky/format/json";
	    /**
	     * Each request uses a fresh task, so jarray is null unless this task's response parsed.
	     */
	    JSONArray jarray;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProfileBlaukies.blauky_feeding.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {
		    
			DefaultHttpClient hc=new DefaultHttpClient();
		    ResponseHandler<String> res=new BasicResponseHandler();
		    HttpPost postMethod=new HttpPost(fetchtaukies_url);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("start", ""+start));
            nameValuePairs.add(new BasicNameValuePair("count", ""+count));
            nameValuePairs.add(new BasicNameValuePair("me_user_id", me_user_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            
            try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            try {
				// BasicResponseHandler returns the body as a string. Network or HTTP-status errors
				// are only printed, which leaves jarray null.
				String response=hc.execute(postMethod, res);
				Log.i("data", ""+response);
				 try{
		              jarray=new JSONArray(response);
			    }
			    catch(JSONException e){
			    	e.printStackTrace();
			    	// A body that is not a JSON array ends paging.
			    	finish_flag=true;
			    }
				catch(Exception e){
					
				}
            } catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
			return jarray;
		}
		
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			try{
				// A null result from a failed request throws here and lands in the outer catch,
				// which also sets finish_flag.
				int jarray_length=result.length();
				for (int i = 0; i < jarray_length; i++) {
		            JSONObject jobject=null;
					try {
						jobject = result.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            try{
		            	 // Video and thumbnail paths are made absolute by prefixing
		            	 // BuildConfig.SERVER. A missing key or unreadable entry skips that item
		            	 // and sets finish_flag, while the loop goes on with the rest.
		            	 blaukymodel.add(new BlaukyModelclass(
		            		jobject.getString("id"),
		          	    	jobject.getString("users_id"),
		          	    	BuildConfig.SERVER+jobject.getString("video"),
		          	    	jobject.getString("url"),
		          	    	jobject.getString("like_count"),
		          	    	jobject.getString("comment_count"),
		          	    	jobject.getString("like"),
		          	    	jobject.getString("profile_pic"),
		          	    	jobject.getString("nickname"),
		          	    	jobject.getString("view_count"),
		          	    	jobject.getString("caption"),
		          	    	jobject.getString("video_duration"),
		          	    	"demo",
		          	    	BuildConfig.SERVER+jobject.getString("thumbnail_Blauky"),
		          	        jobject.getString("created_date"),
		          	        jobject.getString("unique_url")
	          	        ));
		            	 
		            }
		            catch(Exception e){
		            	e.printStackTrace();
		            	finish_flag=true;
		            }
		        }
			}
			catch(Exception e){
				finish_flag=true;
			}
			
			// The list refreshes even after a failure, and the loading view is hidden in every
			// case.
			notifyDataSetChanged();
			firstflag=2;
    	    ProfileBlaukies.blauky_feeding.setVisibility(View.GONE);
		}
	}
}
