package com.pellario.taukky.profile;

import android.os.AsyncTask;

import com.pellario.taukky.BuildConfig;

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

/**
 * Posts "me follows the target" to the server. The same request follows and unfollows: the
 * server toggles it, and the callers update their own views.
 */
public class SetFollowUnfollow extends AsyncTask<Integer, Integer, String> {

	String following_user_id, me_user_id;
	String response;

	public SetFollowUnfollow(String target_user_id, String me_user_id) {
		following_user_id = target_user_id;
		this.me_user_id = me_user_id;
	}

	@Override
	protected String doInBackground(Integer... params) {

		DefaultHttpClient hc = new DefaultHttpClient();

		HttpPost postMethod = new HttpPost(BuildConfig.SERVER
				+ "/index.php/api/followClass/setFollower/format/json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_id", me_user_id));
		nameValuePairs.add(new BasicNameValuePair("following_user_id",
				following_user_id));
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse httpResponse = hc.execute(postMethod);
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}
}
