/*
 * Asks the connectivity service for the active network and answers true only when one exists and
 * reports itself connected.
 */
package com.pellario.taukky.checkinternet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected.
 */
public class ConnectionDetector {

	private Context mcontext;

	public ConnectionDetector(Context context) {
		this.mcontext = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service or an active network the answer is false, as it is for a network
		// still connecting.
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
