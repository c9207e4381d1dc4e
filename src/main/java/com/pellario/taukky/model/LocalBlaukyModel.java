/*
 * Holds a Blauky record as kept locally: its local thumbnail, server id, server thumbnail URL and
 * an integer upload status. The constructor sets every field, and only the upload status has a
 * setter, so progress can be updated on the same object.
 */
package com.pellario.taukky.model;

public class LocalBlaukyModel {

	String blauky_id;
	String caption;
	String tumb_image;
	String blauky_duration;
	/**
	 * Duration is kept twice: as the string in blauky_duration and as whole seconds here. The
	 * constructor takes each separately and converts neither into the other.
	 */
	int blaukydur_second;
	String server_id;
	int uploadstatus;
	String unique_url;
	String tumb_url_server;

	public LocalBlaukyModel(String blaukyId, String caption, String tumbImage,
			String blauky_duration, int b_duration, String Sid, int u_status,
			String unique_url, String ser_tumb) {
		blauky_id = blaukyId;
		this.caption = caption;
		tumb_image = tumbImage;
		this.blauky_duration = blauky_duration;
		blaukydur_second = b_duration;
		server_id = Sid;
		uploadstatus = u_status;
		this.unique_url = unique_url;
		tumb_url_server = ser_tumb;
	}

	public String GetBlaukyID() {
		return blauky_id;
	}

	public String GetCaption() {
		return caption;
	}

	public String Gettumb_image() {
		return tumb_image;
	}

	public String GetDuration() {
		return blauky_duration;
	}

	public int GetDuration_second() {
		return blaukydur_second;
	}

	public int GetUploadStatus() {
		return uploadstatus;
	}

	public void SetUploadStatus(int status) {
		uploadstatus = status;
	}

	public String GetServer_ID() {
		return server_id;
	}

	public String GetBlaukky_Unique_Url() {
		return unique_url;
	}

	public String GetServer_tumburl() {
		return tumb_url_server;
	}

}
