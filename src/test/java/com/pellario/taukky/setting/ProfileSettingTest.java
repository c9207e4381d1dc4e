/*
 * Robolectric tests that drive the profile settings screen against the test server set up before
 * each test. Each test signs a user in, reaches the settings from that user's profile page through
 * open, changes fields, the picture or the password, and then reads the stored result back from
 * the server through tauker. The type helper fills an EditText by ID, and the toasts and dialogs
 * the screen shows are read through Robolectric shadows.
 */
package com.pellario.taukky.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukyregistration.ApplicationSettings;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSettingTest {

	/**
	 * Runs before every test, so each test starts with the server and device prepared by
	 * TestSupport.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
	}

	/** Opens the settings from the signed-in user's own profile, as the user does. */
	static ProfileSetting open() {
		// setupActivity takes the profile through its full start; the wait then holds until the
		// follower text has loaded, so the settings button is clicked only on a loaded profile.
		ProfileApp app = Robolectric.setupActivity(ProfileApp.class);
		TestSupport.waitFor(() -> ((android.widget.TextView) app.findViewById(R.id.textView4)).getText().toString()
				.startsWith("Follower("));
		app.findViewById(R.id.profile_setting).performClick();
		// The click only records an intent; startedActivity returns the ProfileSetting that this
		// intent started.
		return TestSupport.startedActivity(app, ProfileSetting.class);
	}

	/**
	 * Reads the user's row from the server as JSON, which is how the assertions see what a save
	 * stored.
	 */
	static JSONObject tauker(String id) {
		try {
			return new JSONObject(TestSupport.post("fetchClass/fetchTauker", "user_id", id));
		} catch (Exception e) {
			// Checked exceptions from the post or the parse become unchecked, so callers such as
			// the lambdas given to waitFor need not handle them.
			throw new IllegalStateException(e);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void savesProfileAndPictureChangesPasswordAndLogsOut() throws Exception {
		// The nickname is read before any edit because the new email is built from it and the save
		// must leave it unchanged.
		String me = TestSupport.signIn("ann");
		String nick = tauker(me).getString("nickname");
		ProfileSetting settings = open();
		type(settings, R.id.settings_nickname, "Ann Lee");
		type(settings, R.id.setting_email, nick + "@mail.example");
		type(settings, R.id.write_status, "Out hiking");
		// A user without a picture, who opened the camera and cancelled it, saves the texts alone. The camera button
		// names its file first; the host cannot start the camera with it (MediaStore.scanFile fails for file:// there).
		settings.GettheFiletoWrite();
		settings.findViewById(R.id.setting_save).performClick();
		// Waiting on the status, the last text typed, means the save has reached the server before
		// the other fields are compared.
		TestSupport.waitFor(() -> "Out hiking".equals(tauker(me).optString("status")));
		JSONObject saved = tauker(me);
		assertEquals("Ann Lee", saved.getString("name"));
		assertEquals(nick, saved.getString("nickname"));
		assertEquals(nick + "@mail.example", saved.getString("email"));
		// Removing the picture and saving again must store a path under the mobile upload folder
		// that begins with the user's ID and an underscore.
		settings.findViewById(R.id.user_profile_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_picture_remove).performClick();
		settings.findViewById(R.id.setting_save).performClick();
		TestSupport.waitFor(() -> tauker(me).optString("profile_pic").startsWith("/uploads/ProfilePics/Mobile/" + me + "_"));

		settings.findViewById(R.id.settings_password).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		EditText confirm = password.findViewById(R.id.confirm_newpwd);
		((EditText) password.findViewById(R.id.current_pwd)).setText("secret");
		((EditText) password.findViewById(R.id.new_user_pwd)).setText("better");
		// Differs from the new password, so the first Done goes down the mismatch path.
		confirm.setText("butter");
		password.findViewById(R.id.done_button).performClick();
		// a mismatch shows its message in the emptied field
		assertEquals("", confirm.getText().toString());
		assertEquals("Password mismaching", confirm.getHint().toString());
		// With matching entries the second Done sends the change; it is checked by the toast and
		// by fetching the user with the new password, which must return the same ID.
		confirm.setText("better");
		password.findViewById(R.id.done_button).performClick();
		TestSupport.waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me, new JSONObject(TestSupport.post("userClass/fetchUser", "username", nick, "password",
				"better")).getString("id"));

		// Logging out must clear the stored user ID and start the home screen.
		settings.findViewById(R.id.Settings_logout).performClick();
		assertNull(new ApplicationSettings(RuntimeEnvironment.getApplication()).getuserId());
		TestSupport.startedActivity(settings, Homescreen.class);
	}

	@Test
	public void withTheNetworkDownASaveFailsAndAPasswordChangeAnswers() throws Exception {
		TestSupport.signIn("ann");
		ProfileSetting settings = open();
		settings.findViewById(R.id.settings_password).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.current_pwd)).setText("secret");
		((EditText) password.findViewById(R.id.new_user_pwd)).setText("better");
		((EditText) password.findViewById(R.id.confirm_newpwd)).setText("better");
		// Counting toasts before the outage lets each wait notice a new toast even when its text
		// repeats an earlier one.
		int toasts = ShadowToast.shownToastCount();
		TestSupport.networkDown(() -> {
			settings.findViewById(R.id.setting_save).performClick();
			TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Update Failed", ShadowToast.getTextOfLatestToast());
			// The password change must also answer with a toast while the network is down; its
			// text is not checked.
			password.findViewById(R.id.done_button).performClick();
			TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
		});
	}

	@Test
	public void facebookPictureIsSaved() throws Exception {
		String me = TestSupport.signIn("ann");
		ProfileSetting settings = open();
		settings.findViewById(R.id.user_profile_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_picture_fb).performClick();
		// Idling runs what the Facebook choice posted to the main thread before the save is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.setting_save).performClick();
		TestSupport.waitFor(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));
		// Here the stored picture is the remote URL itself, not an upload path like the one in the
		// first test.
		assertEquals("https://graph.facebook.com/100001/picture?width=200&height=200", tauker(me).getString("profile_pic"));
	}
}
