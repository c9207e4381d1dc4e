package com.pellario.taukky.profile;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;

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
		HttpResponse httpResponse = SetFollowUnfollow.post("commentClass/setComment", "user_id", me_user_id,
				type, item_id, "comment", comment);
		// Any 2xx answer means the comment was stored.
		return httpResponse != null && httpResponse.getStatusLine().getStatusCode() < 300;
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
