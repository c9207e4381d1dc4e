/*
 * Shows the signed-in user's settings: it fills the nickname, name, email, status and profile
 * picture from extras of the launching intent, lets the user replace the picture, and sends the
 * edits to the app server. The picture can come from the camera, the gallery, a bundled default
 * image or the Facebook profile. The shared field picturepath carries the chosen picture from the
 * dialog handlers and onActivityResult to UpdateProfile, which either uploads a local file or
 * sends a remote URL. A slide-down panel opened from the action bar leads to the app's other
 * screens, and each of those launches finishes this activity. PasswordChange posts the old and new
 * password and shows the server's reply in a toast, while mfacebook is assigned only in onResume,
 * so the Facebook button and onActivityResult depend on that having run.
 */
package com.pellario.taukky.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyregistration.ApplicationSettings;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebook.OnLoginListener;
import com.sromku.simple.fb.SimpleFacebook.OnProfileRequestListener;
import com.sromku.simple.fb.entities.Profile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ProfileSetting extends Activity {
	ImageButton back_nav_button, action_main_menubut;
	private TextView actionbar_title_text;
	Animation animFadein, animfadeout;
	private RelativeLayout home_panel;
	private Context mcontext;
	ImageButton panel_capturtauk;
	ImageButton panel_createblauk;
	ImageButton panel_explore;
	ImageButton panel_gallery;
	ImageButton panel_notific;
	ImageButton panel_profile;

	
	EditText email, nickname, writeurself, current_pwd, new_pwd, confirm_pwd;
	
	
	Button password, save, findfriend, logout;

	/**
	 * 1 means the navigation panel is hidden and 2 means it is shown; the menu button toggles
	 * between them, and a tap on the open panel returns the value to 1.
	 */
	int slide_panel = 1;
	ApplicationSettings appsettings;
	TextView notification;
	ImageView profile_image;
	DisplayImageOptions options;
	TextView usernickname;
	ImageLoader loader = ImageLoader.getInstance();
	/**
	 * picturepath holds the current picture choice: the server-relative path or URL from the
	 * intent, an absolute file path set by GettheFiletoWrite or the gallery lookup, or a Graph URL
	 * from the Facebook profile. UpdateProfile tests its content to decide what to send.
	 */
	String nicknames, emails, statuss, name, picturepath,user_profile;
	String profile_img;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * pick how the returned picture is located.
	 */
	int CEMARA_TAKE_PIC = 1111, GALLERY_PIC_CODE = 1213;
	SimpleFacebook mfacebook;
	private final int PICK_IMAGE = 1, CAPTURE_IMAGE = 2;
	RelativeLayout fb_email_pwd, emailpwdlayout;
	/**
	 * URL given to the image loader. When the picture is remote, UpdateProfile sends it as the
	 * profilePic text part.
	 */
	String image_path = null;
	int prf_pic_update = 0;
	/**
	 * Set only when the user picks the bundled default picture; onBackPressed recycles it.
	 */
	Bitmap profileimg;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mcontext = this;
	
		dialog = new ProgressDialog(mcontext, 0);
		dialog.setMessage("Getting Picture...Pls wait..");
		dialog.setCanceledOnTouchOutside(false);

		fb_email_pwd = (RelativeLayout) findViewById(R.id.fb_reg_userlayout);

		// Actionbar customising starts here
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_layout);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		emailpwdlayout = (RelativeLayout) findViewById(R.id.emailpasschangelayout);

		back_nav_button = (ImageButton) actionbar.getCustomView()
				.findViewById(R.id.back_custom_buttom);
		actionbar_title_text = (TextView) actionbar.getCustomView()
				.findViewById(R.id.actionbar_text);
		action_main_menubut = (ImageButton) actionbar.getCustomView()
				.findViewById(R.id.main_menu);

		home_panel = (RelativeLayout) findViewById(R.id.slides);
		home_panel.setVisibility(View.GONE);

		// Panel panel elements definitons
		panel_capturtauk = (ImageButton) findViewById(R.id.imageButton3);
		panel_gallery = (ImageButton) findViewById(R.id.imageButton1);
		panel_createblauk = (ImageButton) findViewById(R.id.imageButton4);
		panel_explore = (ImageButton) findViewById(R.id.imageButton2);
		panel_profile = (ImageButton) findViewById(R.id.imageButton5);
		panel_notific = (ImageButton) findViewById(R.id.imageButton6);

		appsettings = new ApplicationSettings(ProfileSetting.this);

		notification = (TextView) findViewById(R.id.settings_notification);
		notification.setVisibility(View.GONE);

		// The unread count is shown as a badge only when it is above zero; otherwise the badge
		// stays gone.
		if (appsettings.GetNotification() > 0) {
			notification.setText("" + appsettings.GetNotification());
			notification.setVisibility(View.VISIBLE);
		}
		actionbar_title_text.setText("SETTING");
		actionbar_title_text.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		actionbar_title_text.setTextSize(15);

		// Animation definition
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		animfadeout = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slideup);

		profile_image = (ImageView) findViewById(R.id.user_profile_pic);
		nickname = (EditText) findViewById(R.id.settings_nickname);
		writeurself = (EditText) findViewById(R.id.write_status);
		email = (EditText) findViewById(R.id.setting_email);
		usernickname = (TextView) findViewById(R.id.user_nickname);

		password = (Button) findViewById(R.id.settings_password);
		logout = (Button) findViewById(R.id.Settings_logout);
		save = (Button) findViewById(R.id.setting_save);

		picturepath = getIntent().getStringExtra("profile_image");
		user_profile = picturepath;
		nicknames = getIntent().getStringExtra("nickname");
		emails = getIntent().getStringExtra("email");
		statuss = getIntent().getStringExtra("status");
		name = getIntent().getStringExtra("name");
		// Relative paths are served by the app server
		if ( picturepath.contains("https://graph.facebook.com/") || picturepath.contains(BuildConfig.SERVER + "/")) {
			image_path = picturepath;
		} else {
			image_path = BuildConfig.SERVER + picturepath;
		}

		// Both the loading stub and the empty-URI fallback use the default drawable. RGB_565
		// stores two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_taukky)
				.showImageForEmptyUri(R.drawable.default_taukky).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader is a process-wide singleton and must be initialised before the displayImage
		// calls below and in displayimage.
		loader.init(ImageLoaderConfiguration.createDefault(this));

		if (image_path != null)
			loader.displayImage(image_path, profile_image, options);
		// Concatenating with an empty string turns a missing extra into the text "null" instead of
		// throwing.
		nickname.setText("" + name);
		usernickname.setText("" + nicknames);
		email.setText("" + emails);
		writeurself.setText("" + statuss);

		fb_email_pwd.setVisibility(View.INVISIBLE);
		// For user type "1", the email and password section is hidden and the fb_reg_userlayout
		// section is shown. Any exception here, such as a null user type, is swallowed and leaves
		// the email and password section visible.
		try {
			if (appsettings.GetUserType().contentEquals("1")) {
				emailpwdlayout.setVisibility(View.INVISIBLE);
				fb_email_pwd.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		nickname.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		
		action_main_menubut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel slides down and the title changes to HOME when it opens; the panel
				// slides up when it closes.
				if (slide_panel == 1) {
					actionbar_title_text.setText("HOME");
					home_panel.setVisibility(View.VISIBLE);
					home_panel.startAnimation(animFadein);

					slide_panel = 2;
				} else {
					actionbar_title_text.setText("SETTINGS");
					home_panel.setVisibility(View.INVISIBLE);
					home_panel.startAnimation(animfadeout);
					slide_panel = 1;
				}

			}
		});

		// Each panel button starts its screen with FLAG_ACTIVITY_CLEAR_TOP and then finishes this
		// activity, so the settings screen is not left on the back stack.
		panel_capturtauk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createtaukyintent = new Intent(mcontext,
						TaukyCamera.class);
				createtaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createtaukyintent);
				finish();
			}
		});

		panel_createblauk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent createblaukyintent = new Intent(mcontext,
						CreateBlaukies.class);
				createblaukyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(createblaukyintent);
				finish();
			}
		});

		panel_explore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent exploreintent = new Intent(mcontext, Explore.class);
				exploreintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(exploreintent);
				finish();
			}
		});

		panel_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent galleryintent = new Intent(mcontext,
						MyTaukyBlaukyAction.class);
				galleryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(galleryintent);
				finish();
			}
		});

		panel_notific.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent notifcationintent = new Intent(mcontext,
						TaukkyNotification.class);
				notifcationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(notifcationintent);
				finish();
			}
		});

		panel_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileintent = new Intent(mcontext, ProfileApp.class);
				profileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(profileintent);
				finish();
			}
		});

		// Tapping the open panel closes it, just as the menu button does; tapping while closed
		// does nothing.
		home_panel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slide_panel == 2) {
					actionbar_title_text.setText("SETTING");
					home_panel.setVisibility(View.INVISIBLE);
					home_panel.startAnimation(animfadeout);
					slide_panel = 1;
				}
			}
		});
		back_nav_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each tap. The three password fields are stored in
				// activity fields, so PasswordChange reads whichever dialog was opened last.
				final Dialog change_passworddialog = new Dialog(mcontext);
				change_passworddialog.getWindow().requestFeature(
						Window.FEATURE_NO_TITLE);
				change_passworddialog.setContentView(R.layout.password_change);
				TextView dialogactiontitle = (TextView) change_passworddialog
						.findViewById(R.id.actionbar_text);
				dialogactiontitle.setText("Change the Password");

				ImageButton back_button = (ImageButton) change_passworddialog
						.findViewById(R.id.back_custom_buttom);
				back_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						change_passworddialog.dismiss();
					}
				});

				current_pwd = (EditText) change_passworddialog
						.findViewById(R.id.current_pwd);
				new_pwd = (EditText) change_passworddialog
						.findViewById(R.id.new_user_pwd);
				confirm_pwd = (EditText) change_passworddialog
						.findViewById(R.id.confirm_newpwd);

				Button done = (Button) change_passworddialog
						.findViewById(R.id.done_button);

				done.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request is sent only when the new and confirm texts are equal; two
						// empty fields also count as equal. For "abc" against "abd", the confirm
						// field is cleared and shows the mismatch hint instead.
						if(new_pwd.getText().toString().equals(confirm_pwd.getText().toString()))
						{
							new PasswordChange().execute(1);
						}
						else
						{
							confirm_pwd.setText("");
							confirm_pwd.setHint("Password mismaching");
						}
					}
				});

				change_passworddialog.show();
			}
		});

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// UpdateProfile reads picturepath and the edit fields from its background thread
				// at the moment it runs, so any edits made before the tap are included.
				new UpdateProfile().execute(1);

			}
		});

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored login settings are cleared before the home screen is started and this
				// activity is finished.
				appsettings.logoutsetting();
				Intent intent = new Intent(getApplicationContext(),
						Homescreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});

		profile_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picture dialog is offered only while external storage is mounted; otherwise
				// only a toast appears.
				if (isSDCARDMounted()) {
					final Dialog change_pic_dialog = new Dialog(mcontext);
					change_pic_dialog.getWindow().requestFeature(
							Window.FEATURE_NO_TITLE);
					change_pic_dialog
							.setContentView(R.layout.profile_picture_change_dialog);
					TextView dialogactiontitle = (TextView) change_pic_dialog
							.findViewById(R.id.actionbar_text);
					dialogactiontitle.setText("Change the Picture");

					ImageButton back_button = (ImageButton) change_pic_dialog
							.findViewById(R.id.back_custom_buttom);
					back_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							change_pic_dialog.dismiss();
						}
					});
					Button camera_pic = (Button) change_pic_dialog
							.findViewById(R.id.profile_picture_take_photo);

					camera_pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							change_pic_dialog.dismiss();
							Intent phototakerIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							phototakerIntent.putExtra("crop", "true");
							File picture_file = GettheFiletoWrite();
							if (picture_file == null) {
								Toast.makeText(mcontext, "SD CARD NOT MOUNTED",
										Toast.LENGTH_LONG).show();
								return;
							}
							phototakerIntent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(picture_file));
							startActivityForResult(phototakerIntent,
									CEMARA_TAKE_PIC);
						}
					});
					Button gallery_pic = (Button) change_pic_dialog
							.findViewById(R.id.profile_picture_from_library);
					gallery_pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							change_pic_dialog.dismiss();
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(Intent.createChooser(intent,
									""), GALLERY_PIC_CODE);
						}
					});
					Button remove_profilepic = (Button) change_pic_dialog
							.findViewById(R.id.profile_picture_remove);
					remove_profilepic
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									change_pic_dialog.dismiss();
									profile_image
											.setImageResource(R.drawable.profile_pic);
									// The bundled default picture is written to a new PNG file so
									// that UpdateProfile finds a local file and uploads it. PNG is
									// lossless, so the quality value 90 has no effect.
									profileimg = BitmapFactory.decodeResource(
											mcontext.getResources(),
											R.drawable.profile_pic);
									File profileimgfile = GettheFiletoWrite();
									if (profileimgfile == null) {
										Toast.makeText(mcontext, "SD CARD NOT MOUNTED",
												Toast.LENGTH_LONG).show();
										return;
									}
									try {
										FileOutputStream out = new FileOutputStream(
												profileimgfile);
										profileimg.compress(
												Bitmap.CompressFormat.PNG, 90,
												out);
										out.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Repeats the assignment already made inside
									// GettheFiletoWrite; it runs even if the write above failed.
									picturepath = profileimgfile
											.getAbsolutePath();
								}
							});
					Button facebook_pic = (Button) change_pic_dialog
							.findViewById(R.id.profile_picture_fb);
					facebook_pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							change_pic_dialog.dismiss();
							// An existing Facebook session fetches the profile straight away;
							// otherwise loginlistner fetches it once login succeeds.
							if (mfacebook.isLogin())
								makepicrequest();
							else
								mfacebook.login(loginlistner);
						}
					});

					change_pic_dialog.show();
				} else
					Toast.makeText(mcontext, "SD CARD NOT MOUNTED",
							Toast.LENGTH_LONG).show();

			}
		});
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * Builds IMAGE_yyyyMMdd_HHmmss.png under USER/PICTURE on external storage, creating the folder
	 * when needed, and also stores the path in picturepath. It returns null when storage is not
	 * mounted. Two calls within the same second produce the same name.
	 */
	public File GettheFiletoWrite() {
		File user_pic_file = null;
		String ext_storage_state = Environment.getExternalStorageState();
		final File mediaStorage = new File(
				Environment.getExternalStorageDirectory() + "/USER/PICTURE");

		if (ext_storage_state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			if (!mediaStorage.exists()) {
				mediaStorage.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			user_pic_file = new File(mediaStorage.getPath() + File.separator
					+ "IMAGE_" + timeStamp + ".png");
			picturepath = user_pic_file.getAbsolutePath();
		}
		return user_pic_file;
	}

	/**
	 * Only a successful login has an effect, which is to request the profile; a failed or refused
	 * login leaves the picture unchanged.
	 */
	OnLoginListener loginlistner = new OnLoginListener() {

		@Override
		public void onNotAcceptingPermissions() {

		}

		@Override
		public void onLogin() {
			makepicrequest();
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

	private void makepicrequest() {
		mfacebook.getProfile(profilerequestlistner);
	}

	OnProfileRequestListener profilerequestlistner = new OnProfileRequestListener() {

		@Override
		public void onThinking() {
		}

		@Override
		public void onException(Throwable throwable) {

		}

		@Override
		public void onFail(String reason) {

		}

		@Override
		public void onComplete(Profile response) {
			// Builds a 200 by 200 Graph picture URL from the profile id. Storing it in picturepath
			// as well lets UpdateProfile recognise the Graph prefix and send the URL rather than a
			// file.
			image_path = "https://graph.facebook.com/"
					+ response.getId() + "/picture?width=200&height=200";
			picturepath = image_path;
			displayimage(image_path);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The instance is fetched here, so it is set before any click handler or onActivityResult
		// can use it.
		mfacebook = SimpleFacebook.getInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// Every result is passed to the Facebook SDK first so that its login flow can finish;
			// failures are only printed.
			mfacebook.onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only RESULT_OK is handled. For a cancelled camera shot, picturepath still names the file
		// made before launch, which may not exist; UpdateProfile checks exists() before uploading.
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == RESULT_OK) {
				try {
					if (requestCode == CEMARA_TAKE_PIC) {
						String path = "file://" + picturepath;
						displayimage(path);
					} else if (requestCode == GALLERY_PIC_CODE) {
						try {
							Uri selectedimage = data.getData();
							// The gallery's content URI is resolved to a file path, so the rest of
							// the flow treats it like a camera file.
							picturepath = getPath(selectedimage);
							String path = "file://" + picturepath;
							displayimage(path);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace();
				}
			}
		}

	}

	private void displayimage(String path) {
		loader.displayImage(path, profile_image, options);

	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the path in the first row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Sends the edited profile fields and picture to the server as a multipart POST, with a
	 * progress dialog shown while it runs.
	 */
	public class UpdateProfile extends AsyncTask<Integer, Integer, Integer> {

		InputStream is;
		String json;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(mcontext, 0);
			pDialog.setMessage("Updating User Info");
			pDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(
					BuildConfig.SERVER + "/index.php/api/userClass/updateUserInfo/format/json");
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			File picture_path;
			String user_id = appsettings.getuserId();
			try {
				// Remote pictures are sent as their URL, local ones are uploaded
				if (picturepath.contains("https://graph.facebook.com/") || picturepath.contains(BuildConfig.SERVER + "/") || picturepath.contains("/uploads/ProfilePics/Mobile/")) 
				{
					entity.addPart("profilePic", new StringBody(image_path));
				} 
				else
				{
					// A relative path from the intent that matches none of the markers above and
					// is not a local file adds no profilePic part.
					if (picturepath != null && picturepath.length() > 0 && new File(picturepath).exists()) {
						picture_path = new File(picturepath);
						entity.addPart("profilePic", new FileBody(picture_path));
					}
				}
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Each text part is added in this order, and one failure skips the remaining
				// parts.
				entity.addPart("user_id", new StringBody(user_id));
				entity.addPart("nickname",new StringBody(usernickname.getText().toString()));
				entity.addPart("email",new StringBody(email.getText().toString()));
				entity.addPart("fname",new StringBody(nickname.getText().toString()));
				entity.addPart("status",new StringBody(writeurself.getText().toString()));
				entity.addPart("security",new StringBody("1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				postMethod.setEntity(entity);
				// If the request throws, is stays null. The read below then fails silently and
				// json stays null, so onPostExecute reports failure.
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The body is read line by line as ISO-8859-1, and a newline is appended after
				// each line.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();

			} catch (Exception e) {
			}
			// The return value is always 1; success is judged in onPostExecute by whether json was
			// filled.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pDialog.hide();
			// Any response body that was read, whatever its content, counts as a successful
			// update.
			Toast.makeText(mcontext, json != null ? "Successfully Updated" : "Update Failed", 1000)
					.show();

		}
	}

	/**
	 * Posts user_id, old_password and new_password as a URL-encoded form to the same endpoint
	 * UpdateProfile uses, without a progress dialog.
	 */
	public class PasswordChange extends AsyncTask<Integer, Integer, Integer> {

		InputStream is;
		String json;
		JSONObject jObj = null;

		@Override
		protected Integer doInBackground(Integer... params) {

			DefaultHttpClient hc = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(
					BuildConfig.SERVER + "/index.php/api/userClass/updateUserInfo/format/json");
			// The list starts with capacity 2 and grows to hold the three pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", appsettings
					.getuserId()));
			nameValuePairs.add(new BasicNameValuePair("old_password",
					current_pwd.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("new_password", new_pwd
					.getText().toString()));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();

			} catch (Exception e) {
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// If no body was read or it is not valid JSON, jObj stays null, the lookup below
				// throws, and the toast shows "null".
				jObj = new JSONObject(json);
			} catch (Exception e) {
			}
			String msg = null;
			try {
				// The message shown to the user is taken from the reply's "stauts" key.
				msg = jObj.getString("stauts");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Toast.makeText(mcontext, "" + msg, 1000).show();

		}
	}
	
	@Override
	public void onBackPressed() {
		// The back navigation button also calls this method, so the default bitmap is recycled on
		// both exit paths before the activity finishes.
		if(profileimg!=null)
		{
			profileimg.recycle();
			profileimg = null;
		}
		finish();
	}

}
