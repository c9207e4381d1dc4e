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
 * Posts a like of a tauky or blauky. type names the form field that carries the id, "tauky_id" or
 * "blauky_id". Like and unlike are the same request: the server toggles it.
 */
public class SetLike extends AsyncTask<Integer, Integer, String> {

	String me_user_id, item_id, type;
	String response;

	public SetLike(String me_user_id, String item_id, String type) {
		this.me_user_id = me_user_id;
		this.item_id = item_id;
		this.type = type;
	}

	@Override
	protected String doInBackground(Integer... params) {

		DefaultHttpClient hc = new DefaultHttpClient();

		HttpPost postMethod = new HttpPost(BuildConfig.SERVER
				+ "/index.php/api/likeClass/setLike/format/json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_id", me_user_id));
		nameValuePairs.add(new BasicNameValuePair(type, item_id));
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
