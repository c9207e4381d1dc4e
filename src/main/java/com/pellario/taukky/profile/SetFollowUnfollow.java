package com.pellario.taukky.profile;

import android.os.AsyncTask;

import com.pellario.taukky.BuildConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts "me follows the target" to the server. The same request follows and unfollows: the
 * server toggles it, and the callers update their own views.
 */
public class SetFollowUnfollow extends AsyncTask<Integer, Integer, Void> {

	String following_user_id, me_user_id;

	public SetFollowUnfollow(String target_user_id, String me_user_id) {
		following_user_id = target_user_id;
		this.me_user_id = me_user_id;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		post("followClass/setFollower", "user_id", me_user_id, "following_user_id", following_user_id);
		return null;
	}

	/**
	 * Posts the form fields (name, value, name, value...) to the server's class/method and reads
	 * the answer; null when the request fails. SetLike and SetComments post through it too.
	 */
	static HttpResponse post(String api, String... fields) {
		HttpPost postMethod = new HttpPost(BuildConfig.SERVER + "/index.php/api/" + api + "/format/json");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(fields.length / 2);
		for (int i = 0; i < fields.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = new DefaultHttpClient().execute(postMethod);
			EntityUtils.toString(httpResponse.getEntity());
			return httpResponse;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
