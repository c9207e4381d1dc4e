/*
 * Asks the server to reset the password for the entered e-mail and shows the server's answer. A
 * click starts a new ResetPassword task only when the device is online, otherwise it shows a
 * toast. The task shows a progress dialog, posts a form with the address, and shows the reply's
 * "status" string in an alert dialog.
 */
package com.pellario.taukky.taukyregistration;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;

import java.io.IOException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * This class requests a password reset for the entered e-mail
 */
public class ResetbyEmail extends Fragment {
	
	/*
	 * ok to reset Password
	 */
	Button ok;

	EditText emailuser;
	
	
	
	/**
	 * Created in onCreate and used by the click handler to check the connection before each
	 * request.
	 */
	ConnectionDetector cdetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cdetector= new ConnectionDetector(getActivity());
		 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.resetbyemail, null);
		
		ok=(Button)view.findViewById(R.id.Restepwdok);
		emailuser=(EditText)view.findViewById(R.id.resetemail);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cdetector.isConnectingToInternet()){
					
					// A new task is made for every click, because an AsyncTask instance can run
					// only once.
					new ResetPassword().execute(1);
				}else{
					Toast.makeText(getActivity(), "Check network Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return view;
		
	}
	
	public class ResetPassword extends AsyncTask<Integer, Integer, Integer>
	{
		String pwdreset_url = BuildConfig.SERVER + "/index.php/api/userClass/forgetPassword/format/json";
		String serverresponse,email;
		ProgressDialog prgdlog;
		
		@Override
		protected void onPreExecute() {
			// Created here on the UI thread; touching outside the dialog does not close it.
			prgdlog = new ProgressDialog(getActivity(),0);
			prgdlog.setMessage("Requesting..");
			prgdlog.setCanceledOnTouchOutside(false);
			prgdlog.show();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(pwdreset_url);
			List<NameValuePair>  namevaluepair = new ArrayList<NameValuePair>(2);
			// The entered address is sent under the key "username", together with the fixed flag
			// reset=yes.
			namevaluepair.add(new BasicNameValuePair("username", emailuser.getText().toString()));
			namevaluepair.add(new BasicNameValuePair("reset", "yes"));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity httpentity = httpresponse.getEntity();
				// Stays null if the request throws, so parsing in onPostExecute fails and only
				// logs.
				serverresponse = EntityUtils.toString(httpentity);
			} catch (ClientProtocolException e) {
				e.printStackTrace();	
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i("Data", "" + serverresponse);
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			prgdlog.hide();
			try {
				// If the body is not JSON or has no status key, the catch logs it and no dialog is
				// shown.
				JSONObject response = new JSONObject(serverresponse);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The dialog text is the server's status value, shown as it arrives.
				builder.setMessage(response.getString("status"));
				builder.setTitle("Taukky");
				builder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();	
	    	}
			
   
		}
	}
}
