/*
 * Holds one notification's id, image, user id, nickname, action, profile picture and time as
 * strings, with read_flag as an int, all set by the constructor and read through getters.
 */
package com.pellario.taukky.model;

public class NotificationModel {

	String id;
	String image;
	String user_id;
	String nickname;
	String action;
	String profile_pic;
	String notification_time;
	/**
	 * Has no setter, so a changed read state needs a new object or direct package access.
	 */
	int read_flag;

	public NotificationModel(String tid, String timage, String tu_id,
			String tnickname, String taction, String tprofile,
			String tnotification, int readFlag) {
		id = tid;
		image = timage;
		user_id = tu_id;
		nickname = tnickname;
		action = taction;
		profile_pic = tprofile;
		notification_time = tnotification;
		read_flag = readFlag;

	}

	public String GetID() {
		return id;
	}

	public String GetImage() {
		return image;
	}

	public String GetUser_ID() {
		return user_id;
	}

	public String GetNickname() {
		return nickname;
	}

	public String GetAction() {
		return action;
	}

	public String GetProfile_PIC() {
		return profile_pic;
	}

	public String GetNotification_Time() {
		return notification_time;
	}

	public int GetNotification_readflag() {
		return read_flag;
	}
}
