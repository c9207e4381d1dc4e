// Stand-in for the Facebook SDK 3.x WebDialog (requests dialog): no network, no web page. Shown, it
// sends the request at once to the friends named in the "to" parameter and completes on the main
// thread with a Bundle holding "request" (a new request id) and "to[0]", "to[1]", ... (the friends).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int requests;

	private final Session session;
	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle params, OnCompleteListener listener) {
		this.session = session;
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		final Bundle values;
		final FacebookException error;
		if (session == null || !session.isOpened()) {
			values = null;
			error = new FacebookException("No open Facebook session");
		} else {
			values = new Bundle();
			synchronized (WebDialog.class) {
				values.putString("request", String.valueOf(++requests));
			}
			String to = params == null ? null : params.getString("to");
			if (!TextUtils.isEmpty(to)) {
				String[] ids = to.split(",");
				for (int i = 0; i < ids.length; i++)
					values.putString("to[" + i + "]", ids[i].trim());
			}
			error = null;
		}
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(values, error);
				}
			});
	}

	public static class RequestsDialogBuilder {

		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			this.session = session;
			this.params = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, params, listener);
		}
	}
}
