// Stand-in for Simple Facebook's SimpleFacebook: no network. Login succeeds at once for one local
// test user, read from system properties taukky.fb.id, taukky.fb.name, taukky.fb.email and
// taukky.fb.friends ("id:name,id:name"); every callback is posted to the main thread. While
// taukky.fb.fail is set, login (which then opens no session), friend requests and posts fail with its text.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

	public interface OnLoginListener {
		void onLogin();
		void onNotAcceptingPermissions();
		void onThinking();
		void onFail(String reason);
		void onException(Throwable throwable);
	}

	public interface OnProfileRequestListener {
		void onComplete(Profile profile);
		void onThinking();
		void onFail(String reason);
		void onException(Throwable throwable);
	}

	public interface OnFriendsRequestListener {
		void onComplete(List<Profile> friends);
		void onThinking();
		void onFail(String reason);
		void onException(Throwable throwable);
	}

	public interface OnPublishListener {
		void onComplete(String id);
		void onThinking();
		void onFail(String reason);
		void onException(Throwable throwable);
	}

	public interface OnInviteListener {
		void onComplete();
		void onCancel();
		void onFail(String reason);
		void onException(Throwable throwable);
	}

	private static final String NOT_LOGGED_IN = "Not logged in to Facebook";

	private static SimpleFacebook instance;
	private static SimpleFacebookConfiguration configuration;
	private static int posts;

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * The activity argument is ignored here, and every call returns the one shared instance.
	 */
	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null)
			instance = new SimpleFacebook();
		return instance;
	}

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		SimpleFacebook.configuration = configuration;
	}

	public boolean isLogin() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Unlike the library, which runs Facebook's login flow for the user, this login shows nothing
	 * and succeeds or fails at once.
	 */
	public void login(final OnLoginListener listener) {
		final String fail = System.getProperty("taukky.fb.fail");
		if (fail == null)
			Session.openActiveSession();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (fail == null)
					listener.onLogin();
				else
					listener.onFail(fail);
			}
		});
	}

	public void getProfile(final OnProfileRequestListener listener) {
		final boolean login = isLogin();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (login)
					listener.onComplete(new Profile(System.getProperty("taukky.fb.id", "100001"),
							System.getProperty("taukky.fb.name", "Taukky Tester"),
							System.getProperty("taukky.fb.email", "tester@example.com")));
				else
					listener.onFail(NOT_LOGGED_IN);
			}
		});
	}

	public void getFriends(final OnFriendsRequestListener listener) {
		final boolean login = isLogin();
		final String fail = System.getProperty("taukky.fb.fail");
		final List<Profile> friends = new ArrayList<Profile>();
		for (String friend : System.getProperty("taukky.fb.friends", "100002:Anna Friend,100003:Ben Friend").split(",")) {
			int colon = friend.indexOf(':');
			if (colon > 0)
				friends.add(new Profile(friend.substring(0, colon).trim(), friend.substring(colon + 1).trim(), ""));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (login && fail == null)
					listener.onComplete(friends);
				else
					listener.onFail(fail != null ? fail : NOT_LOGGED_IN);
			}
		});
	}

	public void publish(Feed feed, final OnPublishListener listener) {
		final boolean login = isLogin();
		final String fail = System.getProperty("taukky.fb.fail");
		final String id;
		synchronized (SimpleFacebook.class) {
			id = System.getProperty("taukky.fb.id", "100001") + "_" + (++posts);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (login && fail == null)
					listener.onComplete(id);
				else
					listener.onFail(fail != null ? fail : NOT_LOGGED_IN);
			}
		});
	}

	/** Login never leaves the app here, so there is no result to finish. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
