// Stand-in for the Facebook SDK 3.x Session: no network. The one active session is opened by the
// Simple Facebook stand-in's login and stays open until closeAndClearTokenInformation.
package com.facebook;

public class Session {

	private static Session active;

	private boolean opened;

	public static Session getActiveSession() {
		return active;
	}

	/** Opens the active session for the local test user (called by SimpleFacebook.login). */
	public static Session openActiveSession() {
		if (active == null)
			active = new Session();
		active.opened = true;
		return active;
	}

	public boolean isOpened() {
		return opened;
	}

	public void closeAndClearTokenInformation() {
		opened = false;
	}
}
