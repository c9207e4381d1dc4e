/*
 * Shows one locally stored tauky (image, caption and audio) in a fragment. From here the user can
 * swipe to neighbouring taukies, play or pause the audio, delete the tauky, and upload or share it
 * to the server and Facebook. Records are read from Taukydatabase into a reversed list, and the
 * "taukyid" argument indexes that list; swipes move the index, and PlayTauky reloads the image and
 * audio for the new entry. Between onResume and onPause, UpdatesUI refreshes the progress bar
 * every 100 ms through the handler. A first upload goes through UploadTauky and a tauky already on
 * the server through TaukyUpload; when facebook_post is set, a successful first upload then calls
 * publishuserstory.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.gesturelistner.OnFlingGestureListeners;
import com.pellario.taukky.model.LocalTaukyModel;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.pellario.taukky.taukyregistration.Taukylogin;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TaukyPreview extends Fragment implements  Musicplayers.Listener,View.OnClickListener{

	/**
	 * Database records in reverse cursor order; filled once per onCreateView by GetLocalTauky.
	 */
	ArrayList<LocalTaukyModel> taukies;
	LocalTaukyModel model;
	UpdatesUI update;
	ProgressBar music_progress;
	/**
	 * Position in taukies, not the database ID. It starts from the "taukyid" argument, and swipes
	 * keep it between 0 and size-1.
	 */
	int tauky_id;
	Handler handler;
	Musicplayers player;
	UploadTauky uploadtauky;
	DeleteTauky deletetauky;
	Taukydatabase database; 
	ApplicationSettings appsettings;
	ImageView tauky_image;
	ImageButton play;
	View view;
	RelativeLayout share_layout;
	ImageButton tauky_shareoption,tauky_fbshare,share,show_thumbnail,delete;
	Animation layout_anim_slide_down,layout_anim_slide_up;
	/**
	 * 0 while the share panel is hidden, 1 while it is shown; both the share-option button and a
	 * touch-down on the image read it.
	 */
	int layout_slide_flag=0;
	int pause_flag=0;
	/**
	 * Set by onStateChange. The next tap on play then calls play_music again from the current
	 * audio path instead of resuming.
	 */
	boolean start_up_first_tauky=false;
	AlertDialog.Builder movebackdialog;
	Dialog delte_dialog;
	String tauky_caption,image_url;
	TextView tauky_caption_disp;
	ProgressBar upload_tauky_pb;
	SimpleFacebook mfacebook;
	ConnectionDetector netdetector;
	ProgressDialog dialog;
	Feed feed;
	/**
	 * A single shared ImageLoader instance. Both image loads use it with the same
	 * DisplayImageOptions.
	 */
	ImageLoader load=ImageLoader.getInstance();
	/**
	 * Guards against starting a second upload while UploadTauky or TaukyUpload is running.
	 */
	boolean is_uploading=false;
	boolean option_layout=false;
	
	String tauky_img_url;
	/**
	 * Set when the Facebook button is pressed, so that UploadTauky.onPostExecute publishes once
	 * the upload has finished. publishuserstory clears it when the post completes.
	 */
	boolean facebook_post=false;
	Animation animation;
	/**
	 * 1 for a right-to-left swipe (next entry), 2 for left-to-right (previous entry); ChangeTauky
	 * reads it.
	 */
	int slide_done;
	ProgressBar image_loading;
	String image_path;
	String unique_tauky_url,audio_path;
	/**
	 * When it is 1, the fragment was rebuilt after the login screen and onCreateView resumes the
	 * pending share.
	 */
	int upload_flag=0; 

	DisplayImageOptions option;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything built here depends on getActivity(), so the fragment must already be
		// attached, which is the case when onCreate runs.
		netdetector=new ConnectionDetector(getActivity());
		dialog=new ProgressDialog(getActivity(), 0);
		dialog.setMessage("Please wait...sharing taukky on Facebook");
		dialog.setCanceledOnTouchOutside(false);
		database=new Taukydatabase(getActivity());  
		player=new Musicplayers(getActivity());
		player.registerListener(this);
		handler=new Handler();
		appsettings=new ApplicationSettings(getActivity());
		taukies=new ArrayList<LocalTaukyModel>();
		update=new UpdatesUI();
		// Both values come from the arguments bundle. If a key is missing, getInt returns 0, so
		// "taukyid" falls back to the first list entry and no share is resumed.
		tauky_id=getArguments().getInt("taukyid");
		upload_flag=getArguments().getInt("upload_flag");
		layout_anim_slide_down=AnimationUtils.loadAnimation(getActivity(), R.anim.animation_slide_down);
		layout_anim_slide_up=AnimationUtils.loadAnimation(getActivity(), R.anim.animation_slide_up);
		movebackdialog=new AlertDialog.Builder(getActivity());
		movebackdialog.setMessage("Are you sure want to delete?");
		movebackdialog.setTitle("Taukky");
		movebackdialog.setCancelable(false);	
		// Deletion starts only after the user confirms. DeleteTauky reads the model field when it
		// runs, so it deletes whichever tauky is shown at that moment.
		movebackdialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				new DeleteTauky().execute(1);
			}
		});
		movebackdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}); 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list must be filled before the lookup by tauky_id further down. If there are fewer
		// records than tauky_id+1, taukies.get throws.
		GetLocalTauky();
		// Missing or empty image paths show default_taukky. Decoded bitmaps use RGB_565 and are
		// cached in memory.
		option=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_taukky)
		.showImageForEmptyUri(R.drawable.default_taukky)
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		load.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		super.onCreateView(inflater, container, savedInstanceState);
		view =inflater.inflate(R.layout.tauky_preview, null);
		tauky_image=(ImageView) view.findViewById(R.id.tauky_image_preview);
		music_progress=(ProgressBar) view.findViewById(R.id.progrss_tauky);
		share_layout=(RelativeLayout) view.findViewById(R.id.share_layout);
		share_layout.setVisibility(View.GONE);
		image_loading=(ProgressBar) view.findViewById(R.id.taukypreview_image_loading);
		
		tauky_shareoption=(ImageButton) view.findViewById(R.id.taukyshare);
		share=(ImageButton) view.findViewById(R.id.share_tauky);
		show_thumbnail=(ImageButton) view.findViewById(R.id.tauky_tmbnail);
		
		upload_tauky_pb=(ProgressBar) view.findViewById(R.id.upload_tauky_pb);
		upload_tauky_pb.setVisibility(View.GONE);
		delete=(ImageButton) view.findViewById(R.id.taky_delete);
		play=(ImageButton) view.findViewById(R.id.takies_play);
		
		tauky_fbshare=(ImageButton) view.findViewById(R.id.fb_share);
		tauky_caption_disp=(TextView) view.findViewById(R.id.tauky_caption_display);
		
		tauky_fbshare.setOnClickListener(this);
		tauky_fbshare.setImageResource(R.drawable.facebook_share);
		play.setOnClickListener(this);
		delete.setOnClickListener(this);
		show_thumbnail.setOnClickListener(this);
		share.setOnClickListener(this);
		tauky_shareoption.setOnClickListener(this);
		model=taukies.get(tauky_id);
		// The share icon shows as checked only for a tauky with upload status 1 and up_who 1, and
		// only while a user ID is stored.
		if(model.GetUpload_status()==1 && appsettings.getuserId()!=null)
		{
			if(model.GetUpload_who()==1)
				share.setImageResource(R.drawable.taukky_share_checked);
		}
		tauky_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image stays hidden until the loader delivers the bitmap.
		tauky_image.setVisibility(View.INVISIBLE);
		tauky_caption_disp.setText(model.GetCaption());
		// Audio playback starts only in onLoadingComplete, after the image has loaded. A failed or
		// cancelled load therefore leaves the audio silent and the loading spinner visible.
		load.loadImage(("file://"+model.GetImagePath()), option, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				image_loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				tauky_image.setVisibility(View.VISIBLE);
				tauky_image.setImageBitmap(loadedImage);
				player.play_music(model.GetAudioPath());
				// The progress bar's maximum comes from the player's duration, and UpdatesUI then
				// sets its progress against that scale.
				music_progress.setMax(player.gettaukyDuration());
				image_loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		// Empty listener keeps taps on the share panel from falling through
		share_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		Setgesturelistener();
		play.setImageResource(R.drawable.pause);
		// Resume a share that was interrupted by the login screen
		if(upload_flag==1){
			// The login screen is reached only after LoginNavigationSetting(1), so this check
			// together with a stored user ID confirms that the login went through. Status 0 starts
			// a full upload, and status 1 runs TaukyUpload with the stored server ID.
			if(appsettings.GetLoginNavigation()==1){
				if(appsettings.getuserId()!=null){
					if(model.GetUpload_status()==0){
						show_thumbnail.setVisibility(View.VISIBLE);
						upload_tauky_pb=(ProgressBar) view.findViewById(R.id.upload_tauky_pb);
						upload_tauky_pb.setVisibility(View.VISIBLE);
						tauky_shareoption.setVisibility(View.INVISIBLE);
						new UploadTauky().execute(1);
					}
					else if(model.GetUpload_status()==1){
						show_thumbnail.setVisibility(View.VISIBLE);
						upload_tauky_pb=(ProgressBar) view.findViewById(R.id.upload_tauky_pb);
						upload_tauky_pb.setVisibility(View.VISIBLE);
						tauky_shareoption.setVisibility(View.INVISIBLE);
						new TaukyUpload(model.GetServer_ID()).execute(1);
					}
				}
			}
			// Cleared here so that a later onCreateView on the same instance does not start a
			// second upload.
			upload_flag=0;
		}
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the UpdatesUI loop before the handler reference is dropped.
		handler.removeCallbacks(update);
		handler=null;
		load.getDiscCache().clear();
		System.gc();
		view=null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pause_flag=0;
	}
	
	/**
	 * Builds one LocalTaukyModel per row, reading each column by name, then reverses the list;
	 * with rows A, B, C in cursor order, taukies becomes C, B, A. An empty cursor leaves the list
	 * empty.
	 */
	public void GetLocalTauky()
	{
		Cursor cursor=database.getAllrecord();
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++)
		{
			taukies.add(new LocalTaukyModel(cursor.getString(cursor.getColumnIndex("ID")),
					cursor.getString(cursor.getColumnIndex("image_path")),
					cursor.getString(cursor.getColumnIndex("audio_path")),
					cursor.getString(cursor.getColumnIndex("caption")),
					cursor.getString(cursor.getColumnIndex("duration")),
					cursor.getString(cursor.getColumnIndex("duration_insecond")),
					View.GONE,
					cursor.getInt(cursor.getColumnIndex("upload_status")),
					cursor.getString(cursor.getColumnIndex("tkyserverid")),
					cursor.getString(cursor.getColumnIndex("t_uniqueurl")),
					cursor.getString(cursor.getColumnIndex("server_img_url")),
					cursor.getString(cursor.getColumnIndex("del_status")),
					cursor.getInt(cursor.getColumnIndex("up_who"))));
					
			cursor.moveToNext();
		}
		cursor.close();
		Collections.reverse(taukies);
	}
	
	@Override
	public void onStateChange(int state) {
		music_progress.setVisibility(View.GONE);
		play.setImageResource(R.drawable.play);
		start_up_first_tauky=true;
	}
	
	/**
	 * Runs after a Facebook login started from the Facebook button. It makes the same three-way
	 * choice as onClick: publish an uploaded tauky, upload first if a user ID is stored, otherwise
	 * go to the app login screen.
	 */
	private SimpleFacebook.OnLoginListener loginlistner=new SimpleFacebook.OnLoginListener()
	{

		@Override
		public void onLogin() {
			if(model.GetUpload_status()==1){
				unique_tauky_url=model.GetUnique_URL();
				if(unique_tauky_url!=null)
				publishuserstory();
			}
			else if(appsettings.getuserId()!=null)
			{
				new UploadTauky().execute(1);
			}
			else
			{
				Intent intent=new Intent(getActivity(), Taukylogin.class);
				intent.putExtra("class_name", "MyTaukyBlaukyAction");
				appsettings.LoginNavigationSetting(1);
				// Stores the current list index so the flow can come back to this tauky after the
				// login screen.
				appsettings.MygallerypressItem(tauky_id);
				startActivity(intent);
			}
		}

		@Override
		public void onFail(String reason) {
			
		}

		@Override
		public void onException(Throwable throwable) {
			
		}

		@Override
		public void onThinking() {
			
		}

		@Override
		public void onNotAcceptingPermissions() {
			
		}
		
	};
	
	private void Setgesturelistener()
	{
		// Fling handling is delegated to OnFlingGestureListeners.onTouch, which calls the
		// direction methods below.
		tauky_image.setOnTouchListener(new OnFlingGestureListeners() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return super.onTouch(v, event);
			}
			@Override
			public void onRightToLeft() {
				slide_done=1;
				// The animation is stored in a field before ChangeTauky, because PlayTauky starts
				// it on the image.
				animation=AnimationUtils.loadAnimation(getActivity(), R.anim.left_in_anim);
				ChangeTauky();
			}
			
			@Override
			public void onLeftToRight() {
				slide_done=2;
				animation=AnimationUtils.loadAnimation(getActivity(), R.anim.left_out_anim);
				ChangeTauky();
				
			}
			
			@Override
			public void onBottomToTop() {
				 
				
			}
			
			@Override
			public void onTopToBottom() {
			}
			
			@Override
			public void onTouchDown() {
				
				 if(layout_slide_flag==1)
				 {
					 share_layout.setVisibility(View.INVISIBLE);
					 share_layout.startAnimation(layout_anim_slide_down);
					 layout_slide_flag=0;
				 }
				
			}

			
			
		});
	}
	
	private void ChangeTauky()
	{
		// Posted to the handler, so the index change and reload run on the handler's thread after
		// the gesture callback returns. At either end of the list nothing happens; for example,
		// with 3 taukies and tauky_id 2, a right-to-left swipe leaves everything as it is.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(slide_done==1)
				{
					if(tauky_id<taukies.size()-1){
						tauky_id++;
						PlayTauky(tauky_id);
					}
				}
				else if(slide_done==2)
				{
					if(tauky_id>0){
						tauky_id--;
						PlayTauky(tauky_id);
					}
				}
				
			}
		});
	}
	
	/**
	 * Reloads the view for the entry at tauky_id: caption, animated image, share icons and audio.
	 */
	private void PlayTauky(int id)
	{
		
		model=taukies.get(tauky_id);
		tauky_caption_disp.setText(model.GetCaption());
		tauky_image.startAnimation(animation);
		load.loadImage(("file://"+model.GetImagePath()), option,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				image_loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				tauky_image.setVisibility(View.VISIBLE);
				tauky_image.setImageBitmap(loadedImage);
				image_loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		// A tauky counts as shared only when both upload_status and up_who are 1; otherwise the
		// share icon goes back to its selector.
		if(model.GetUpload_status()==1 && model.GetUpload_who()==1)
		{
			share.setImageResource(R.drawable.taukky_share_checked);
		}
		else
		{
			share.setImageResource(R.drawable.share_taukky_selector);
		}
		// The Facebook icon resets to grey on every swipe, because facebook_post-driven sharing
		// applies only to the tauky it was started on.
		tauky_fbshare.setImageResource(R.drawable.facebook_grey);
		if(player.isplaying())
			player.tauky_reset();
		player.play_music(model.GetAudioPath());
		play.setImageResource(R.drawable.pause);
		music_progress.setMax(player.gettaukyDuration());
		music_progress.setVisibility(View.VISIBLE);
	}
	
	// Refreshes the playback progress bar and reposts itself on the handler
	public class UpdatesUI extends Thread
	{

		@Override
		public void run() {
			super.run();
			handler.post(new Runnable(){

				@Override
				public void run() {
					music_progress.setProgress(player.getprogress());
				}
				
			});
			
			handler.postDelayed(update, 100);
		}
		
	}
	
	/**
	 * Sends the image and audio files with the caption as a multipart POST, then reads the JSON
	 * reply on the main thread. The reply gives the server tauky ID, the unique URL and the image
	 * path, which are written to the database and the model.
	 */
	public class UploadTauky extends AsyncTask<Integer, Integer, Integer>
	{
		String ress;
		// The tauky shown when the upload began, whatever is swiped to meanwhile
		LocalTaukyModel model=TaukyPreview.this.model;

		
		@Override
		protected Integer doInBackground(Integer... params) {
			HttpClient htpclnt=new DefaultHttpClient();
			HttpPost hpost=new HttpPost(BuildConfig.SERVER + "/index.php/api/uploadClass/uploadTauky/format/json");
			try {
				MultipartEntity entity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				File f=new File(model.GetImagePath());
				File f_auido=new File(model.GetAudioPath());
				entity.addPart("caption", new StringBody(model.GetCaption()));
				entity.addPart("user_id",new StringBody(appsettings.getuserId()));
				// Sends the list index current at send time, which can differ from the captured
				// model if the user swiped meanwhile.
				entity.addPart("mobile_tauky_id",new StringBody(""+tauky_id));
				entity.addPart("blauky_id",new StringBody("10"));
				entity.addPart("image",new FileBody(f));
				entity.addPart("audio",new FileBody(f_auido));
				hpost.setEntity(entity);     
				HttpResponse response = htpclnt.execute(hpost);
				// Holds the response's toString until the body has been read, then the body text
				// replaces it.
				ress=response.toString();
				HttpEntity resEntity = response.getEntity();
				InputStream inStream = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inStream));
				StringBuilder sb = new StringBuilder();
				String line = "";
				
					try {
						 while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally{
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				ress=sb.toString();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show_thumbnail.setVisibility(View.VISIBLE);
			upload_tauky_pb.setVisibility(View.VISIBLE);
			tauky_shareoption.setVisibility(View.INVISIBLE);
			is_uploading=true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			String server_tauky_id = null;
			// Skipped when the fragment is no longer attached, because the views and getActivity()
			// would no longer be usable.
			if(isAdded()){
				upload_tauky_pb.setVisibility(View.GONE);
				
				tauky_shareoption.setVisibility(View.VISIBLE);
			try {
				JSONObject tjobject=new JSONObject(ress);
					unique_tauky_url=tjobject.getString("unique_url");
					image_url=tjobject.getString("image_url");
					server_tauky_id=tjobject.getString("tauky_id");
			} catch (Exception e) {
				// no answer, or no tauky in it: nothing is marked, and sharing can be tried again
				e.printStackTrace();
				is_uploading=false;
				return;
			}
			// The server returns a relative image path, which is joined to the server base; for
			// example, "up/a.jpg" becomes SERVER + "/up/a.jpg".
			tauky_img_url=BuildConfig.SERVER + "/"+image_url;
			Toast.makeText(getActivity(), "Tauky Successfully uploaded..", 1000).show();
			// Writes the server ID, unique URL, image URL and status 1 to the database, then
			// mirrors them in the in-memory model, so icons and later shares do not need a reload.
			database.UpdateTauky_server_info(model.GetTaukyID(), server_tauky_id, unique_tauky_url,tauky_img_url, 1);
			model.setUpload_status(1);
			model.setTaukyUnique_url(unique_tauky_url);
			model.setServer_imgurl(tauky_img_url);
			model.SetUpload_Who(1);
			is_uploading=false;
			
			// Continues the Facebook share that started this upload.
			if(facebook_post){
					publishuserstory();
			}
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the progress loop and pauses the audio while the fragment is not in front.
		// onResume posts the loop again.
		handler.removeCallbacks(update);
		if(player.isplaying())
			player.PauseMusic();
		load.getDiscCache().clear();
		pause_flag=1;
		System.gc();
	}
	
	public class DeleteTauky extends AsyncTask<Integer, Integer, Boolean>
	{
		boolean delete_flag=true;
		int tauky_id_value=tauky_id;
		/**
		 * Built when the task is constructed, so DeleteTauky must be created while the fragment is
		 * attached.
		 */
		ProgressDialog pDialog=new ProgressDialog(getActivity(), 0);
		public DeleteTauky()
		{
			pDialog.setMessage("Deleting...");
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			
			// A tauky still referenced by a blauky, or one counted as released from a blauky, only
			// gets its delete flag in the database; its files and row stay.
			int allblauukyrelease=database.ISTaukky_Released_frmBlaukky(Integer.parseInt(model.GetTaukyID()));
			// A tauky still used by a blauky is only flagged as deleted
			if((database.IsBlaukyRefered(Integer.parseInt(model.GetTaukyID())))==1 || allblauukyrelease >0 )
			{
				database.UpdateTauky_Delete(Integer.parseInt(model.GetTaukyID()));
			}
			else
			{
				File delete_file=new File(model.GetImagePath());
				File delete_sound=new File(model.GetAudioPath());
				String id=model.GetTaukyID();
				// The files are removed only if the image file exists. The database row and the
				// list entry are removed either way; only the result reports the missing file.
				if(delete_file.exists())
				{
					delete_flag=true;
					delete_file.delete();
					delete_sound.delete();
				}
				else
				{
					delete_flag=false;
				}
				database.delete_Tauky(Integer.parseInt(id));
				// Removes the model from taukies in the background.
				taukies.remove(model);
				
			}
			
			return delete_flag;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.hide();
			if(result)
				Toast.makeText(getActivity(), "Tauky deleted", 1000).show();
			else
				Toast.makeText(getActivity(), "Tauky not found", 1000).show();
				// The swap back to the gallery fragment runs whatever the result, since only the
				// Toast lines depend on it.
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				TaukytabFragment preview = new TaukytabFragment();
				fragmentTransaction.replace(R.id.fragment_container, preview);
				fragmentTransaction.commit();
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_share:
			// Both share icons are checked before connectivity and login are tested, so they show
			// as checked even when no share follows.
			facebook_post=true;
			tauky_fbshare.setImageResource(R.drawable.facebook_share_checked);
			share.setImageResource(R.drawable.taukky_share_checked);
			if(netdetector.isConnectingToInternet()){
				// mfacebook is assigned in onResume, so this branch depends on the fragment having
				// resumed.
				if(mfacebook.isLogin())
				{
					if(model.GetUpload_status()==1)
					{
						unique_tauky_url=model.GetUnique_URL();
						
						if(unique_tauky_url!=null)
						publishuserstory();
						
					}
					else if(appsettings.getuserId()!=null)
					{
						// No upload starts while one is already running. When the running upload
						// finishes, it still publishes because facebook_post is set.
						facebook_post=true;
							if(!is_uploading)
								new UploadTauky().execute(1);
					}
					else 
					{
						Intent intent=new Intent(getActivity(), Taukylogin.class);
						intent.putExtra("class_name", "MyTaukyBlaukyAction");
						appsettings.LoginNavigationSetting(1);
						appsettings.MygallerypressItem(tauky_id);
						facebook_post=true;
						startActivity(intent);
					}
				}
				
				else
				{
					// After login, loginlistner repeats the choice made above.
					mfacebook.login(loginlistner);
				}
			}
			else
			{
				Toast.makeText(getActivity(), "NO INTERNET CONNECTION", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.taukyshare:
			// Toggles the share panel, with the slide-up animation on open and slide-down on
			// close.
			if(layout_slide_flag==0)
			{
				share_layout.setVisibility(View.VISIBLE);
				share_layout.startAnimation(layout_anim_slide_up);
				layout_slide_flag=1;
			}
			else if(layout_slide_flag==1)
			{
				share_layout.setVisibility(View.INVISIBLE);
				share_layout.startAnimation(layout_anim_slide_down);
				layout_slide_flag=0;
			}
			break;
			
		case R.id.tauky_tmbnail:
			((MyTaukyBlaukyAction)getActivity()).setBacknav_stack("GALLERY");
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			TaukytabFragment tfragment = new TaukytabFragment();
			fragmentTransaction.replace(R.id.fragment_container, tfragment);
			fragmentTransaction.commit();
			// Audio is reset only if it is playing when the user leaves for the gallery.
			if(player.isplaying())
			{
				player.tauky_reset();
			}
			 ((MyTaukyBlaukyAction) getActivity()).update_actionbar_text("Gallery");
			 break;
			 
		case R.id.takies_play:
			// After playback ends, play restarts from the file; otherwise it toggles between pause
			// and resume and swaps the icon to match.
			if(start_up_first_tauky)
			{
				player.play_music(model.GetAudioPath());
				music_progress.setMax(player.gettaukyDuration());
				music_progress.setVisibility(View.VISIBLE);
				play.setImageResource(R.drawable.pause);
				start_up_first_tauky=false;
			}
			else if(player.isplaying())
			{
				play.setImageResource(R.drawable.play);
				player.PauseMusic();
			}
			else
			{
				play.setImageResource(R.drawable.pause);
				player.Resumemusic();
			}
			break;
			
		case R.id.taky_delete:
			movebackdialog.show();
			break;
			
		case R.id.share_tauky:
			// With a stored user ID, a new tauky gets a full upload and an already uploaded one
			// runs TaukyUpload. Neither starts while is_uploading is true, but the icon is checked
			// in every case.
			if(appsettings.getuserId()!=null){
				if(model.GetUpload_status()==0)
				{
					if(!is_uploading){
						new UploadTauky().execute(1);
					}
				}
				else if(model.GetUpload_status()==1){
					if(!is_uploading)
						new TaukyUpload(model.GetServer_ID()).execute(1);
				}
				share.setImageResource(R.drawable.taukky_share_checked);
			}
			else
			{
				// Remember the pending share so it resumes after login
				Intent intent=new Intent(getActivity(), Taukylogin.class);
				intent.putExtra("class_name", "MyTaukyBlaukyAction");
				appsettings.LoginNavigationSetting(1);
				appsettings.MygallerypressItem(tauky_id);
				startActivity(intent);
				share.setImageResource(R.drawable.taukky_share_checked);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Re-sends a tauky that already has a server ID, posting only server_id and user_id as form
	 * fields to the upload endpoint, then marks the database row as uploaded.
	 */
	public class TaukyUpload extends AsyncTask<Integer, Integer, Integer>
	{

		String tkyresponse,server_id;
		/**
		 * Captured when the task is created, like UploadTauky, so the request belongs to the tauky
		 * shown at that time.
		 */
		LocalTaukyModel model=TaukyPreview.this.model;
		public TaukyUpload(String tauky_server_id){
			server_id=tauky_server_id;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show_thumbnail.setVisibility(View.VISIBLE);
			upload_tauky_pb.setVisibility(View.VISIBLE);
			tauky_shareoption.setVisibility(View.INVISIBLE);
			is_uploading=true;
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			DefaultHttpClient hc=new DefaultHttpClient();
			HttpPost postMethod=new HttpPost(BuildConfig.SERVER + "/index.php/api/uploadClass/uploadTauky/format/json");
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("server_id",model.GetServer_ID()));
			nameValuePairs.add(new BasicNameValuePair("user_id",appsettings.getuserId()));
			
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse httpResponse=hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				tkyresponse=EntityUtils.toString(httpEntity);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Always returns 1. Whether the request succeeded is judged by tkyresponse being
			// non-null in onPostExecute.
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The progress bar and flag are reset before the null check, so a failed request still
			// makes sharing possible again.
			upload_tauky_pb.setVisibility(View.GONE);
			tauky_shareoption.setVisibility(View.VISIBLE);
			is_uploading=false;
			if(tkyresponse==null)
				return;
			// Sets only the upload status in the database; the in-memory model is left unchanged.
			database.UpdateTauky_server_info(model.GetTaukyID(), 1);
			if(isAdded())
				Toast.makeText(getActivity(), "Tauky Uploaded ", 1000).show();
			
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The Facebook instance is fetched on every resume; onClick and publishuserstory rely on
		// it being set.
		mfacebook=SimpleFacebook.getInstance(getActivity());
		pause_flag=0;
		// Restarts the progress loop that onPause stopped.
		handler.post(update);
	}
	
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Publishes a Facebook feed post linking to the tauky's unique URL. The progress dialog stays
	 * up until the publish listener reaches onComplete.
	 */
	public void publishuserstory()
	{
		String name,img_path;
		
		// A missing caption becomes "Taukky", which is also stored in the model so later shares
		// use it.
		if(model.GetCaption()==null)
		{
			name="Taukky";
			model.settaukkycaption(name);
		}
		else
			name=model.GetCaption();
		
		// Uses the model's server image URL if it has one, otherwise the URL saved by the most
		// recent UploadTauky.
		if(model.getTaukky_image_Url()==null)
			img_path=tauky_img_url;
		else
			img_path=model.getTaukky_image_Url();
		
		
		dialog.show();
		
		feed=new Feed.Builder()
		.setName(name)
		.setDescription("This video created through TAUKKY APP")
		.setPicture(img_path)
		.setLink(model.GetUnique_URL())
		.build();
		
		SimpleFacebook.OnPublishListener publishlistner=new SimpleFacebook.OnPublishListener() {
			
			@Override
			public void onThinking() {
				
			}
			
			@Override
			public void onFail(String reason) {
				// Failures and exceptions are routed to onComplete with "0", so the dialog is
				// dismissed and facebook_post is cleared on every outcome.
				onComplete("0");
			}
			
			@Override
			public void onException(Throwable throwable) {
				onComplete("0");
			}
			
			@Override
			public void onComplete(String id) {
				dialog.dismiss();
				facebook_post=false;
				// The Toast is shown only while the fragment is still attached, because the
				// publish callback can arrive after it has been detached.
				if(!isAdded())
					return;
				if(id.equalsIgnoreCase("0"))
				{
					Toast.makeText(getActivity(), "Taukky not share Error!!", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getActivity(), "Taukky Shared on facebook", Toast.LENGTH_LONG).show();
				}
				
			}
		};
		
		mfacebook.publish(feed, publishlistner);
	}
}
