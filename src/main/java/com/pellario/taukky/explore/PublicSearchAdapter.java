/*
 * Runs a user search against the app server as soon as the adapter is built and shows the matches
 * as rows with avatar, name, nickname and a follow button. The constructor starts CallSearch,
 * which posts the keyword and the current user id, reads the reply as text and parses it as a JSON
 * array. onPostExecute turns that into ProfileModel rows and then shows TaukersSearch's static
 * list in place of its loading view, so those static views must already be inflated. Tapping a
 * follow button flips the row's model and starts SetFollowUnfollow, and tapping a name opens
 * ProfileApp for that user.
 */
package com.pellario.taukky.explore;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.model.ProfileModel;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.profile.SetFollowUnfollow;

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

public class PublicSearchAdapter extends BaseAdapter {
	
	/**
	 * Overwritten by getView for each bound row and again by onPostExecute, so click handlers read
	 * their row's model from view tags, not from this field.
	 */
	ProfileModel model;
	DisplayImageOptions option;
	/**
	 * Shared singleton, configured in the constructor and used by getView to load avatars.
	 */
	ImageLoader loader = ImageLoader.getInstance();
	ImageLoader load;
	/**
	 * Backs getCount and getItem; it is filled only in onPostExecute, on the UI thread.
	 */
	ArrayList <ProfileModel> profile_model;
	LayoutInflater inflater;
	Context mcontext;
	String me_user_id;
	FragmentManager manager;
	String search_value;
	
	/**
	 * The search starts here, so the adapter reports zero rows until the background task finishes.
	 */
	public PublicSearchAdapter(Context context,String me_user_id,String search_string,FragmentManager manager) {
		mcontext = context;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		profile_model = new ArrayList <ProfileModel> ();
		this.me_user_id = me_user_id;
		this.manager = manager;
		
		// The placeholder shows while an image loads and when the URI is empty; RGB_565 stores 2
		// bytes per pixel instead of 4 for ARGB_8888.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_picture)
				.showImageForEmptyUri(R.drawable.profile_picture)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Configures the shared loader with the default configuration for this context before any
		// row asks for an image.
		loader.init(ImageLoaderConfiguration.createDefault(context));
		search_value = search_string;
		new CallSearch().execute(1);
		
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
		// The position doubles as the id, so ids are not stable across different searches.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches child views on the row's tag so recycled rows skip findViewById.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.followlistadapter_design,null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.follower_profileimage);
			holder.name = (TextView) convertView.findViewById(R.id.follower_name);
			holder.nickname = (TextView) convertView.findViewById(R.id.follower_nickname);
			holder.follow = (Button) convertView.findViewById(R.id.follow_button);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// For example, a profile_pic of "/uploads/a.jpg" that holds neither prefix is loaded from
		// BuildConfig.SERVER + "/uploads/a.jpg".
		model = (ProfileModel) getItem(position);
		// Relative image paths are served from the app server
		if(model.GetProfile_image().contains("https://graph.facebook.com/") || model.GetProfile_image().contains(BuildConfig.SERVER + "/"))
			
			loader.displayImage(model.GetProfile_image(),holder.imageView,option);
			
		else
			
			loader.displayImage(BuildConfig.SERVER + model.GetProfile_image(),holder.imageView,option);
			// Only the else statement above belongs to the if, so this line and the following ones
			// run for every row.
			holder.nickname.setText(model.GetProfile_Nickname());
			holder.name.setText(model.GetProfileName());
			// The tag carries this row's model, so the click handler acts on the row currently
			// bound even after the view is recycled.
			holder.follow.setTag(model);
			
			// Only "Yes", in any letter case, shows the following state; any other value shows
			// follow.
			if(model.isFollowing().equalsIgnoreCase("Yes"))
			{
				holder.follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);
				holder.follow.setText("following");
			}
			else
			{
				holder.follow.setBackgroundResource(R.drawable.ps__button_dropbox);
				holder.follow.setText("follow");
			}
			
			
			// The button is hidden on the current user's own entry; the else branch must reset
			// visibility because a recycled row may still be GONE.
			if(me_user_id.equals(model.Getfollower_id()))
				holder.follow.setVisibility(View.GONE);
			else
				holder.follow.setVisibility(View.VISIBLE);
			
