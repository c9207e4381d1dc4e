package com.pellario.taukky.profile;

import android.os.AsyncTask;

/**
 * Posts a like of a tauky or blauky. type names the form field that carries the id, "tauky_id" or
 * "blauky_id". Like and unlike are the same request: the server toggles it.
 */
public class SetLike extends AsyncTask<Integer, Integer, Void> {

	String me_user_id, item_id, type;

	public SetLike(String me_user_id, String item_id, String type) {
		this.me_user_id = me_user_id;
		this.item_id = item_id;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		SetFollowUnfollow.post("likeClass/setLike", "user_id", me_user_id, type, item_id);
		return null;
	}
}
