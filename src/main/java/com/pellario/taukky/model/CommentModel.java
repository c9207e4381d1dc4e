/*
 * Holds one comment's author picture, nickname, text, user id and time as strings, set by the
 * constructor and read through getters.
 */
package com.pellario.taukky.model;

public class CommentModel {

	/**
	 * Package-private, so code in the same package can reassign these directly.
	 */
	String profile_picture, nick_name, comments, user_id, time;

	public CommentModel(String profilePicture, String nickName, String comment,
			String userId, String time) {
		profile_picture = profilePicture;
		nick_name = nickName;
		comments = comment;
		user_id = userId;
		this.time = time;
	}

	public String getProfilepicture() {
		return profile_picture;
	}

	public String getNickname() {
		return nick_name;
	}

	public String getComments() {
		return comments;
	}

	public String getUserID() {
		return user_id;
	}

	public String getTime() {
		return time;
	}
}
