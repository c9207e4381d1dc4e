/*
 * Holds one friend's name, picture URL and id, fixed at construction, and a selected flag, the
 * only field setSelected can change afterwards.
 */
package com.pellario.taukky.model;

/**
 * One Facebook friend in the invite list, with its selected state.
 */
public class FbModel {

	String name, pic_url, friend_id;
	boolean selected;

	public FbModel(String name, String picUrl, String friendId, boolean selected) {
		this.name = name;
		pic_url = picUrl;
		friend_id = friendId;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
