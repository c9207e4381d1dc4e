package com.pellario.taukky.taukyregistration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.pellario.taukky.BuildConfig;
import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.audiorecordfilter.Host;
import com.pellario.taukky.createblauky.CreateBlaukies;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaukyloginTest {

	/**
	 * nanoTime makes the nickname differ between test instances, so repeated registrations on the
	 * server do not reuse a nickname. The Facebook email is built from it too.
	 */
	private final String nick = "ann" + System.nanoTime();

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
		System.setProperty("taukky.fb.id", "7" + System.nanoTime());
		System.setProperty("taukky.fb.email", nick + "@facebook.example.com");
	}

	@After
	public void tearDown() {
		System.clearProperty("taukky.fb.id");
		System.clearProperty("taukky.fb.email");
	}

	/** Taukylogin as the screens that need a user start it. */
	private static Taukylogin login(String caller) {
		// class_name names the screen to return to. For example, "Explore" makes a finished
		// sign-in start Explore.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Taukylogin.class).putExtra("class_name", caller);
		return Robolectric.buildActivity(Taukylogin.class, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		// Idling the main looper runs the work the click posted, such as dialogs and fragment
		// changes, before the test asserts.
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// Each call removes and checks the next started intent, so calls in a row check screens in
		// the order they were started.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog too, so it is excluded here; otherwise the sign-in
		// spinner would be read as the alert. Returns null when no such dialog is showing.
		boolean shown = dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		return shown ? shadowOf(dialog).getMessage().toString() : null;
	}

	/** Whether a pixel has the colour of the device photo that Host.devicePhoto(0xFF2060C0) made. */
	private static boolean isPhoto(int pixel) {
		// Allows less than 0x18 per channel. For example, red 0x30 passes, since its difference
		// from 0x20 is 0x10, but red 0x38 fails at exactly 0x18.
		return Math.abs(Color.red(pixel) - 0x20) < 0x18 && Math.abs(Color.green(pixel) - 0x60) < 0x18
				&& Math.abs(Color.blue(pixel) - 0xC0) < 0x18;
	}

	private String register(String password) throws Exception {
		// Registers the nickname straight on the server and returns the user_id from its JSON
		// reply.
		return new JSONObject(TestSupport.post("userClass/registerNewUser", "fname", "Ann", "nickname", nick, "email",
				nick + "@example.com", "password", password)).getString("user_id");
	}

	private static JSONObject fetchUser(String nickname, String password) throws Exception {
		// Asks the server for the user by nickname and password. Tests read its id and
		// profile_pic.
		return new JSONObject(TestSupport.post("userClass/fetchUser", "username", nickname, "password", password));
	}

	@Test
	public void signInWithNicknameReturnsToTheScreenThatAsked() throws Exception {
		String id = register("secret");
		Taukylogin login = login("Explore");
		type(login, R.id.edit_nickname, nick);
		type(login, R.id.edit_password, "secret");
		click(login, R.id.taukky_loginbut);
		// Sign-in is asynchronous, so the test waits for the activity to finish before checking
		// the started screen and the stored settings.
		TestSupport.waitFor(login::isFinishing);
		assertStarted(login, Explore.class);
		ApplicationSettings settings = new ApplicationSettings(login);
		assertEquals(id, settings.getuserId());
		assertEquals(nick + "@example.com", settings.getEmail());
		// the server's answer is logged without the password
		assertTrue(ShadowLog.getLogsForTag("Data").get(0).msg.contains(nick));
		// No log line may contain the password.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret")));

		// A blauky's upload asks with navigation setting 2: sign-in goes back to the gallery.
		settings.logoutsetting();
		settings.LoginNavigationSetting(2);
		login = login("MyTaukyBlaukyAction");
		type(login, R.id.edit_nickname, nick);
		type(login, R.id.edit_password, "secret");
		click(login, R.id.taukky_loginbut);
		TestSupport.waitFor(login::isFinishing);
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(MyTaukyBlaukyAction.class.getName(), back.getComponent().getClassName());
		// The gallery is started with fromlogin set to 1; the default of 0 would mean the extra
		// was missing.
		assertEquals(1, back.getIntExtra("fromlogin", 0));
		assertEquals(id, settings.getuserId());
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsAnAlert() throws Exception {
		register("secret");
		Taukylogin login = login("Explore");
		type(login, R.id.edit_nickname, nick);
		// With the password empty, the alert shows at once without a server call. It is dismissed
		// so that alert() returns null until the next alert appears.
		click(login, R.id.taukky_loginbut);
		assertEquals("Please enter nickname and password!!", alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		type(login, R.id.edit_password, "wrong");
		click(login, R.id.taukky_loginbut);
		// The wrong password is rejected by the server, so no user id is stored and the login
		// screen stays open.
		TestSupport.waitFor(() -> alert() != null);
		assertEquals("Wrong nickname or password", alert());
		assertNull(new ApplicationSettings(login).getuserId());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signInWithTheNetworkDownShowsAnAlert() throws Exception {
		register("secret");
		Taukylogin login = login("Explore");
		type(login, R.id.edit_nickname, nick);
		type(login, R.id.edit_password, "secret");
		// The sign-in fragment in display_frame owns the progress dialog pb, which must be hidden
		// after each failure.
		Login_taukky form = (Login_taukky) login.getFragmentManager().findFragmentById(R.id.display_frame);
		TestSupport.networkDown(() -> {
			click(login, R.id.taukky_loginbut);
			TestSupport.waitFor(() -> alert() != null);
			assertEquals("Check Network Connection.", alert());
			// Closing the alert with its positive button must also leave the progress dialog
			// hidden.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(form.pb.isShowing());

			// Facebook sign-in runs the same network check and must show the same alert.
			click(login, R.id.loginwithfbbutton);
			TestSupport.waitFor(() -> alert() != null);
			assertEquals("Check Network Connection.", alert());
			assertFalse(form.pb.isShowing());
		});
		// a failed Facebook login ends the wait too
		Session.getActiveSession().closeAndClearTokenInformation();
		TestSupport.facebookFails(() -> {
			click(login, R.id.loginwithfbbutton);
			// A failed Facebook login must hide the progress dialog.
			assertFalse(form.pb.isShowing());
		});
		assertNull(new ApplicationSettings(login).getuserId());
		assertFalse(login.isFinishing());
	}

	@Test
	public void cameraWithoutStorageShowsAToast() {
		Taukylogin login = login("ProfileApp");
		click(login, R.id.registertaukky);
		click(login, R.id.user_profilepic);
		// the storage is unmounted while the picture dialog is open
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_picture_take_photo).performClick();
		// The toast is shown, and no camera intent is started for a result.
		assertEquals("SDCARD NOT MOUNTED", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivityForResult());
	}

	@Test
	public void registerWithALibraryPictureSignsInAndReturnsToTheScreenThatAsked() throws Exception {
		Taukylogin login = login("ProfileApp");
		click(login, R.id.registertaukky);
		// The register form sets the action bar title to "Register".
		assertEquals("Register", ((TextView) login.getActionBar().getCustomView().findViewById(R.id.actionbar_text))
				.getText().toString());
		click(login, R.id.user_profilepic);
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_picture_from_library).performClick();
		// Choosing a library picture starts a chooser for a result. The device photo's uri is
		// delivered back as RESULT_OK, and the looper is idled so the form handles it.
		ShadowActivity.IntentForResult library = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, library.intent.getAction());
		Uri picked = Host.devicePhoto(0xFF2060C0);
		shadowOf(login).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();

		type(login, R.id.edit_username, "Ann Example");
		type(login, R.id.edit_nickname, nick);
		type(login, R.id.useremail_id, nick + "@example.com");
		click(login, R.id.taukky_registerbut);
		// The password is still empty, so registration stops with this alert. It is dismissed
		// before the next try.
		assertEquals("Require field cannot be empty!!", alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		type(login, R.id.edit_password, "secret");
		click(login, R.id.taukky_registerbut);
		// Registration also signs the user in and returns to the asking screen, here ProfileApp.
		TestSupport.waitFor(login::isFinishing);
		ProfileApp profile = TestSupport.startedActivity(login, ProfileApp.class);
		ApplicationSettings settings = new ApplicationSettings(login);
		JSONObject user = fetchUser(nick, "secret");
		// The stored id must equal the one the server returns for the new nickname and password.
		assertEquals(user.getString("id"), settings.getuserId());
		assertEquals(nick, settings.getNickName());
		// the server keeps the photo itself, and the new profile shows it
		try (InputStream served = new URL(BuildConfig.SERVER + user.getString("profile_pic")).openStream()) {
			assertArrayEquals(Host.jpeg(0xFF2060C0), served.readAllBytes());
		}
		ImageView shown = profile.findViewById(R.id.profile_image);
		// The profile image loads asynchronously, so the test waits until pixel (20, 20) of the
		// shown bitmap has the photo's colour.
		TestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& isPhoto(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 20)));
	}

	@Test
	public void facebookSignInRegistersTheFacebookUser() throws Exception {
		Taukylogin login = login("Explore");
		// No account exists for this Facebook email, so signing in creates one and returns to
		// Explore.
		click(login, R.id.loginwithfbbutton);
		TestSupport.waitFor(login::isFinishing);
		assertStarted(login, Explore.class);
		ApplicationSettings settings = new ApplicationSettings(login);
		// The same email is sent to registerFBUser again, and the user_id it answers with must
		// match the id already stored.
		JSONObject user = new JSONObject(TestSupport.post("userClass/registerFBUser", "email",
				nick + "@facebook.example.com", "name", "Taukky Tester"));
		assertEquals(user.getString("user_id"), settings.getuserId());
		assertEquals(nick + "@facebook.example.com", settings.getEmail());
		// User type "1" is stored for a Facebook user.
		assertEquals("1", settings.GetUserType());
		assertEquals(user.getString("nickname"), settings.getNickName());
	}

	@Test
	public void facebookInfoFillsTheRegisterFormAndItsPictureIsRegistered() throws Exception {
		Taukylogin login = login("Explore");
		click(login, R.id.registertaukky);
		click(login, R.id.taukkyfbdetails);
		EditText email = (EditText) login.findViewById(R.id.useremail_id);
		TestSupport.waitFor(() -> email.length() > 0);
		assertEquals(nick + "@facebook.example.com", email.getText().toString());
		assertEquals("Taukky Tester", ((EditText) login.findViewById(R.id.edit_username)).getText().toString());

		type(login, R.id.edit_nickname, nick);
		type(login, R.id.edit_password, "secret");
		click(login, R.id.taukky_registerbut);
		TestSupport.waitFor(login::isFinishing);
		assertStarted(login, Explore.class);
		// The registered profile picture is the Graph picture URL built from the Facebook id, at
		// 200 by 200.
		assertEquals("https://graph.facebook.com/" + System.getProperty("taukky.fb.id") + "/picture?width=200&height=200",
				fetchUser(nick, "secret").getString("profile_pic"));
	}

	@Test
	public void forgotPasswordShowsTheServersAnswerAndBackStepsOut() throws Exception {
		register("secret");
		Taukylogin login = login("Explore");
		click(login, R.id.forget_password_text);
		TestSupport.waitFor(() -> login.findViewById(R.id.resetbyemail) != null);
		click(login, R.id.resetbyemail);
		type(login, R.id.resetemail, nick + "@example.com");
		click(login, R.id.Restepwdok);
		TestSupport.waitFor(() -> alert() != null);
		// The alert shows the server's answer for the reset email.
		assertEquals("A password reset was requested for " + nick + "@example.com", alert());

		// Each back press steps out one level: from the email form to the reset choice, then to
		// the sign-in form. The third back press starts Homescreen.
		login.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, login.findViewById(R.id.resetbyemail).getVisibility());
		login.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, login.findViewById(R.id.taukky_loginbut).getVisibility());
		login.onBackPressed();
		assertStarted(login, Homescreen.class);
	}

	@Test
	public void homePanelOpensTheScreensAndBackGoesHome() {
		Taukylogin login = login("ProfileApp");
		View menu = login.getActionBar().getCustomView().findViewById(R.id.main_menu);
		View slides = login.findViewById(R.id.slides);
		// The menu button toggles the slides between VISIBLE and INVISIBLE.
		menu.performClick();
		assertEquals(View.VISIBLE, slides.getVisibility());
		menu.performClick();
		assertEquals(View.INVISIBLE, slides.getVisibility());

		int[] buttons = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
				R.id.imageButton5, R.id.imageButton6 };
		Class<?>[] screens = { MyTaukyBlaukyAction.class, Explore.class, TaukyCamera.class, CreateBlaukies.class,
				ProfileApp.class, TaukkyNotification.class };
		// Buttons and screens pair by index, so button i must start screens[i]. All six clicks
		// come from one login screen.
		for (int i = 0; i < buttons.length; i++) {
			login.findViewById(buttons[i]).performClick();
			assertStarted(login, screens[i]);
		}

		login = login("ProfileApp");
		// The action bar's back button on a fresh login screen starts Homescreen.
		login.getActionBar().getCustomView().findViewById(R.id.back_custom_buttom).performClick();
		assertStarted(login, Homescreen.class);
	}
}
