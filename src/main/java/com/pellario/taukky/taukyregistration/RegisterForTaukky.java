/*
 * Shows a registration form that the user can fill by hand or from their Facebook profile, lets
 * them pick a profile picture, and sends the data to the server. The picture can come from the
 * hosting Taukylogin activity (camera or gallery), from the Facebook Graph picture URL, or from a
 * path passed in the arguments; it can also be removed. The field picturepath is shared by the
 * picture handlers and the register task, and its form decides how the picture is sent. The flag
 * ifgetinfoclick tells the one profile listener whether to fill the form or only change the
 * picture. On success, the Registertaukyserver task stores the user id, email, password and
 * nickname in ApplicationSettings, then may start the screen named by the "classname" argument.
 * onCreate must run before onCreateView, because the click handlers use the dialogs, image options
 * and connection detector it builds.
 */
package com.pellario.taukky.taukyregistration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegisterForTaukky extends Fragment {
	

	
	
	/**
	 * userfbinfo fills the form from Facebook; registertaukky starts the register task.
	 */
	Button userfbinfo,registertaukky;
	
	ApplicationSettings appsettings;
	
	
	
	/*
	 * Used to display the user profle picture
	 */
	ImageView user_picture;
	DisplayImageOptions options;
	ProgressDialog pb;
	
	
	/*
	 * to get the login detailsfor resume
	 */
	
	
	String login_class_name, user_fbemailid,picturepath, user_fname, user_lname,user_nickname,user_password,fb_pic_url;
	/**
	 * Raw server body, written by doInBackground and parsed in onPostExecute; if the request
	 * throws, it keeps whatever value it held before.
	 */
	String respone;
	
	/*
	 * creating the facebook method 
	 */
	
	private SimpleFacebook mfacebook;
	/*
	 * to check if getinfo button is pressesd or not
	 */
	boolean ifgetinfoclick =false;
	
	
	
	/*
	 * Asking user that request fails 
	 */
	
	AlertDialog alertDialog;
	
	EditText edituseremail,editusername,editusernickname,edituserpassword;
	
	/**
	 * Process-wide loader singleton; it is initialised in onCreate before any displayImage call
	 * here.
	 */
	ImageLoader imgloader = ImageLoader.getInstance() ;
	
	/*
	 * checking the network connection
	 */
	ConnectionDetector netdetector;
	
	/*
	 * login listner to get the email to make call
	 */
	
	
	private SimpleFacebook.OnLoginListener loginlistner = new SimpleFacebook.OnLoginListener() {
		
		@Override
		public void onThinking() {
			
			
		}
		
		@Override
		public void onNotAcceptingPermissions() {
			
		}
		
		@Override
		public void onLogin() {
			
			// Both the fill-in button and the Facebook picture option reach the profile request
			// through here after a login; profilelistner picks the outcome from ifgetinfoclick.
			makeuserrequest();
			
		}
		
		@Override
		public void onFail(String reason) {
			
			
		}
		
		@Override
		public void onException(Throwable throwable) {
			
			
		}
	};
	
	
	/*
	 * On login listner to get the picture of user particular user
	 */
	
private SimpleFacebook.OnProfileRequestListener profilelistner = new SimpleFacebook.OnProfileRequestListener() {
	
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
		public void onComplete(Profile profile) {
			// True only when set by the fill-in button; the Facebook picture option sets it false
			// first.
			if(ifgetinfoclick){
				
				// Closes the fragment's "Getting Info..." dialog, which is shown only on the
				// fill-in path.
				pb.hide();

				user_fbemailid=profile.getEmail();

				// Storing the Graph URL makes the register task recognise the Facebook prefix and
				// send the URL as text instead of uploading a file.
				picturepath="https://graph.facebook.com/"+profile.getId()+"/picture?width=200&height=200";
				
				/*
				 * Displaying the image from Url 
				 */
				
				imgloader.displayImage(picturepath, user_picture,options);
				
				editusername.setText(profile.getName());
				edituseremail.setText(profile.getEmail());
				// Reset so a later profile response from the picture option changes only the
				// picture.
				ifgetinfoclick=false;
				
			}else {
				
				// Same 200x200 Graph URL as the fill-in branch, but the text fields are left as
				// they are.
				picturepath="https://graph.facebook.com/"+profile.getId()+"/picture?width=200&height=200";
				displayfbimage(picturepath);
				
			
			}
			
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		/*
		 * Getting the login details
		 */
		login_class_name =getArguments().getString("classname");
		Log.i(RegisterForTaukky.class.getSimpleName(),"login class name"+login_class_name);


		
		
		// action_people is shown while loading and for empty URIs; RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888, and images are cached in memory and on disc.
		options =new DisplayImageOptions.Builder().showStubImage(R.drawable.action_people).showImageForEmptyUri(R.drawable.action_people).cacheInMemory().cacheOnDisc() .bitmapConfig(Bitmap.Config.RGB_565).build();
		
		imgloader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		
		/*
		 * Setup Application setting
		 */
		appsettings= new ApplicationSettings(getActivity());
		
		/*
		 * PRogress bar
		 */
		
		pb = new ProgressDialog(getActivity(), 0);
		
		// This dialog serves only the Facebook fill-in; the register task creates its own.
		pb.setMessage("Getting Info...");
		pb.setCanceledOnTouchOutside(false);
		
		
		
		/*
		 * Initialising the facebook manager
		 */
		
		
		mfacebook = SimpleFacebook.getInstance(getActivity());
		netdetector = new ConnectionDetector(getActivity());
		
		
		
		/*
		 * Alert dialog to confirm the user for any action 
		 */
		
		alertDialog = new AlertDialog.Builder(getActivity()).create();

		// One dialog is reused for the empty-field warning and for server status messages; its
		// message and button are replaced before each show.
		alertDialog.setTitle("Register Error!!");
		alertDialog.setIcon(R.drawable.alert_image);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		// Inflated with a null parent, so the layout's root does not get layout params from the
		// container.
		View view= inflater.inflate(R.layout.newregistertauky, null);
		
		user_picture =(ImageView)view.findViewById(R.id.user_profilepic);
		
		/*Linking  edittext*/
		editusernickname =(EditText)view.findViewById(R.id.edit_nickname);
		edituserpassword = (EditText)view.findViewById(R.id.edit_password);
		editusername=(EditText)view.findViewById(R.id.edit_username);
		edituseremail =(EditText)view.findViewById(R.id.useremail_id);
		
		
		
		/*
		 * Linking button to method
		 */
		
	
		userfbinfo =(Button)view.findViewById(R.id.taukkyfbdetails);
		
		/*
		 * register taukky
		 */
		
		registertaukky=(Button)view.findViewById(R.id.taukky_registerbut);
		
		/*
		 * if user change the picture in the previous activity or already have one 
		 */
		
		Log.i(RegisterForTaukky.class.getSimpleName(),"picturepath"+getArguments().getString("picture_path"));
		
		
		if(getArguments().getString("picture_path")!=null){
	
			/*
			 * display the picture from the url passed
			 */
		String path=getArguments().getString("picture_path");
		picturepath = path;
		displayimage(path);
			
		}
		user_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				
				// The picture choices are offered only while external storage is mounted;
				// otherwise only a toast appears.
				if(isSDCARDMounted()){
					
					
					final	Dialog change_img_dialog;
					change_img_dialog = new Dialog(getActivity());
					// requestFeature has to come before setContentView, or the window throws.
					change_img_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					change_img_dialog.setContentView(R.layout.profile_picture_change_dialog);
					TextView actionbartext=(TextView)change_img_dialog.findViewById(R.id.actionbar_text);
					actionbartext.setText("Change the Picture");
					
					ImageButton back_button = (ImageButton) change_img_dialog.findViewById(R.id.back_custom_buttom);
					back_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							change_img_dialog.dismiss();

						}
					});
					
					Button camera_pic = (Button) change_img_dialog.findViewById(R.id.profile_picture_take_photo);
					camera_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// The dialog is closed before the hosting activity takes over;
							// Taukylogin handles the camera result.
							change_img_dialog.dismiss();

							((Taukylogin)getActivity()).callthecameraIntent();
						}
					});
					
					Button gallery_pic= (Button) change_img_dialog.findViewById(R.id.profile_picture_from_library);
					gallery_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							change_img_dialog.dismiss();
							((Taukylogin)getActivity()).callthegalleryintent();
						}
					});
					
					
					Button facebook_pic= (Button) change_img_dialog.findViewById(R.id.profile_picture_fb);
					facebook_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							change_img_dialog.dismiss();
							// False so that the profile response changes only the picture, not the
							// text fields.
							ifgetinfoclick=false;
							// If already logged in, the profile is requested at once; otherwise
							// onLogin in loginlistner sends the same request after login.
							if(mfacebook.isLogin()){
								makepicrequest();
							}else{
								
								
								mfacebook.login(loginlistner);
							}
							
							
						}
					});
					Button remove_pic= (Button) change_img_dialog.findViewById(R.id.profile_picture_remove);
					remove_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							change_img_dialog.dismiss();
							// A null picturepath means the register request carries no profilePic
							// part.
							picturepath = null;
							user_picture.setImageResource(R.drawable.default_taukky);
						}
					});
					change_img_dialog.show();
				}else{
					
					Toast.makeText(getActivity(), "SDCARD NOT MOUNTED", Toast.LENGTH_LONG).show();
				}

			}
		});
		
		userfbinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empties the fields and resets the picture before they are refilled from the
				// profile.
				clearallfield();
				// Set before the login or request starts, so onComplete sees it and fills the
				// form.
				ifgetinfoclick=true;
				if(netdetector.isConnectingToInternet()){
					
					// Shown only when online; onComplete hides it on this path.
					pb.show();
					if(mfacebook.isLogin()){
						
						Log.i(RegisterForTaukky.class.getSimpleName(), "facebook state"+mfacebook.isLogin());
						makeuserrequest();
						
					}else{
						Log.i(RegisterForTaukky.class.getSimpleName(), "facebook state"+mfacebook.isLogin());
						mfacebook.login(loginlistner);
						
						
					}
					
					
				}else{
					Toast.makeText(getActivity(), "NO Internet Connection", Toast.LENGTH_LONG).show();
				}
				
				

			
				
			}
		});
		
		
		registertaukky.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					try {
					
						if(netdetector.isConnectingToInternet()){
								
						
							// All four fields must be non-empty; isEmpty checks length only, so a
							// field holding just spaces passes.
							if(!(edituseremail.getText().toString().isEmpty())&&!(editusername.getText().toString().isEmpty())&&
								!(editusernickname.getText().toString().isEmpty())&&!( edituserpassword.getText().toString().isEmpty())){
								
								// The argument 1 is not read by doInBackground.
								new Registertaukyserver().execute(1);
								
								
								
							}else{
								
								// The button listener is replaced each time the warning is shown.
								alertDialog.setMessage("Require field cannot be empty!!");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int which) {
								    return;
								  }
								});
								alertDialog.show();
								
							}
						
				}else{
					Toast.makeText(getActivity(), "NO INTERNET CONNECTION", Toast.LENGTH_SHORT).show();
				}
				
					} catch (Exception e) {

						// Catches any runtime exception thrown by the checks or by starting the
						// task, and only logs it.
						e.printStackTrace();
					}
				
			}
		});
		
		
		
		return view;
		
	}
	private void clearallfield() {
		edituseremail.setText("");
		editusername.setText("");
		editusernickname.setText("");
		edituserpassword.setText("");
		// Resets to action_people, the same placeholder the image options use, not to
		// default_taukky, which the remove option sets.
		user_picture.setImageResource(R.drawable.action_people);
	}
	
	private boolean isSDCARDMounted() {
		// Only MEDIA_MOUNTED counts, so read-only storage is treated as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(RegisterForTaukky.class.getSimpleName(), "onActivityCreated");
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(RegisterForTaukky.class.getSimpleName(), "onActivityResult");
		// Hands every activity result to SimpleFacebook, which needs it to finish a login it
		// started from this screen.
		mfacebook.onActivityResult(getActivity(), requestCode, resultCode, data);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i(RegisterForTaukky.class.getSimpleName(), "onResume");
	}
	
	
	/**
	 * Same request as makepicrequest; ifgetinfoclick alone decides what the response does.
	 */
	private void makeuserrequest() {
		mfacebook.getProfile(profilelistner);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	
	}

	private void makepicrequest()  {
		mfacebook.getProfile(profilelistner);
		
	}
	
	private void displayimage(String path) {
		
		imgloader.displayImage("file://" + path, user_picture, options);
		
	}
	
	private void displayfbimage(String path) {
		// Graph URLs are already full URIs, so they are passed unchanged.
		imgloader.displayImage(path, user_picture, options);
		
	}
	/**
	 * Steps run in this order: the constructor and onPreExecute copy form values on the UI thread,
	 * doInBackground posts them, and onPostExecute parses the reply and navigates.
	 */
	public class Registertaukyserver extends AsyncTask<Integer, Integer, Integer>
	{
		InputStream is=null;
		ProgressDialog pb;
		
		

		public Registertaukyserver()
		{
			// This dialog is separate from the fragment's pb field of the same name, which it
			// hides.
			pb= new ProgressDialog(getActivity(),0);
			pb.setMessage("Registering User!!");
			
			
			// The first name is copied from the username field only while user_fname is still
			// null, so a second registration from the same fragment reuses the first value;
			// user_lname takes the nickname field.
			if(user_fname==null){
				
				user_fname=editusername.getText().toString();
				user_lname=editusernickname.getText().toString();
				
				
			}
			
			
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {

			DefaultHttpClient hc = new DefaultHttpClient();
			// The endpoint is built from the server base set in BuildConfig.
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/userClass/registerNewUser/format/json");
			 // Four text parts are added here; the picture is added separately below.
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
			 nameValuePairs.add(new BasicNameValuePair("fname",user_fname));
			nameValuePairs.add(new BasicNameValuePair("nickname", user_nickname));
			nameValuePairs.add(new BasicNameValuePair("email", user_fbemailid));
			nameValuePairs.add(new BasicNameValuePair("password",user_password));
			
			
			try {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (NameValuePair pair : nameValuePairs) {
					// Each value is sent as a plain text part of the multipart body.
					entity.addPart(pair.getName(), new StringBody(pair.getValue()));
				}
				// A Facebook picture is sent as its URL, a picture on the device is uploaded
				if (picturepath != null && picturepath.contains("https://graph.facebook.com/")) {
					entity.addPart("profilePic", new StringBody(picturepath));
				} else if (picturepath != null) {
					// FileBody reads the file when the request body is written.
					entity.addPart("profilePic", new FileBody(new File(picturepath)));
				}
				postMethod.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse httpResponse = hc.execute(postMethod);
				HttpEntity entity = httpResponse.getEntity();
				// The whole body is read into a string; on an IO or protocol exception, respone is
				// left unchanged.
				respone = EntityUtils.toString(entity); 

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			// Always returns 1; onPostExecute decides success from the response body, not from
			// this value.
			return 1;
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.show();
			// These values are copied here because onPreExecute runs on the UI thread, where
			// reading views is allowed; doInBackground then uses only the copies.
			user_nickname=editusernickname.getText().toString();
			user_password=edituserpassword.getText().toString();
			user_fbemailid=edituseremail.getText().toString();
			
			// These settings are a preset; the failure branch in onPostExecute replaces the
			// message with the server's status.
			alertDialog.setMessage("Register warning!!");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			    alertDialog.cancel();
			  }
			});
			
		}


        @Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pb.hide();
			String user_id_text = null,status_message;
			Log.i("id", ""+respone);
			try {
				String nickname = null;
				// If the body does not parse as JSON, the outer catch only logs the error, and no
				// toast, dialog or navigation follows.
				JSONObject response = new JSONObject(respone);
				try {
					
					// Success means both user_id and nickname are present; if either key is
					// missing, user_id_text is set to null and the failure branch runs.
					user_id_text=response.getString("user_id");
					nickname=response.getString("nickname");
				
					 
				} catch (Exception e) {
					user_id_text = null;
				}
				
				if (user_id_text!=null) {
					
					// The stored email and password are read again from the fields, not from the
					// copies sent in the request.
					appsettings.InsertSettings(user_id_text, edituseremail.getText().toString(), edituserpassword.getText().toString());
					appsettings.insertNickname(nickname);
				
				Toast.makeText(getActivity(),"Successfully Registered!!", 1000).show();
				
				// Navigation happens only when a class name was passed. The name is compared
				// case-insensitively with the target's simple name, together with the stored
				// navigation value: 1 or 2 for MyTaukyBlaukyAction, 0 for the rest. For example,
				// "explore" with value 0 opens Explore and finishes the login activity; any other
				// pair stays on this screen.
				if(login_class_name!=null){
					
					
					/*
					 * Resuming to previos task
					 */
					/*
					 * 1 -MyTaukyBlaukyAction
					 */

					if (appsettings.GetLoginNavigation()==1 &&login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())) {

						Intent intent =new Intent(getActivity(),MyTaukyBlaukyAction.class);
						// Marks MyTaukyBlaukyAction as opened after a login.
						intent.putExtra("fromlogin", 1);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();

					} 
					
					/*
					 * 2 -MyTaukyBlaukyAction
					 */
					
					else if (appsettings.GetLoginNavigation()==2 &&login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())) {

						Intent intent =new Intent(getActivity(),MyTaukyBlaukyAction.class);
						intent.putExtra("fromlogin", 1);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();

					} 
					/*
					 * 0 -Explore
					 */
					
					else if (appsettings.GetLoginNavigation()==0 &&login_class_name.equalsIgnoreCase(Explore.class.getSimpleName())) {

						Intent intent =new Intent(getActivity(),Explore.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();						
					}
					/*
					 * 0 -ProfileApp
					 */
					
					else if (appsettings.GetLoginNavigation()==0 &&login_class_name.equalsIgnoreCase(ProfileApp.class.getSimpleName())) {
						
						Intent intent =new Intent(getActivity(),ProfileApp.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
						
					} 
					/*
					 * 0 -TaukkyNotification
					 */
					
					else if (appsettings.GetLoginNavigation()==0 &&login_class_name.equalsIgnoreCase(TaukkyNotification.class.getSimpleName())) {
						
						Intent intent =new Intent(getActivity(),TaukkyNotification.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
						
					} 
					
				}
				
				}else {
					
					// If the reply has no status key, this throws and the outer catch only logs
					// it, so no dialog appears.
					status_message =response.getString("status");
					
					alertDialog.setMessage(status_message);
					alertDialog.show();
					
					
					
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
		}
	}

}
