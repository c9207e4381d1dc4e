/*
 * Holds one Blauky record as plain strings. A constructor builds it in one go, and getters read it
 * back. It implements Serializable, and every field is a String, so a whole instance can be
 * serialized. Apart from setMeLike, nothing changes a field after construction.
 */
package com.pellario.taukky.model;

import java.io.Serializable;

public class BlaukyModelclass implements Serializable {

	private String blauky_id;
	private String blauky_caption;
	private String blauky_duration;
	private String video;
	private String user_id;
	private String video_url;
	private String blauky_tumb_url;
	private String likecount;
	private String commentcount;
	private String melike;
	private String profile_pic;
	private String nickname;
	private String viewcount;
	private String blauky_length;
	private String createdate;
	private String Unique_url;

	/**
	 * Arguments map to fields by position, not in the order the fields are declared. For example,
	 * the 11th argument becomes the caption and the 16th the unique URL, so callers must follow
	 * this parameter list exactly.
	 */
	public BlaukyModelclass(String bid, String uid, String mvideo,
			String mvideourl, String mlikecnt, String mcomentcnt, String mlike,
			String mprofilepic, String mnickname, String mviewcnt,
			String mcaption, String duration, String length, String tumburl,
			String cdate, String u_url) {

		blauky_id = bid;
		user_id = uid;
		video = mvideo;
		video_url = mvideourl;
		likecount = mlikecnt;
		commentcount = mcomentcnt;
		melike = mlike;
		profile_pic = mprofilepic;
		nickname = mnickname;
		viewcount = mviewcnt;
		blauky_caption = mcaption;
		blauky_duration = duration;
		blauky_length = length;
		blauky_tumb_url = tumburl;
		createdate = cdate;
		Unique_url = u_url;

	}

	/**
	 * Sets only the thumbnail URL, caption, id and video. The other twelve fields stay null, so
	 * getters such as GetLikecount return null for objects built here.
	 */
	public BlaukyModelclass(String tumburl, String mcaption, String bid,
			String mvideo) {
		blauky_tumb_url = tumburl;
		blauky_caption = mcaption;
		blauky_id = bid;
		video = mvideo;

	}

	public String GetblaukyID() {
		return blauky_id;
	}

	public String GetblaukyCaption() {
		return blauky_caption;
	}

	public String GetblaukyDuration() {
		return blauky_duration;
	}

	public String GetblaukyLength() {
		return blauky_length;
	}

	public String GetblaukyTumbUrl() {
		return blauky_tumb_url;
	}

	public String GetUserID() {
		return user_id;
	}

	public String GetVideo() {
		return video;
	}

	public String GetVideoUrl() {
		return video_url;
	}

	public String GetLikecount() {
		return likecount;
	}

	public String GetCommentcount() {
		return commentcount;
	}

	public String GetMelike() {
		return melike;
	}

	public String GetProfilePic() {
		return profile_pic;
	}

	public String GetNickname() {
		return nickname;
	}

	public String GetViewcount() {
		return viewcount;
	}

	/**
	 * The one setter in the class, so melike can change in place without rebuilding the record.
	 */
	public void setMeLike(String melike) {
		this.melike = melike;
	}

	public String GetBalukyDate() {
		return createdate;
	}

	public String GetUnique_blauky_Url() {
		return Unique_url;
	}

}
