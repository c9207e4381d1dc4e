/*
 * Robolectric tests of ProfileApp against the server, with the helpers ProfilePlayerTest reuses:
 * user() registers a uniquely named user, upload() sends multipart posts, seed() adds one tauky
 * and one blauky, and the text() overloads read a TextView from an activity, a dialog or a window.
 * The first test opens another user's profile, checks the server's counts, switches tabs while a
 * second profile is open, toggles follow and checks each change on the server, then walks the
 * follower and following lists. The second checks that with the network down the profile reports
 * an error and its buttons do nothing harmful.
 */
package com.pellario.taukky.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.io.File;
import java.nio.file.Files;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileAppTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
	}

	/** Registers a user on the server and returns its id. */
	static String user(String nickname) throws Exception {
		// The nanoTime suffix makes each registered nickname and email unique, so users made by
		// earlier runs never clash.
		nickname = nickname + System.nanoTime();
		return new JSONObject(TestSupport.post("userClass/registerNewUser", "fname", nickname + " Name", "nickname",
				nickname, "email", nickname + "@example.com", "password", "secret")).getString("user_id");
	}

	/** Multipart POST to the server; a value "@name" is sent as a small file part. */
	static String upload(String api, String... fields) throws Exception {
		// Fields are name, value pairs, so their count must be even. A value such as "@.png"
		// becomes a temp file named part….png whose bytes are the five characters "@.png".
		MultipartEntity entity = new MultipartEntity();
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1].startsWith("@")) {
				File f = File.createTempFile("part", fields[i + 1].substring(1));
				Files.write(f.toPath(), fields[i + 1].getBytes("UTF-8"));
				entity.addPart(fields[i], new FileBody(f));
			} else {
				entity.addPart(fields[i], new StringBody(fields[i + 1]));
			}
		}
		HttpPost post = new HttpPost(BuildConfig.SERVER + "/index.php/api/" + api + "/format/json");
		post.setEntity(entity);
		return new DefaultHttpClient().execute(post, new BasicResponseHandler());
	}

	/** Uploads a tauky and a blauky of it for the user; returns the tauky id. */
	static String seed(String owner) throws Exception {
		// The tauky gets caption "Sunset"; the blauky, captioned "Trip", is made of it through
		// server_id1, and its reply is not used.
		String tauky = new JSONObject(upload("uploadClass/uploadTauky", "user_id", owner, "caption", "Sunset",
				"image", "@.png", "audio", "@.wav")).getString("tauky_id");
		upload("uploadClass/uploadBlauky", "user_id", owner, "blauky_caption", "Trip", "server_id1", tauky,
				"thumbnail_blauky", "@.png");
		return tauky;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow(), id);
	}

	static String text(Dialog d, int id) {
		return text(d.getWindow(), id);
	}

	/**
	 * Returns null when the view is absent, so waitFor conditions can poll before a fragment's
	 * views exist.
	 */
	static String text(Window w, int id) {
		TextView view = w.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/**
	 * With a null id the intent carries no user_id extra.
	 */
	static ProfileApp profile(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileApp.class);
		if (userId != null) {
			intent.putExtra("user_id", userId);
		}
		return Robolectric.buildActivity(ProfileApp.class, intent).setup().get();
	}

	@Test
	public void profileShowsServerDataFollowsAndOpensFollowLists() throws Exception {
		String bob = user("bob");
		seed(bob);
		String me = TestSupport.signIn("ann");
		String myNick = new ApplicationSettings(RuntimeEnvironment.getApplication()).getNickName();
		JSONObject bobs = new JSONObject(TestSupport.post("fetchClass/fetchTauker", "user_id", bob));

		ProfileApp app = profile(bob);
		// The follower label appears only after the profile has loaded from the server, so the
		// remaining asserts wait on it.
		TestSupport.waitFor(() -> "Follower(0)".equals(text(app, R.id.textView4)));
		assertEquals(bobs.getString("name"), text(app, R.id.profilename_nickname));
		assertEquals(bobs.getString("nickname"), text(app, R.id.actionbar_text));
		// Each count is one, from the single tauky and blauky added by seed().
		assertEquals("(1)", text(app, R.id.tauky_count));
		assertEquals("(1)", text(app, R.id.blauky_count));
		// Viewing another profile keeps the signed-in user's own nickname.
		assertEquals(myNick, new ApplicationSettings(RuntimeEnvironment.getApplication()).getNickName());
		AdapterView<?> grid = app.findViewById(R.id.profiletauky_gridview);
		TestSupport.waitFor(() -> grid.getChildCount() == 1);
		// A second profile opened meanwhile leaves this one's tabs on bob's lists.
		profile(me);
		// In the activity this id finds the tab button; inside profile_frgcontainer the same id
		// names the blauky list, which is why the wait looks it up through tab.
		app.findViewById(R.id.profile_blaukies).performClick();
		View tab = app.findViewById(R.id.profile_frgcontainer);
		TestSupport.waitFor(() -> tab.findViewById(R.id.profile_blaukies) instanceof AdapterView
				&& ((AdapterView<?>) tab.findViewById(R.id.profile_blaukies)).getChildCount() == 1);
		assertEquals("Trip", text(app, R.id.blauky_caption));

		// Each click flips the label at once; the server state is checked through me_following in
		// fetchTauker's reply. Three clicks leave ann following bob.
		app.findViewById(R.id.profile_follow_button).performClick();
		assertEquals("following", text(app, R.id.profile_follow_button));
		TestSupport.waitFor(() -> fetch(bob, me).contains("\"me_following\":\"yes\""));
		app.findViewById(R.id.profile_follow_button).performClick();
		assertEquals("follow", text(app, R.id.profile_follow_button));
		TestSupport.waitFor(() -> fetch(bob, me).contains("\"me_following\":\"no\""));
		app.findViewById(R.id.profile_follow_button).performClick();
		TestSupport.waitFor(() -> fetch(bob, me).contains("\"me_following\":\"yes\""));

		// Bob's followers list ann; her row opens her profile, whose following lists bob.
		app.findViewById(R.id.textView4).performClick();
		// Bob's follower list, opened by textView4, shows ann's nickname once loaded.
		TestSupport.waitFor(() -> myNick.equals(text(app, R.id.follower_nickname)));
		AdapterView<?> list = app.findViewById(R.id.folfolrlist);
		// Tapping ann's row loads her profile into the same activity; its Following(1) is bob.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> "Following(1)".equals(text(app, R.id.textView1)));
		app.findViewById(R.id.textView1).performClick();
		TestSupport.waitFor(() -> bobs.optString("nickname").equals(text(app, R.id.follower_nickname)));
		assertEquals("following", text(app, R.id.follow_button));
		// While the following list is shown, profile_follow_button is not in the window.
		assertNull(app.findViewById(R.id.profile_follow_button));
		app.onBackPressed();
		// Back press here starts a ProfileApp.
		TestSupport.startedActivity(app, ProfileApp.class);
		app.findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, app.findViewById(R.id.slides).getVisibility());
		app.findViewById(R.id.imageButton6).performClick();
		TestSupport.startedActivity(app, TaukkyNotification.class);
	}

	@Test
	public void profileWithTheNetworkDownSaysSoAndKeepsWorking() throws Exception {
		String bob = user("bob");
		TestSupport.signIn("ann");
		TestSupport.networkDown(() -> {
			ProfileApp app = profile(bob);
			// The toast text has a leading space and must match exactly.
			TestSupport.waitFor(() -> " Server Error".equals(ShadowToast.getTextOfLatestToast()));
			// Follow changes nothing while the profile has not loaded.
			app.findViewById(R.id.profile_follow_button).performClick();
			// The label stays "Follow" with a capital F, the one shown before any load, unlike the
			// lowercase "follow" set after a load.
			assertEquals("Follow", text(app, R.id.profile_follow_button));
			app.findViewById(R.id.textView4).performClick();
			TestSupport.waitFor(() -> app.findViewById(R.id.follow_request_layout) != null
					&& app.findViewById(R.id.follow_request_layout).getVisibility() == View.GONE);
		});
	}

	/**
	 * Turns a failed post into an unchecked IllegalStateException, so the test's wait conditions
	 * can call it without handling checked exceptions.
	 */
	static String fetch(String user, String me) {
		try {
			return TestSupport.post("fetchClass/fetchTauker", "user_id", user, "me_user_id", me);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
