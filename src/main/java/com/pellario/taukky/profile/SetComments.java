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
 * Posts a comment on a tauky or blauky. type names the form field that carries the id, "tauky_id"
 * or "blauky_id". Once the server has stored it, the open comment list is emptied and fetched
 * again, and its text box is cleared.
 */
public class SetComments extends AsyncTask<Integer, Integer, Boolean> {

	String me_user_id, item_id, type, comment;

	public SetComments(String me_user_id, String item_id, String type,
			String comment) {
		this.me_user_id = me_user_id;
		this.item_id = item_id;
		this.type = type;
		this.comment = comment;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {

		DefaultHttpClient hc = new DefaultHttpClient();

		HttpPost postMethod = new HttpPost(BuildConfig.SERVER
				+ "/index.php/api/commentClass/setComment/format/json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user_id", me_user_id));
		nameValuePairs.add(new BasicNameValuePair(type, item_id));
		nameValuePairs.add(new BasicNameValuePair("comment", comment));
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse httpResponse = hc.execute(postMethod);
			HttpEntity httpEntity = httpResponse.getEntity();
			EntityUtils.toString(httpEntity);
			// Any 2xx answer means the comment was stored.
			return httpResponse.getStatusLine().getStatusCode() < 300;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean stored) {
		super.onPostExecute(stored);
		// The statics are set by CommentListFragments, the only screen that posts a comment.
		if (stored) {
			CommentListFragments.commentsbox.setText("");
			CommentListFragments.adapter.dataChange();
		}
	}
}
