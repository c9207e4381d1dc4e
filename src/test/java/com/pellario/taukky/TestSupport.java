package com.pellario.taukky;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import taukkyserver.TaukkyServer;

/** What the tests and the start share: the replacement server, mounted storage, and waiting on the app's threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the replacement server once per JVM on the port of the taukky.server setting. */
	public static synchronized void startServer() {
		if (System.getProperties().containsKey("taukky.server.running")) {
			return;
		}
		int port = URI.create(BuildConfig.SERVER).getPort();
		File files = new File(System.getProperty("java.io.tmpdir"), "taukky-server-" + port);
		try {
			TaukkyServer.start(port, files);
		} catch (Exception e) {
			if (!(e instanceof BindException || e.getCause() instanceof BindException)) {
				throw new IllegalStateException(e);
			}
		}
		System.getProperties().put("taukky.server.running", "yes");
	}

	/** A step of a test. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step with the replacement server dropping every request unanswered, as when the device's network is down. */
	public static void networkDown(Step step) throws Exception {
		withProperty("taukky.server.down", "true", step);
	}

	/** Runs the step with the Facebook stand-in failing login, the friend list and posts with the reason "offline". */
	public static void facebookFails(Step step) throws Exception {
		withProperty("taukky.fb.fail", "offline", step);
	}

	private static void withProperty(String name, String value, Step step) throws Exception {
		System.setProperty(name, value);
		try {
			step.run();
		} finally {
			System.clearProperty(name);
		}
	}

	/** Gives the host what a device has: mounted external storage, a signed app package, media that plays 3 seconds. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	/** Runs the main looper and lets the app's background threads work until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Posts a form to the replacement server, e.g. post("userClass/fetchUser", "username", "ann"), and returns the body. */
	public static String post(String api, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.SERVER + "/index.php/api/" + api
				+ "/format/json").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	/** Registers a new user on the server under a fresh nickname starting with the given one and signs the app in as it. */
	public static String signIn(String nickname) throws Exception {
		nickname = nickname + System.nanoTime();
		JSONObject user = new JSONObject(post("userClass/registerNewUser", "fname", nickname + " Name", "nickname",
				nickname, "email", nickname + "@example.com", "password", "secret"));
		ApplicationSettings settings = new ApplicationSettings(RuntimeEnvironment.getApplication());
		settings.InsertSettings(user.getString("user_id"), nickname + "@example.com", "0");
		settings.insertNickname(nickname);
		return user.getString("user_id");
	}

	/** Creates the Activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startedActivity(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
