/*
 * Previews one blauky, a sequence of image and audio items read from the local database for the
 * blauky id passed in the arguments. Each item's audio plays in turn, with an animated image and
 * caption change between items and a progress bar fed by a 100 ms handler loop. The user can also
 * delete the blauky, upload it to the server as a multipart POST, or share it on Facebook.
 * Playback state (index_id, model, temp_duration) and upload state (upload_status, is_uploading,
 * facebook_post) are fields shared between the click handlers, the player callback and the two
 * AsyncTasks, all of whose callbacks run on the main thread.
 */
package com.pellario.taukky.taukkyblaukky;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.database.Taukydatabase;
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
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlaukyPreview extends Fragment implements View.OnClickListener, Musicplayers.Listener {
	/**
	 * Filled from the fragment arguments in onCreate; upload_status 1 means the blauky is already
	 * on the server, and upload_flag 1 asks for an upload as soon as the view is built.
	 */
	int blauky_id, duration, upload_status, upload_flag;
	/**
	 * server_tumb_url and blaukky_unique_url (double k) are the picture and link that
	 * publishuserstory sends to Facebook; blauky_unique_url (single k) on the next line is a
	 * separate field.
	 */
	String blauky_tumbnail, tauky_caption, server_id, blaukky_unique_url,
			server_tumb_url;
	String blauky_unique_url, blauky_img_url;
	ImageView blauky_image;
	ProgressBar music_progress;
	ImageButton play, delete, fbshare;
	Musicplayers player;
	UpdatesUI update;
	Handler handler;
	int layout_slide_flag = 0, pause_flag = 0;
	Taukydatabase database;
	ArrayList<LocalTaukyModel> blaukies;
	int flag_mode;
	boolean ask_flag = true;
	boolean slide_flag = false;
	/**
	 * Position in blaukies of the item now playing; onStateChange advances it and the play button
	 * resets it to 0.
	 */
	int index_id = 0, slide_done;
	float first_playingtauky, last_playingtauky;
	ImageButton share, show_thumbnail, tauky_shareoption;
	TextView tauky_captiondis;
	RelativeLayout share_layout;
	boolean is_uploading = false;
	ProgressBar upload_tauky_pb;
	Uploadblauky uploadblauky;
	String audio_path, image_path;
	ApplicationSettings appsettings;
	ConnectionDetector netdetector;
	DisplayImageOptions option;
	ImageLoader load = ImageLoader.getInstance();
	int share_layoutflag = 0;
	int play_flag = 1, first_play = 1;
	int image_index = 0, audio_index = 0;
	ArrayList<Integer> animationlist;
	Animation animation, layout_anim_slide_down, layout_anim_slide_up;
	/**
	 * current_duraion is temp_duration, the summed lengths of finished items, plus the current
	 * item's progress; e.g. 8000 finished plus 1500 gives 9500.
	 */
	double current_duraion = 0;
	int temp_duration = 0;
	/**
	 * Set once the last item has finished, so the next press of play restarts the sequence from
	 * the first item instead of resuming.
	 */
	boolean start_up_first_tauky = false;
	ProgressBar pbar;
	View view;
	/**
	 * Set by the Facebook button so that an upload it starts ends in a Facebook post in
	 * onPostExecute; publishuserstory clears it.
	 */
	boolean facebook_post=false;

	// facebook.............................
	SimpleFacebook mfacebook;
	Feed feed;
	LocalTaukyModel model;
	ProgressDialog dialog;
	Dialog delte_dialog;
	AlertDialog.Builder movebackdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches decoded images in memory and decodes them as RGB_565, at two bytes per pixel
		// instead of four.
		option = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		netdetector = new ConnectionDetector(getActivity());
		dialog = new ProgressDialog(getActivity(), 0);
		dialog.setMessage("Please wait...sharing blaukky on Facebook");
		dialog.setCanceledOnTouchOutside(false);

		// getArguments() is dereferenced directly, so this fragment must always be created with an
		// arguments Bundle.
		blauky_id = getArguments().getInt("blauky_id");
		blauky_tumbnail = getArguments().getString("tumbnail");
		duration = getArguments().getInt("duration");
		tauky_caption = getArguments().getString("caption");
		upload_status = getArguments().getInt("upload_status");
		server_id = getArguments().getString("server_id");

		try {
			blaukky_unique_url = getArguments().getString("unique_url");
		} catch (Exception e) {
			blaukky_unique_url = null;
		}
		try {
			server_tumb_url = getArguments().getString("BLAUKKY_SERVER_URL");
		} catch (Exception e) {
			server_tumb_url = null;
		}
		upload_flag = getArguments().getInt("upload_flag");

		// These objects must exist before onCreateView, which calls GetBlaukyData and plays
		// through the player.
		database = new Taukydatabase(getActivity());
		blaukies = new ArrayList<LocalTaukyModel>();
		animationlist = new ArrayList<Integer>();
		player = new Musicplayers(getActivity());
		// Registers this fragment so that the player reports each change of state through
		// onStateChange, which drives the sequence.
		player.registerListener(this);
		update = new UpdatesUI();
		handler = new Handler();
		appsettings = new ApplicationSettings(getActivity());
		layout_anim_slide_down = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_slide_down);
		layout_anim_slide_up = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_slide_up);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.tauky_preview, null);
		blauky_image = (ImageView) view.findViewById(R.id.tauky_image_preview);
		music_progress = (ProgressBar) view.findViewById(R.id.progrss_tauky);
		share_layout = (RelativeLayout) view.findViewById(R.id.share_layout);
		fbshare = (ImageButton) view.findViewById(R.id.fb_share);
		pbar = (ProgressBar) view
				.findViewById(R.id.taukypreview_image_loading);
		share_layout.setVisibility(View.GONE);
		tauky_shareoption = (ImageButton) view.findViewById(R.id.taukyshare);
		share = (ImageButton) view.findViewById(R.id.share_tauky);
		show_thumbnail = (ImageButton) view.findViewById(R.id.tauky_tmbnail);
		upload_tauky_pb = (ProgressBar) view
				.findViewById(R.id.upload_tauky_pb);
		delete = (ImageButton) view.findViewById(R.id.taky_delete);
		play = (ImageButton) view.findViewById(R.id.takies_play);
		tauky_captiondis = (TextView) view
				.findViewById(R.id.tauky_caption_display);
		play.setOnClickListener(this);
		delete.setOnClickListener(this);
		show_thumbnail.setOnClickListener(this);
		share.setOnClickListener(this);
		tauky_shareoption.setOnClickListener(this);
		fbshare.setOnClickListener(this);

		blauky_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		upload_tauky_pb.setVisibility(View.INVISIBLE);
		// Must run before blaukies.get(index_id) below; if the query returns no rows, that get
		// throws IndexOutOfBoundsException.
		GetBlaukyData();// get blauky form DB
		// Confirmation for the delete button; YES runs Deleteblauky, and CANCEL only closes the
		// dialog.
		movebackdialog = new AlertDialog.Builder(getActivity());
		movebackdialog.setMessage("Are you sure want to delete?");
		movebackdialog.setTitle("Taukky");
		movebackdialog.setCancelable(false);
		movebackdialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						new Deleteblauky(getActivity()).execute(1);
					}
				});

		movebackdialog.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		model = blaukies.get(index_id);

		// loadImage is used only for its completion callback, so the first audio starts and the
		// loading spinner hides once the first image has decoded; displayImage below draws the
		// same file into the view.
		load.loadImage("file://" + model.GetImagePath(), option,
				new ImageLoadingListener() {

					public void onLoadingStarted(String imageUri, View view) {
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						player.play_music(model.GetAudioPath());
						pbar.setVisibility(View.GONE);
					}

					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		load.displayImage("file://" + model.GetImagePath(), blauky_image,
				option);
		// Shows the share icon as checked when the blauky is already uploaded and a user is logged
		// in.
		if (upload_status == 1 && appsettings.getuserId() != null) {
			share.setImageResource(R.drawable.taukky_share_checked);

		}

		tauky_captiondis.setText(model.GetCaption());
		// The duration argument is scaled by 1000 for the bar's maximum, e.g. 12 becomes 12000;
		// UpdatesUI sets progress on the same bar against this maximum.
		music_progress.setMax(duration * 1000);
		play.setImageResource(R.drawable.pause);
		// An automatic upload runs only for a logged-in user and only if the blauky is not yet
		// uploaded. The flag is cleared afterwards, so it fires at most once per value passed in.
		if (upload_flag == 1) {
			if (appsettings.getuserId() != null) {
				if (upload_status == 0) {
					show_thumbnail.setVisibility(View.VISIBLE);
					upload_tauky_pb = (ProgressBar) view
							.findViewById(R.id.upload_tauky_pb);

					upload_tauky_pb.setVisibility(View.VISIBLE);
					tauky_shareoption.setVisibility(View.INVISIBLE);
					new Uploadblauky().execute(1);
				} else if (upload_status == 1) {
					Toast.makeText(getActivity(), "Blauky Already Uploaded",
							1000).show();
				}
			}
			upload_flag = 0;

		}
		// Tapping the image slides the share layout down when layout_slide_flag is 1.
		blauky_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout_slide_flag == 1) {
					share_layout.setVisibility(View.INVISIBLE);
					share_layout.startAnimation(layout_anim_slide_down);
					layout_slide_flag = 0;
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no connection, only a toast is shown. Without a Facebook session, login is started
		// and loginlistner continues the flow. If the blauky is uploaded, it posts only when both
		// the thumbnail URL and the link are known. Otherwise it uploads first, and facebook_post
		// makes onPostExecute post afterwards, or it sends a user who is not logged in to the
		// login screen.
		case R.id.fb_share:
			facebook_post=true;
			fbshare.setImageResource(R.drawable.facebook_share_checked);
			if(netdetector.isConnectingToInternet()){
				if (mfacebook.isLogin()) {
					if (upload_status == 1) {
						if (server_tumb_url != null
								&& blaukky_unique_url != null) {
							publishuserstory();
						}
					} else {
						// upload first then share over facebook.
						if (appsettings.getuserId() != null) {
							if (!is_uploading) {
								new Uploadblauky().execute(1);
							}
						} else {
							// The navigation setting 2 and the stored blauky id are recorded for
							// the login screen together with the class_name extra.
							Intent intent = new Intent(getActivity(),
									Taukylogin.class);
							intent.putExtra("class_name", "MyTaukyBlaukyAction");
							appsettings.LoginNavigationSetting(2);
							appsettings.MygallerypressItem(blauky_id);
							startActivity(intent);
						}
					}
				} else {
					mfacebook.login(loginlistner);
				}
				
			}else{
				Toast.makeText(getActivity(), "NO INTERNET CONNECTION",
						Toast.LENGTH_LONG).show();
			}
			break;
		// Toggles the share layout between shown and hidden, with share_layoutflag tracking which
		// state it is in.
		case R.id.taukyshare:// for invisible , visible of layout_cout
		{
			if (share_layoutflag == 1) {
				share_layout.setVisibility(View.INVISIBLE);
				share_layout.startAnimation(layout_anim_slide_down);
				share_layoutflag = 0;

			} else if (share_layoutflag == 0) {
				share_layout.setVisibility(View.VISIBLE);
				share_layout.startAnimation(layout_anim_slide_up);
				share_layoutflag = 1;

			}
		}
			break;

		// Returns to the gallery by replacing this fragment and stops playback; the casts require
		// the host activity to be MyTaukyBlaukyAction.
		case R.id.tauky_tmbnail: {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			BlaukyTabfragment tfragment = new BlaukyTabfragment();
			fragmentTransaction.replace(R.id.fragment_container, tfragment);
			fragmentTransaction.commit();
			if (player.isplaying()) {
				player.tauky_reset();
			}
			((MyTaukyBlaukyAction) getActivity())
					.update_actionbar_text("Gallery");
			((MyTaukyBlaukyAction) getActivity())
					.setBacknav_stack("GALLERY");
		}
			break;
		// After the whole sequence has finished, this restarts from item 0 and resets the progress
		// sum. Otherwise it toggles between pause and resume.
		case R.id.takies_play:            

			if (start_up_first_tauky) {
				index_id = 0;
				model = blaukies.get(index_id);
				tauky_captiondis.setText(model.GetCaption());
				player.play_music(model.GetAudioPath());
				load.displayImage("file://" + model.GetImagePath(), blauky_image,option);
				music_progress.setMax(duration * 1000);
				temp_duration = 0;
				music_progress.setVisibility(View.VISIBLE);
				start_up_first_tauky = false;
			} else {
				if (player.isplaying()) {
					player.PauseMusic();
					play.setImageResource(R.drawable.play);
					start_up_first_tauky = false;
				} else {
					player.Resumemusic();
					play.setImageResource(R.drawable.pause);
					start_up_first_tauky = false;
				}
				music_progress.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.taky_delete: // ask before deleting the blauky
		{
			movebackdialog.show();

		}
			break;
		// Uploads only for a logged-in, not yet uploaded blauky, and is_uploading stops a second
		// task from starting. The share icon is set to checked on every path, including the
		// redirect to login.
		case R.id.share_tauky:
			if (appsettings.getuserId() != null) {

				if (upload_status == 1) {
					Toast.makeText(getActivity(), "Blauky already  Uploaded",
							1000).show();

				} else {

					tauky_shareoption.setVisibility(View.INVISIBLE);
					upload_tauky_pb.setVisibility(View.VISIBLE);
					if (!is_uploading) {
						new Uploadblauky().execute(1);
					}

				}
			} else {
				Intent intent = new Intent(getActivity(), Taukylogin.class);
				intent.putExtra("class_name", "MyTaukyBlaukyAction");
				startActivity(intent);
				appsettings.LoginNavigationSetting(2);
				appsettings.MygallerypressItem(blauky_id);
			}
			share.setImageResource(R.drawable.taukky_share_checked);
			break;
		}
	}

	/**
	 * Builds one LocalTaukyModel per row returned for blauky_id, in cursor order, then fills the
	 * eight transition animations that onStateChange cycles through.
	 */
	public void GetBlaukyData() {
		Cursor cursor = database.Getblaukies(blauky_id);
		database.check();
		cursor.moveToFirst();
		// Steps by getCount() from the first row; with an empty cursor, the loop body never runs
		// and blaukies stays empty.
		for (int i = 0; i < cursor.getCount(); i++) {
			LocalTaukyModel tauky = new LocalTaukyModel(cursor.getString(cursor
					.getColumnIndex("ID")), cursor.getString(cursor
					.getColumnIndex("image_path")), cursor.getString(cursor
					.getColumnIndex("audio_path")), cursor.getString(cursor
					.getColumnIndex("caption")), cursor.getString(cursor
					.getColumnIndex("duration")), cursor.getString(cursor
					.getColumnIndex("duration_insecond")), View.GONE,
					cursor.getInt(cursor.getColumnIndex("upload_status")),
					cursor.getString(cursor.getColumnIndex("tkyserverid")),
					cursor.getString(cursor.getColumnIndex("t_uniqueurl")),
					cursor.getString(cursor.getColumnIndex("server_img_url")),
					cursor.getString(cursor.getColumnIndex("del_status")),
					cursor.getInt(cursor.getColumnIndex("up_who")));
			blaukies.add(tauky);
			cursor.moveToNext();
		}
		cursor.close();
		animationlist.add(R.anim.fade_in);
		animationlist.add(R.anim.left_in_anim);
		animationlist.add(R.anim.left_out);
		animationlist.add(R.anim.push_in);
		animationlist.add(R.anim.right_in);
		animationlist.add(R.anim.right_out);
		animationlist.add(R.anim.slideup);
		animationlist.add(R.anim.slide_down);
	}

	/**
	 * Called through the listener registered in onCreate. Each call moves to the next item and,
	 * for state 1, shows the play icon. While items remain, the next one is shown with the
	 * animation at index_id modulo 8, e.g. index 9 gives 1, the left_in_anim transition. After the
	 * last item, the bar hides and the next play press restarts the sequence.
	 */
	@Override
	public void onStateChange(int state) {

		index_id++;
		if (state == 1) {
			play.setImageResource(R.drawable.play);
		}
		if (index_id < blaukies.size()) {
			try {
				animation = AnimationUtils.loadAnimation(getActivity(),
						animationlist.get(index_id % animationlist.size()));
				// Adds the finished item's length before play_music switches the player to the
				// next file, so the progress bar stays cumulative.
				temp_duration = temp_duration + player.gettaukyDuration();
				model = blaukies.get(index_id);
				blauky_image.startAnimation(animation);
				load.displayImage("file://" + model.GetImagePath(),
						blauky_image, option);
				tauky_captiondis.setText(model.GetCaption());
				tauky_captiondis.startAnimation(layout_anim_slide_up);

				player.play_music(model.GetAudioPath());
				play.setImageResource(R.drawable.pause);

			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			music_progress.setVisibility(View.GONE);
			start_up_first_tauky = true;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the 100 ms progress loop that onResume starts; without this, it keeps running
		// while the fragment is paused.
		handler.removeCallbacks(update);
		if (player.isplaying()) {
			player.PauseMusic();
		}
		play.setImageResource(R.drawable.play);
		load.getDiscCache().clear();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		view = null;
	}

	// asynctask to delete one blauky...............................
	public class Deleteblauky extends AsyncTask<Integer, Integer, Boolean> {
		ProgressDialog pDialog;
		Context mcontext;

		public Deleteblauky(Activity activity) {
			mcontext = activity;
			pDialog = new ProgressDialog(mcontext);
			pDialog.setMessage("Deleting Blauky");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean delete_flag = false;
			try {
				// The task's result reflects only whether the thumbnail file was deleted.
				File tumbnail = new File(blauky_tumbnail);
				delete_flag = tumbnail.delete();

				// Every item's reference is updated before the second loop reads the release count
				// for each item.
				for (int i = 0; i < blaukies.size(); i++) {
					LocalTaukyModel mmodel = blaukies.get(i);
					database.UpdateTauky_BREF(Integer.parseInt(mmodel
							.GetTaukyID()));
				}

				for (int i = 0; i < blaukies.size(); i++) {
					LocalTaukyModel mmodel = blaukies.get(i);
					int allblauukyrelease = database
							.ISTaukky_Released_frmBlaukky(Integer
									.parseInt(mmodel.GetTaukyID()));
					// remove the files only if no other blauky still uses this tauky
					if (Integer.parseInt(mmodel.deleteStatus()) == 1
							&& allblauukyrelease <= 1) {
						File img = new File(mmodel.GetImagePath());
						File aud = new File(mmodel.GetAudioPath());
						if (img.exists()) {
							img.delete();
						}
						if (aud.exists()) {
							aud.delete();
						}
					}
				}
				// Deletes the blauky row last; an exception anywhere earlier skips this step, yet
				// onPostExecute still runs and leaves the preview.
				database.DeleteBlauky(blauky_id);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return delete_flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Navigates to the gallery whatever the result.
			pDialog.hide();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			BlaukyTabfragment tfragment = new BlaukyTabfragment();
			fragmentTransaction.replace(R.id.fragment_container, tfragment);
			fragmentTransaction.commit();

		}
	}

	/**
	 * Used only as a Runnable posted to handler, so run executes on the handler's looper and not
	 * as a separate thread. Each run posts a progress update and then reschedules itself 100 ms
	 * later, so the loop continues until onPause removes it.
	 */
	public class UpdatesUI extends Thread {
		@Override
		public void run() {
			super.run();
			handler.post(new Runnable() {

				@Override
				public void run() {
					current_duraion = temp_duration
							+ player.getprogress();
					music_progress.setProgress((int) current_duraion);
				}
			});
			handler.postDelayed(update, 100);
		}
	}

	// start Uplaoding Blauky...
	class Uploadblauky extends AsyncTask<Integer, Integer, String> {

		String resss;
		/**
		 * Local item IDs in the same order as the parts sent, so reply entry i maps back to
		 * ids.get(i).
		 */
		ArrayList<String> ids = new ArrayList<String>();

		public Uploadblauky() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			HttpClient htpclnt = new DefaultHttpClient();

			HttpPost hpost = new HttpPost(
					BuildConfig.SERVER + "/index.php/api/uploadClass/uploadBlauky/format/json");

			try {
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("blauky_caption", new StringBody(tauky_caption));
				entity.addPart("user_id", new StringBody(appsettings
						.getuserId()));

				// Dummy value for mobile_blauky_id
				entity.addPart("mobile_blauky_id", new StringBody("5"));

				File blauky_file = new File(blauky_tumbnail);
				entity.addPart("thumbnail_blauky", new FileBody(blauky_file));
				// Part names are numbered from 1, e.g. the second item is sent as server_id2 if
				// already uploaded, or as image2, audio2 and caption2 otherwise.
				for (int i = 0; i < blaukies.size(); i++) {
					// already uploaded taukies are sent by server id, others as files
					int m = i + 1;
					LocalTaukyModel model = blaukies.get(i);
					ids.add(model.GetTaukyID());
					if (model.GetUpload_status() == 1) {

						entity.addPart("server_id" + m, new StringBody(model
								.GetServer_ID()));
					} else {
						File image = new File(model.GetImagePath());
						File audio = new File(model.GetAudioPath());
						entity.addPart("image" + m, new FileBody(image));
						entity.addPart("audio" + m, new FileBody(audio));
						entity.addPart(
								"caption" + m,
								new StringBody("" + model.GetCaption()));
					}

				}

				hpost.setEntity(entity);
				HttpResponse response = htpclnt.execute(hpost);

				// Replaced by the body text below; if an IOException occurs before that, the value
				// returned is the response's toString() or null.
				resss = response.toString();
				InputStream iStream = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(iStream));
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {

					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				finally {
					try {
						iStream.close();
					} catch (IOException e) {
						e.printStackTrace();

					}
				}

				resss = sb.toString();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The value returned is handed to onPostExecute on the main thread.
			return resss;

		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts, so later clicks see
			// is_uploading and do not start a second upload.
			super.onPreExecute();
			show_thumbnail.setVisibility(View.VISIBLE);
			upload_tauky_pb.setVisibility(View.VISIBLE);
			tauky_shareoption.setVisibility(View.INVISIBLE);
			is_uploading = true;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String tauky_unique_url = null;
			String bleky_img_url = null;
			String server_blauky_id = null;
			String unique_blauky_url = null;
			tauky_shareoption.setVisibility(View.VISIBLE);
			upload_tauky_pb.setVisibility(View.GONE);

			try {
				// The reply is expected as one entry per item followed by one blauky entry at
				// index blaukies.size(), e.g. 3 items give a length of 4. Any parse error skips
				// all the state updates below.
				JSONArray jarray = new JSONArray(result);
				JSONObject jobject;
				int jarray_length = jarray.length();
				int tauky_lenth = blaukies.size();

				if (isAdded())
					Toast.makeText(getActivity(), "Blaukky Uploaded Successfully",
							Toast.LENGTH_SHORT).show();
				// Stops before the last entry, e.g. a length of 4 visits entries 0 to 2, which are
				// the item entries.
				for (int i = 0; i < jarray_length - 1; i++) {
					jobject = jarray.getJSONObject(i);
					tauky_unique_url = jobject.getString("unique_url");
					String tauky_server_id = jobject.getString("server_id");
					String tauky_img_url = jobject.getString("image_url");
					// update tauky info..........
					database.UpdateTauky_server_info("" + ids.get(i),
							tauky_server_id, tauky_unique_url, tauky_img_url, 2);

				}

				// ..Blauky JSON OBJECT (follows the tauky entries)....................
				for (int i = tauky_lenth; i <= tauky_lenth; i++) {
					jobject = jarray.getJSONObject(i);
					unique_blauky_url = jobject.getString("unique_url");
					server_blauky_id = jobject.getString("blauky_id");
					bleky_img_url = jobject.getString("thumbnail_Blauky");
					// The feed picture joins the server base and the returned path directly, while
					// blauky_img_url below inserts a "/" between them.
					server_tumb_url = BuildConfig.SERVER + jobject.getString("thumbnail_Blauky");

				}
				database.UpdateBlauky_server_info("" + blauky_id, server_blauky_id,
						unique_blauky_url, server_tumb_url);
				// Updates the fragment's own state so that later share clicks see the blauky as
				// uploaded. model here is the field holding the current item, not the loop
				// variable.
				server_id = server_blauky_id;
				upload_status = 1;
				model.setUpload_status(1);
				model.setTaukyUnique_url(tauky_unique_url);
				blauky_unique_url = unique_blauky_url;
				blauky_img_url = BuildConfig.SERVER + "/" + bleky_img_url;
				model.setServer_imgurl(blauky_img_url);
				// for facebook sharing
				blaukky_unique_url = unique_blauky_url;
				if (isAdded())
					Toast.makeText(getActivity(), "Blaukky uploaded", Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// only an uploaded blauky is posted, and only while its preview is shown
			if (facebook_post && upload_status == 1 && isAdded()) {
				publishuserstory();
			}
			// Cleared after success or failure, so a later click can try the upload again.
			is_uploading = false;
		}
	}
	
//........................................................................Publishing User Story to FB
	SimpleFacebook.OnLoginListener loginlistner = new SimpleFacebook.OnLoginListener() {
		
		@Override
		public void onNotAcceptingPermissions() {
			
		}
		
		@Override
		public void onLogin() {
			if (model.GetUpload_status() == 1) {

				blauky_unique_url = model.GetUnique_URL();
				if (blauky_unique_url != null) {
					publishuserstory();

				} else {
					return;
				}

			} else {
				
				if (appsettings.getuserId() != null) {
					new Uploadblauky().execute(1);
				} else {
					Intent intent = new Intent(getActivity(),
							Taukylogin.class);
					intent.putExtra("class_name", "MyTaukyBlaukyAction");
					appsettings.LoginNavigationSetting(2);
					appsettings.MygallerypressItem(blauky_id);
					startActivity(intent);
				}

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
	};

	/**
	 * Shows the progress dialog, builds the feed from server_tumb_url and blaukky_unique_url, and
	 * publishes it. Failures and exceptions are routed to onComplete("0"), so the dialog dismissal
	 * and the reset of facebook_post happen in one place.
	 */
	public void publishuserstory() {
		dialog.show();

		feed = new Feed.Builder().setName("Blaukky")
				.setDescription("This blaukky video created through TAUKKY APP")
				.setPicture(server_tumb_url).setLink(blaukky_unique_url)
				.build();

		SimpleFacebook.OnPublishListener publishlistner = new SimpleFacebook.OnPublishListener() {

			@Override
			public void onFail(String reason) {
				onComplete("0");
			}

			@Override
			public void onException(Throwable throwable) {
				onComplete("0");
			}

			@Override
			public void onThinking() {

			}

			@Override
			public void onComplete(String id) {
				dialog.dismiss();
				facebook_post=false;
				// The callback can arrive after the fragment has left its activity, and
				// getActivity() is needed for the toasts.
				if (!isAdded())
					return;
				if (id.equalsIgnoreCase("0")) {

					Toast.makeText(getActivity(), "Taukky not share Error!!",
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(getActivity(),
							"Taukky share sucessfully!!", Toast.LENGTH_LONG)
							.show();

				}

			}
		};

		mfacebook.publish(feed, publishlistner);

	}
	
	/**
	 * Takes the Facebook instance used by the share flow and starts the progress loop that onPause
	 * stops.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mfacebook = SimpleFacebook.getInstance(getActivity());
		handler.post(update);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

	}	
}
