// Stand-in for Simple Facebook's Permissions: the permissions the app asks for at login.
package com.sromku.simple.fb;

public enum Permissions {
	BASIC_INFO,
	EMAIL,
	FRIENDS_ABOUT_ME,
	PUBLISH_ACTION,
	PUBLISH_STREAM
}