			// A new listener replaces the previous one on each bind, so it always closes over this
			// row's holder.
			holder.follow.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					ProfileModel followmodel = (ProfileModel) v.getTag();
					
				
					// Only "No" switches to "Yes"; any other value, including "Yes" itself,
					// switches to "No".
					if(followmodel.isFollowing().equalsIgnoreCase("No"))
					{
						followmodel.SetFollowing("Yes",followmodel.Getfollower_id());
						holder.follow.setText("following");
						holder.follow.setBackgroundResource(R.drawable.ps__button_flat_forrst);		
					}
					else
					{
						followmodel.SetFollowing("No",followmodel.Getfollower_id());
						holder.follow.setText("Follow");
						holder.follow.setBackgroundResource(R.drawable.ps__button_dropbox);
					
					}
					// The model and button change first, and then the request is started with the
					// target user's id and the current user's id.
					new SetFollowUnfollow(followmodel.Getfollower_id(), me_user_id).execute(1);
				}
			});
			
			
			holder.name.setTag(model);
			holder.name.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						// Reads the model from the tag for the same reason as the follow button:
						// the view may have been rebound to another row.
						ProfileModel model = (ProfileModel) v.getTag();
						FragmentManager fragment = manager;
						String my_userid = model.Getfollower_id();
						Intent i = new Intent(mcontext,ProfileApp.class);
						// ProfileApp receives the chosen user's id under the "user_id" key.
						i.putExtra("user_id", my_userid);
						mcontext.startActivity(i);
						
					}
					
				
						
					});
			
			
		return convertView;
		
		
	}
	
	
	/**
	 * Holds one row's child views; it is stored as the row's tag.
	 */
	class ViewHolder
	{
		ImageView imageView;
		TextView name;
		TextView nickname;
		Button follow;
		
	}
	
	/**
	 * The Integer argument passed to execute is not read.
	 */
	public class CallSearch extends AsyncTask<Integer,Integer, JSONArray>
	{
		InputStream is;
		JSONArray jObj= null;
		String json;
		/**
		 * Set to 1 when the body cannot be parsed as a JSON array; onPostExecute then shows a
		 * toast instead of the list.
		 */
		int No_user = 0;
		String response;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, showing the loading view on the search
			// screen.
			TaukersSearch.tauker_loading.setVisibility(View.VISIBLE);
			
		}
		
		
		@Override
		protected JSONArray doInBackground(Integer... params) {
			
			DefaultHttpClient hc = new DefaultHttpClient();
			// Form fields are url-encoded: "keyword" holds the search text and "me_user_id" holds
			// the current user.
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/userClass/PublicTaukerSearch/format/json");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("keyword",search_value)); 
			nameValuePairs.add(new BasicNameValuePair("me_user_id",me_user_id));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				
				e1.printStackTrace();
			}
			
			try{
			   
				HttpResponse response = hc.execute(postMethod);
			  
			 	HttpEntity entity = response.getEntity();
			  
			 	is = entity.getContent();
				
			 	
			 }
			        
			catch (ClientProtocolException e) {
			  e.printStackTrace();
			  } catch (IOException e) {
			  e.printStackTrace();
			  }
			           try{
			      
				   // Decodes the body as ISO-8859-1 and re-adds a "\n" after each line, so the
				   // JSON text keeps its line breaks.
				   BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
			        
				    StringBuilder sb = new StringBuilder();
			        
				    String line = null;
			        
				    while ((line = reader.readLine()) != null)
			        
				    {
			          
				    	sb.append(line + "\n");
			        
				    }
			        
				    is.close();
			        
				    json = sb.toString();
				    
				     Log.i("Data", "" + json);
			        
				}
			        
				catch(Exception e){}
				        try{
			        
					  // json stays null if reading failed, and then jObj stays null too.
					  if(json != null)
						  jObj = new JSONArray(json);
			        
					}
			        		        
			catch(JSONException e){
				// Response is not an array: no matching user
				No_user = 1;
				}
				
					return jObj;
		}
		
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			
			// Emptied before filling so only this reply's users are listed.
			profile_model.clear();
		
			
			if(No_user ==0)
			{
				try {
					// A null result throws here and is caught by the outer catch, which leaves the
					// list empty.
					int jarray_length = result.length();
					
				for(int i=0;i<jarray_length;i++)
					{
						try
					{
						// Each element is expected to be an array whose first object holds name,
						// profile_pic, nickname, id and me_following; an entry that fails is
						// skipped and the loop continues.
						JSONArray jArray = result.getJSONArray(i);
						JSONObject jsonObject = jArray.getJSONObject(0);
					
					
							// The last argument is the index in the reply, so when an entry is
							// skipped the later indices no longer match list positions.
							profile_model.add(new ProfileModel(jsonObject.getString("name"),jsonObject.getString("profile_pic"),
									jsonObject.getString("nickname"),jsonObject.getString("id"),jsonObject.getString("me_following"),i));
					
			                    	
					} catch (JSONException e) {
										e.printStackTrace();
								}
				
					}
				
				
				}
				catch(Exception e)
				{
					e.printStackTrace();
					  
				}
				
				// Tells the ListView to re-query getCount and getView now that the rows are
				// filled.
				PublicSearchAdapter.this.notifyDataSetChanged();
				if(!profile_model.isEmpty())
					model = (ProfileModel)getItem(0);
				// Swaps the loading view for the list on the search screen through its static
				// fields.
				TaukersSearch.tauker_loading.setVisibility(View.INVISIBLE);
				TaukersSearch.taukerslist.setVisibility(View.VISIBLE);
		}
		else 
		{
			Toast.makeText(mcontext,"No such user found",1000).show();
		}

	}
	}
	
}
