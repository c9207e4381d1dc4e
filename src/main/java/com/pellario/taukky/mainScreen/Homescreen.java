/*
 * Runs the home screen of the app. onCreate sets up image display options, the slide animations
 * and full-screen mode, then intialize binds every control to this activity's onClick and starts
 * up to two background tasks. GetGallery_image finds the newest image in external storage and
 * shows it as the gallery thumbnail. GetNotification posts the stored user id to the server and
 * counts unread items into a badge. Camera and gallery picks come back in onActivityResult, which
 * resolves a file path and hands it to the recording screen.
 */
package com.pellario.taukky.mainScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.audiorecordfilter.TaukyRecord;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class Homescreen extends Activity implements View.OnClickListener{

	Button create_tauky,My_blauky,gallery,profile,explorer,notification;
	Animation rightin,leftin;
	RelativeLayout capture_option_layout;
	/**
	 * onBackPressed finishes the activity only while this holds HOME; intialize sets it to HOME
	 * and nothing else in this class changes it.
	 */
	String backnav_stack="HOME";
	Context mcontext;
	ImageView device_gallery;
	Taukydatabase database;
	ImageButton camera;
	TextView notification_count;
	/**
	 * Unread total that GetNotification.onPostExecute adds to; it is never reset here, so a second
	 * run would add to the earlier count.
	 */
	int notifcation_number=0;
	
	 boolean isCancelled=false;
	 ImageLoader load=ImageLoader.getInstance();
	 /**
	  * These request codes are matched against requestCode in onActivityResult to tell a camera
	  * capture from a gallery pick.
	  */
	 private int CAMERA_PIC_REQUEST = 1;
	 private int GALERY_PIC_REQUES=2;
	 DisplayImageOptions option;
	 String gallery_image;
	 ApplicationSettings appsettings;
	 
	 //----Flag For The Click Function------------
	 int press_flag=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);      
    	setContentView(R.layout.home_screens);
    	// mcontext is the source for every navigation Intent in onClick; the options built next
    	// show default_taukky while loading or for an empty URI, cache in memory and decode as
    	// RGB_565, which uses two bytes per pixel.
    	mcontext=Homescreen.this;
    	
    	//-----------Initialize Image_loader----------------------
    	option = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_taukky)
		.showImageForEmptyUri(R.drawable.default_taukky)
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
    	
    	//Initilaize Animation
    	rightin=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.right_in);
		leftin=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.left_in);
		// The shared ImageLoader has to be initialised before any displayImage call, and intialize
		// starts the gallery task only after this line.
		load.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs last because it looks up views in the content view and starts a task that uses load
		// and option.
		intialize();		
    }
    
    private void intialize(){
    	camera=(ImageButton)findViewById(R.id.Home_camera);
    	device_gallery=(ImageView)findViewById(R.id.Home_gallery);
    	capture_option_layout=(RelativeLayout)findViewById(R.id.Home_capture_layout);
    	create_tauky= (Button)findViewById(R.id.button_capturetauky);
    	My_blauky=(Button)findViewById(R.id.button_createblauky);
    	gallery=(Button)findViewById(R.id.button_gallery);
    	profile=(Button)findViewById(R.id.button_profile);
    	explorer=(Button)findViewById(R.id.button_explore);
    	notification=(Button)findViewById(R.id.button_notification);
    	notification_count=(TextView)findViewById(R.id.notification_count);
    	// The badge stays hidden until GetNotification counts at least one unread item.
    	notification_count.setVisibility(View.GONE);
    	create_tauky.setOnClickListener(this);
    	My_blauky.setOnClickListener(this);
    	gallery.setOnClickListener(this);
    	profile.setOnClickListener(this);
    	explorer.setOnClickListener(this);
    	notification.setOnClickListener(this);
    	capture_option_layout.setOnClickListener(this);
    	camera.setOnClickListener(this);
    	device_gallery.setOnClickListener(this);
    	new GetGallery_image().execute(1);
    	generatehaskkey();
    	setBacknav_stack("HOME");
    	appsettings=new ApplicationSettings(Homescreen.this);
    	// Notifications are fetched only when a user id is stored; an exception from reading the
    	// settings is printed and the screen still opens.
    	try{
    		if(appsettings.getuserId()!=null){
    			new GetNotification().execute(1);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.button_gallery:
			Intent gallery=new Intent(mcontext, MyTaukyBlaukyAction.class);
			startActivity(gallery);
			break;
			
		case R.id.button_explore:
			Intent exploreintent=new Intent(mcontext,Explore.class);
			startActivity(exploreintent);
			break;
		// From state 1, slides the capture panel in from the right and hides the create button.
		case R.id.button_capturetauky:
			if(press_flag==1){
			capture_option_layout.setVisibility(View.VISIBLE);
			capture_option_layout.startAnimation(rightin);
			create_tauky.setVisibility(View.INVISIBLE);
			press_flag=2;
			}
			break;	
			
		// Tapping the panel itself in state 2 slides the create button back in from the left and
		// hides the panel.
		case R.id.Home_capture_layout:
			if(press_flag==2){
			create_tauky.setVisibility(View.VISIBLE);
			create_tauky.startAnimation(leftin);
			capture_option_layout.setVisibility(View.INVISIBLE);
			press_flag=1;
			}
			break;
			
		case R.id.Home_camera:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The result comes back in onActivityResult under CAMERA_PIC_REQUEST.
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			
			break;	
		
		case R.id.Home_gallery:
			Intent pickPhoto = new Intent(Intent.ACTION_PICK,
	                   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	           // The chosen image's content URI comes back in onActivityResult under
	           // GALERY_PIC_REQUES.
	           startActivityForResult(pickPhoto , GALERY_PIC_REQUES);
	           
			break;	
			
		case R.id.button_createblauky:	
			Intent createblauky=new Intent(mcontext,CreateBlaukies.class);
			createblauky.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			createblauky.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(createblauky);
			break;	
			
		case R.id.button_profile:
			Intent profileintent=new Intent(mcontext,ProfileApp.class);
			startActivity(profileintent);
			break;	
			
		case R.id.button_notification:
			Intent notifcationintent=new Intent(mcontext,TaukkyNotification.class);
			startActivity(notifcationintent);
			break;	
				
		}
		
	}
	

	@Override
	public void onBackPressed() {
		// Any other value ignores the press, because super.onBackPressed is not called.
		if(getBacknav_stack().equalsIgnoreCase("HOME")){
			finish();
		}
	}
	public String getBacknav_stack() {
		return backnav_stack;
	}
	public void setBacknav_stack(String backnav_stack) {
		this.backnav_stack = backnav_stack;
	}

	/**
	 * Loads the path of the most recently added external image off the main thread, then shows it
	 * in device_gallery.
	 */
	public class GetGallery_image extends AsyncTask<Integer,Integer,Integer>{
		 Bitmap bmp;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			final String[] columns={MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
	                MediaStore.Images.ImageColumns.ORIENTATION};
			// The selection is just the DATE_ADDED column name, so rows with a nonzero date match;
			// ascending order puts the newest image last.
			Cursor cursor=Homescreen.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, MediaStore.Images.Media.DATE_ADDED,
					null,MediaStore.Images.Media.DATE_ADDED +" ASC");
			if(cursor!=null){
				// When nothing matches, moveToLast returns false and gallery_image keeps its
				// earlier value.
				if(cursor.moveToLast()){
			         // The DATA column holds the file path, which is stored as text.
			         Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			         gallery_image=uri.toString();
			         cursor.close();
				}
			}
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
	        load.displayImage("file://"+gallery_image, device_gallery,option);
			}
	}
	
	
	
	   // Digests each signing certificate of the app package with SHA
	   private void generatehaskkey(){
	    	 try {
		            PackageInfo info = getPackageManager().getPackageInfo(
		                    "com.pellario.taukky", 
		                    PackageManager.GET_SIGNATURES);
		            for (Signature signature : info.signatures) {
		                // A missing package or digest algorithm is caught and ignored, so a
		                // failure here never stops the screen from opening.
		                MessageDigest md = MessageDigest.getInstance("SHA");
		                md.update(signature.toByteArray());
		                
		                }
		        } catch (PackageManager.NameNotFoundException e) {

		        } catch (NoSuchAlgorithmException e) {

		        }
	    }
	
	 /**
	  * Only RESULT_OK is handled; both request codes read the content URI from data and resolve it
	  * to a path, and a failure shows a toast and leaves image_path null, which stops navigation.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 String image_path=null;
		 if (resultCode == RESULT_OK) {  
			 try{
	             if (requestCode == CAMERA_PIC_REQUEST) {  
	                 try{
	                       Uri currImageURI = data.getData();
	                       image_path=getRealPathFromURI(currImageURI);
	                 }catch(Exception e){
	               	  // If the exception has no message, getMessage().toString() throws here and
	               	  // the outer catch shows "Invalid Image selection" instead.
	               	  Toast.makeText(getApplicationContext(), ""+e.getMessage().toString(), 1000).show();
	                 }
	                 
	          } 
	          else if(requestCode == GALERY_PIC_REQUES){
	         	
	                try{
	              	      Uri currImageURI = data.getData();
	              	      image_path=getRealPathFromURI(currImageURI);
	                }catch(Exception e){
	              	  Toast.makeText(getApplicationContext(), ""+e.getMessage().toString(), 1000).show();
	                }
	          }
			 }catch(Exception e){
             	     Toast.makeText(getApplicationContext(), "Invalid Image selection", 1000).show();
	    	  }
			 if(image_path==null){
				 return;
			 }
		   		   // With a path, TaukyRecord opens with that path, a recording time of 0 and gpic
		   		   // set to 1, and this screen finishes so Back does not return to it.
		   		   Intent intent=new Intent(getApplicationContext(), TaukyRecord.class);
		   		   intent.putExtra("image_path", image_path);
		   		   intent.putExtra("recording time", 0);
		   		   intent.putExtra("gpic", 1);
	            	startActivity(intent);
	            	finish();
		   		}
	 }
	
	 /**
	  * Queries the URI for its DATA column and returns the first row's value; managedQuery ties
	  * the cursor to this activity. An empty result makes getString throw, and onActivityResult
	  * catches that.
	  */
	 public String getRealPathFromURI(Uri contentUri) {
		    String[] proj = { MediaStore.Images.Media.DATA };
		    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		}

	 /**
	  * Posts user_id as a form field, reads the whole response as ISO-8859-1 text, and parses it
	  * as a JSON array; a failure at any step is logged or swallowed and leaves the result null.
	  */
	 public class GetNotification extends AsyncTask<Integer,Integer,JSONArray>{
			
			String json;
			JSONArray jObj=null;
			InputStream is;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected JSONArray doInBackground(Integer... params) {
				try{
					DefaultHttpClient hc=new DefaultHttpClient();  
				ResponseHandler response=new BasicResponseHandler();  
				// BuildConfig.SERVER supplies the base address, and the path asks for the JSON
				// format.
				HttpPost postMethod=new HttpPost(BuildConfig.SERVER + "/index.php/api/notificationClass/get_notification/format/json"); 
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				 nameValuePairs.add(new BasicNameValuePair("user_id",appsettings.getuserId()));
				 try {
				 postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				 } catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
				 }

				 HttpResponse httpResponse;
				try {
					httpResponse = hc.execute(postMethod);
				
			    HttpEntity httpEntity;
				
					 httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				 } catch (ClientProtocolException e) {
				 e.printStackTrace();
				 } catch (IOException e) {
				 e.printStackTrace();
				 }
				 try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				 "iso-8859-1"), 8);
				 StringBuilder sb = new StringBuilder();
				 String line = null;
				 while ((line = reader.readLine()) != null) {
				 // readLine strips line endings, so each line gets a newline appended again.
				 sb.append(line + "\n");
				 }
				 is.close();
				 json = sb.toString();
				 Log.i("result", json);
				 } catch (Exception e) {
				 Log.e("Buffer Error", "Error converting result " + e.toString());
				 }
				 // try parse the string to a JSON array
				 try {
					 jObj = new JSONArray(json);
					 } catch (JSONException e) {
					 Log.e("JSON Parser", "Error parsing data " + e.toString());
					 }
				}catch(Exception e){
					
				}
					// This is null whenever the request, the read or the parse failed.
					return jObj;
			}

			@Override
			protected void onPostExecute(JSONArray result) {
				super.onPostExecute(result);
			   try{
			 
			   
			   // A null result throws here and is caught below, so the badge stays hidden.
			   int jarray_length=result.length();
			   for(int i=0;i<jarray_length;i++){
			   
				try {
					// Each element is expected to be an array whose first object carries
					// read_flag, and 0 counts as unread; an element of any other shape is logged
					// and skipped.
					if(result.getJSONArray(i).getJSONObject(0).getInt("read_flag")==0){
						notifcation_number++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			   }
			   // The badge text and InsertNotification are updated only when the total is at least
			   // one; otherwise neither is touched.
			   if(notifcation_number>0){
				   notification_count.setText(notifcation_number+"");
				   appsettings.InsertNotification(notifcation_number);
				   notification_count.setVisibility(View.VISIBLE);
			   }
			   }catch(Exception e){
			    e.printStackTrace();
			       }
				}
		}
}
