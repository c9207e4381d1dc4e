/*
 * Login screen fragment that signs a user in with a nickname and password posted to the server, or
 * with a Facebook profile that is then registered with the server. Manual login runs
 * Logintaukyserver, which posts the form on a background thread, keeps the raw reply in
 * tkyresponse, then saves the returned id, email and password through ApplicationSettings.
 * Facebook login goes through SimpleFacebook: loginlistner fetches the profile once a login
 * succeeds, profilerequestlistner copies email, name and picture URL into fields, and
 * FBRegisterLogin posts them and saves the returned user id. Both tasks choose the next activity
 * from the stored login navigation value and the classname argument, sharing one ProgressDialog
 * and one AlertDialog built in onCreate.
 */
package com.pellario.taukky.taukyregistration;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_taukky extends Fragment{
	
	EditText usernickname;
	EditText user_password;
	Button facebooklogin,taukky_login;
	Button register_taukky;
	TextView forgetpassword;
	AlertDialog alertDialog;
	ProgressDialog pb;
	ConnectionDetector cndetector;
	SimpleFacebook mfacebook;
	/**
	 * Filled from the manual login reply in Logintaukyserver.onPostExecute; they stay null until a
	 * login reply parses.
	 */
	String user_email,status,fname,lname,nickname,email_result,password_result,profilepicture_url,id,url_profile;
	/**
	 * Written by profilerequestlistner.onComplete just before FBRegisterLogin starts, and read by
	 * that task, so their order matters.
	 */
	String fbemailid,fbprofilepic_path,fbusername;
	/**
	 * Written by Logintaukyserver.doInBackground and parsed by its onPostExecute; holds only the
	 * latest reply.
	 */
	String tkyresponse;
	ApplicationSettings appsettings;
	/**
	 * Simple class name of the screen that opened login, compared case-insensitively to pick where
	 * to go after success.
	 */
	String login_class_name;
	Logintaukyserver loginserver;
	boolean ifloginfbclick = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so this fragment has to be created with a Bundle; a
		// missing "classname" key yields null, which skips manual-login navigation.
		login_class_name = getArguments().getString("classname", null);
		appsettings = new ApplicationSettings(getActivity());
		cndetector = new ConnectionDetector(getActivity());
		pb=new ProgressDialog(getActivity(), 0);
		pb.setMessage("Processing Login...");
		pb.setCanceledOnTouchOutside(false);
		// One dialog is reused for every error; each use resets its message, and
		// Logintaukyserver.onPreExecute replaces its OK button.
		alertDialog=new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Login Error!!");
		alertDialog.setIcon(R.drawable.alert_image);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view =  inflater.inflate(R.layout.login_taukky, null);
		
		usernickname = (EditText)view.findViewById(R.id.edit_nickname);
		user_password = (EditText)view.findViewById(R.id.edit_password);
		facebooklogin = (Button)view.findViewById(R.id.loginwithfbbutton);
		taukky_login = (Button)view.findViewById(R.id.taukky_loginbut);
		register_taukky = (Button)view.findViewById(R.id.registertaukky);
		forgetpassword = (TextView)view.findViewById(R.id.forget_password_text);
		
		// Starts Facebook sign-in; mfacebook is set in onResume, so it is available once the
		// fragment has resumed.
		facebooklogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shown before the connectivity check, so the offline branch must dismiss it
				// again.
				pb.show();
				try{
					if(cndetector.isConnectingToInternet()){
						// An existing session skips login and goes straight to the profile
						// request; otherwise loginlistner.onLogin requests the profile after
						// login.
						if(mfacebook.isLogin()){
							mfacebook.getProfile(profilerequestlistner);
						}else{
							mfacebook.login(loginlistner);
						}
					}else{
						pb.dismiss();
						Toast.makeText(getActivity(), "NO INTERNET CONNECTION", Toast.LENGTH_LONG).show();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		});
		
		register_taukky.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
				((Taukylogin)getActivity()).setBack_button_stack("RegisterTaukky");
				((Taukylogin)getActivity()).changethetopbartitle("Register");
				
				RegisterForTaukky registertauky = new RegisterForTaukky();
				Bundle data = new Bundle();
				// Forwards the caller's classname so registration receives the same navigation
				// target.
				data.putString("classname", login_class_name);
				registertauky.setArguments(data);
				fragmentTransaction.replace(R.id.display_frame, registertauky);
				fragmentTransaction.commit();
			
			}
		});
		
		taukky_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					if(cndetector.isConnectingToInternet()){
						// Both fields must be non-empty before any network call; the empty case
						// only shows the alert.
						if(usernickname.getText().toString().isEmpty() || user_password.getText().toString().isEmpty()){
				    	
				    	alertDialog.setMessage("Please enter nickname and password!!");
				    	// A no-op OK button; showing the dialog is enough, and the button is
				    	// replaced once a login task starts.
				    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
				    		@Override
				    		public void onClick(DialogInterface dialog, int which) {
				    			
				    			}
				    		}); // Setting OK Button
				    		alertDialog.show();
				    		}else{
				    			// Each tap starts a new task instance, since an AsyncTask can
				    			// execute only once.
				    			new Logintaukyserver().execute(1);
						
				    		}
					}else{
						Toast.makeText(getActivity(), "Check Network Connection.", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		forgetpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transaction is built and committed from inside this new thread rather than
				// directly in the click handler.
				new Thread(new Runnable(){
					@Override
					public void run(){
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						
						ResetPassword pwdreset = new ResetPassword();
						((Taukylogin)getActivity()).setBack_button_stack("Changepassword");
						fragmentTransaction.replace(R.id.display_frame, pwdreset);
						fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						fragmentTransaction.commit();
					}
				}).start();	

			}
		});
		
		return view;
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean eMailValidation(String emailstring){

		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();

		}
	
	public class Logintaukyserver extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Placeholder message; onPostExecute sets the real one before showing the dialog.
			alertDialog.setMessage("Login warning!!");
			// This OK button cancels the progress dialog too, which is the only way it closes
			// after a network failure, because onPostExecute's failure branch does not dismiss it.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			alertDialog.cancel();
	    			pb.cancel();
	    			}
	    		});
			pb.setMessage("Processing Login...");
			pb.show();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			DefaultHttpClient hc = new DefaultHttpClient();
			// BuildConfig.SERVER gives the base URL, so the endpoint follows the build
			// configuration.
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/userClass/fetchUser/format/json");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username",usernickname.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("password",user_password.getText().toString()));
            try {
				// The failure is only logged; the post is still sent, possibly with no body.
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            try {
                
            	// Returns 0 on any protocol or I/O failure so onPostExecute can tell transport
            	// errors apart from server replies; 1 means a body was read, whatever its content.
            	HttpResponse httpResponse =hc.execute(postMethod);
            	HttpEntity httpEntity = httpResponse.getEntity();
            	tkyresponse = EntityUtils.toString(httpEntity);
            	// Masks the password value in the logged reply, allowing escaped characters inside
            	// it, so {"password":"a\"b"} is logged as {"password":"***"}.
            	Log.i("Data",tkyresponse.replaceAll("\"password\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\"", "\"password\":\"***\""));
            	
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            return 1;
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Transport failure: the alert is shown with the progress dialog still up, and the
			// alert's OK button closes both.
			if(result == 0){
				alertDialog.setMessage("Check Network Connection.");
				alertDialog.show();
				return;
			}
			JSONObject jsondata = null;
			try {
				// If the body is not JSON, jsondata stays null and the first getString below
				// throws, landing in the catch block.
				jsondata = new JSONObject(tkyresponse);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				// Every field is required: a reply without any of these keys throws, so a failure
				// reply holding only "status" ends in the catch block, which shows that status
				// text.
				id = jsondata.getString("id");
				fname = jsondata.getString("fname");
				lname = jsondata.getString("lname");
				nickname = jsondata.getString("nickname");
				email_result = jsondata.getString("email");
				password_result = jsondata.getString("password");
				profilepicture_url = jsondata.getString("profile_pic");
				Log.i(Login_taukky.class.getSimpleName(),"userdetails"+id+","+fname+","+lname+","+nickname+","+email_result+","+profilepicture_url);
				// Persists the returned id, email and password before navigating, so the next
				// screen can read them from settings.
				appsettings.InsertSettings(id, email_result, password_result);
				pb.dismiss();
				Toast.makeText(getActivity(), "Login Successful", Toast.LENGTH_SHORT).show();
				// Each branch pairs a navigation value with the caller's class name. For example
				// value 0 with caller "Explore" opens Explore, while value 1 with caller "Explore"
				// matches no branch and the user stays here.
				if(login_class_name!=null){
					if(appsettings.GetLoginNavigation() == 1 && login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())){
						Intent intent = new Intent(getActivity(), MyTaukyBlaukyAction.class);
						// "fromlogin" = 1 tells the reopened screen it was reached from this
						// login.
						intent.putExtra("fromlogin", 1);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
					}else if(appsettings.GetLoginNavigation() == 2 && login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())){
						Intent intent = new Intent(getActivity(), MyTaukyBlaukyAction.class);
						intent.putExtra("fromlogin", 1);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
					}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(Explore.class.getSimpleName())){
						Intent intent = new Intent(getActivity(), Explore.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
					}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(ProfileApp.class.getSimpleName())){
						Intent intent = new Intent(getActivity(), ProfileApp.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
					}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(TaukkyNotification.class.getSimpleName())){
						Intent intent = new Intent(getActivity(), TaukkyNotification.class);
						getActivity().startActivity(intent);
						((Taukylogin)getActivity()).finishactivity();
					}
				}
				
								
			} catch (Exception e) {
				e.printStackTrace();
				// Stays null if jsondata is null or has no "status" key, in which case the alert
				// shows with no message.
				String error_message = null;
				
				try {
					error_message = jsondata.getString("status");
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch(Exception e2){
					e2.printStackTrace();
				}
				alertDialog.setMessage(error_message);
				alertDialog.show();
				
			}
			
			
		}
	}
	
	/**
	 * Registers or logs in the Facebook user on the server using fbemailid, fbusername and
	 * fbprofilepic_path, which must be set before execute.
	 */
	public class FBRegisterLogin extends AsyncTask<Integer, Integer, Integer>{

		/**
		 * Raw reply body, per task instance, read only in onPostExecute.
		 */
		String response;

		@Override
		protected Integer doInBackground(Integer... params) {
			DefaultHttpClient hc = new DefaultHttpClient();
			// Only email, name and picture URL are sent; the server reply supplies the account id.
			HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/userClass/registerFBUser/format/json");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("email",fbemailid));
			nameValuePairs.add(new BasicNameValuePair("name",fbusername));
			nameValuePairs.add(new BasicNameValuePair("profilePic",fbprofilepic_path));
			try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
				
			try {
					HttpResponse httpResponse =hc.execute(postMethod);
					HttpEntity httpEntity = httpResponse.getEntity();
					response = EntityUtils.toString(httpEntity);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return 0;
				} catch (IOException e) {
					e.printStackTrace();
					return 0;
				}
			
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i("Email ids",""+fbemailid);
			// Unlike manual login, this branch dismisses the progress dialog itself.
			if(result == 0){
				pb.dismiss();
				alertDialog.setMessage("Check Network Connection.");
				alertDialog.show();
				return;
			}
			
			JSONObject jsondata = null;
					try {
						jsondata = new JSONObject(response);
					} catch (JSONException e2) {
										e2.printStackTrace();
					}	
					try{
						// user_id, user_type and nickname are all required; a missing key or
						// unparsed reply throws and the catch only dismisses the progress dialog,
						// showing no error.
						String user_id =  jsondata.getString("user_id");
						String user_type = jsondata.getString("user_type");
						String nickname = jsondata.getString("nickname");
						Log.i("login user id", ""+user_id);
						
						if(user_id!=null){
							// Stores user_type where manual login stores the password.
							appsettings.InsertSettings(user_id, fbemailid, user_type);
							
						}
						if(nickname!=null){
							appsettings.insertNickname(nickname);
						}
												
						// If login_class_name is null this comparison throws, and the catch below
						// dismisses the dialog, leaving the user here.
						if(appsettings.GetLoginNavigation() == 1 && login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())){
							pb.dismiss();
							Intent intent = new Intent(getActivity(), MyTaukyBlaukyAction.class);
							// CLEAR_TOP removes activities above an existing MyTaukyBlaukyAction
							// instead of stacking another copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("fromlogin", 1);
							startActivity(intent);
							// These two branches close the host with finish() rather than
							// Taukylogin.finishactivity() as the other branches do.
							getActivity().finish();
						}else if(appsettings.GetLoginNavigation() == 2 && login_class_name.equalsIgnoreCase(MyTaukyBlaukyAction.class.getSimpleName())){
							pb.dismiss();
							Intent intent = new Intent(getActivity(), MyTaukyBlaukyAction.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("fromlogin", 1);
							startActivity(intent);
							getActivity().finish();
						}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(Explore.class.getSimpleName())){
							pb.dismiss();
							Intent intent = new Intent(getActivity(), Explore.class);
							getActivity().startActivity(intent);
							((Taukylogin)getActivity()).finishactivity();
						}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(TaukkyNotification.class.getSimpleName())){
							pb.dismiss();
							Intent intent = new Intent(getActivity(), TaukkyNotification.class);
							getActivity().startActivity(intent);
							((Taukylogin)getActivity()).finishactivity();
						}else if(appsettings.GetLoginNavigation() == 0 && login_class_name.equalsIgnoreCase(ProfileApp.class.getSimpleName())){
							pb.dismiss();
							Intent intent = new Intent(getActivity(), ProfileApp.class);
							getActivity().startActivity(intent);
							((Taukylogin)getActivity()).finishactivity();
						}else{
							pb.dismiss();
						}
						
					} catch(Exception e){
						e.printStackTrace();
						pb.dismiss();
					}
					
			
			}
		}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetched on every resume so the instance is bound to the current activity before any
		// Facebook click is handled.
		mfacebook = SimpleFacebook.getInstance(getActivity());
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
	
	
	/**
	 * Any login outcome other than success only closes the progress dialog, with no message to the
	 * user.
	 */
	SimpleFacebook.OnLoginListener loginlistner = new SimpleFacebook.OnLoginListener() {
		
		@Override
		public void onNotAcceptingPermissions() {
			pb.dismiss();
		}
		
		@Override
		public void onLogin() {
			// Login success continues straight into the profile request; the progress dialog stays
			// up until the profile listener or FBRegisterLogin closes it.
			mfacebook.getProfile(profilerequestlistner);
		}
		
		
		
		@Override
		public void onFail(String reason) {
			pb.dismiss();
		}

		@Override
		public void onThinking() {
			
		}

		@Override
		public void onException(Throwable throwable) {
			pb.dismiss();
		}
	};
	
	
	
	/**
	 * Receives the Facebook profile; failures only dismiss the progress dialog, while success
	 * hands off to FBRegisterLogin.
	 */
	SimpleFacebook.OnProfileRequestListener profilerequestlistner = new SimpleFacebook.OnProfileRequestListener() {
		
		@Override
		public void onThinking() {
			
		}
		
		@Override
		public void onException(Throwable throwable) {
			pb.dismiss();
		}
		
		@Override
		public void onFail(String reason) {
			pb.dismiss();
		}

		
		
		@Override
		public void onComplete(Profile response) {
			// Email may be null if the profile does not include it; it is sent to the server as
			// is.
			fbemailid = response.getEmail();
			Log.i("FB Mail id",""+fbemailid);
			
			// Builds a Graph API picture URL for a 200 by 200 image from the profile id, e.g. id
			// 123 gives ".../123/picture?width=200&height=200".
			fbprofilepic_path = "https://graph.facebook.com/" + response.getId() + "/picture?width=200&height=200";
			
			fbusername = response.getName();

			// A new task per profile result, since an AsyncTask instance runs only once.
			FBRegisterLogin fbregisterlogin = new FBRegisterLogin();
			fbregisterlogin.execute(1);
			
			Log.i(Login_taukky.class.getSimpleName(), "email"+fbemailid+"pic"+fbprofilepic_path+"username"+fbusername);
		}
	};

}
