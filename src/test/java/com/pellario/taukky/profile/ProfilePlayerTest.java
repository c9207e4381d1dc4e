/*
 * Robolectric tests of the two players a profile row opens, ProfileTaukkyVideo for taukies and
 * ProfileVideo for blaukies, on data made by ProfileAppTest's helpers. open() taps the only row
 * and raises surfaceCreated on the player's surface, since Robolectric's fake surface holder does
 * not call its callbacks itself. The tests check playback, likes, the likers and comments dialogs,
 * a Facebook share that works and one that fails, and that leaving the screen releases the player.
 * One test installs UnreachableMediaPlayer so prepare fails, and checks that the players stay
 * stopped and the dialogs survive the network going down.
 */
package com.pellario.taukky.profile;

import static com.pellario.taukky.profile.ProfileAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.Session;
import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilePlayerTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
	}

	/** Opens the first row of the profile's list as a user taps it, and shows the surface as a device does. */
	static <T extends Activity> T open(ProfileApp app, AdapterView<?> list, Class<T> player) {
		// Waits for the single row that seed() created, then waits for the intent its click
		// starts.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		T activity = TestSupport.startedActivity(app, player);
		SurfaceView surface = activity.findViewById(R.id.video_surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
		// Every callback registered on the holder gets surfaceCreated, so a player waiting for a
		// surface can start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	@Test
	public void taukyFromServerPlaysLikesAndComments() throws Exception {
		String bob = ProfileAppTest.user("bob");
		String tauky = ProfileAppTest.seed(bob);
		TestSupport.post("commentClass/setComment", "user_id", bob, "tauky_id", tauky, "comment", "First");
		TestSupport.signIn("ann");
		String myNick = new ApplicationSettings(RuntimeEnvironment.getApplication()).getNickName();
		ProfileApp app = ProfileAppTest.profile(bob);
		ProfileTaukkyVideo video = open(app, app.findViewById(R.id.profiletauky_gridview), ProfileTaukkyVideo.class);
		TestSupport.waitFor(() -> video.player.isPlaying());
		assertEquals("Sunset", text(video, R.id.profile_blauky_username));

		video.findViewById(R.id.profile_tauky_like).performClick();
		// The like count changes at once to 1; unliking below sets it back to 0.
		assertEquals("1", text(video, R.id.profile_tauky_like_count));
		video.findViewById(R.id.profile_tauky_like_count).performClick();
		Dialog likers = dialog(video, "Demo");
		TestSupport.waitFor(() -> myNick.equals(text(likers, R.id.likerdapter_nickname)));
		likers.findViewById(R.id.back_custom_buttom).performClick();
		video.findViewById(R.id.profile_tauky_like).performClick();
		assertEquals("0", text(video, R.id.profile_tauky_like_count));
		// The server side of the unlike is awaited by polling fetchLike until its reply contains
		// "status".
		TestSupport.waitFor(() -> fetchLike(tauky).contains("status"));

		video.findViewById(R.id.profile_tauky_comment).performClick();
		Dialog comments = dialog(video, "comments");
		AdapterView<?> list = comments.findViewById(R.id.commentlist);
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		assertEquals("First", text(comments, R.id.comments_description));
		((EditText) comments.findViewById(R.id.Commentbox)).setText("Nice one");
		comments.findViewById(R.id.sendComments).performClick();
		// The comment count changes at once to 2, while the list reaches two rows only after a
		// reload; the box is then emptied.
		assertEquals("2", text(video, R.id.profile_tauky_comment_count));
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("", text(comments, R.id.Commentbox));
		comments.findViewById(R.id.back_custom_buttom).performClick();

		failedShare(video);
		leaveForNotifications(video, video.player);
	}

	@Test
	public void blaukyFromServerPlaysAndSharesOnFacebook() throws Exception {
		String bob = ProfileAppTest.user("bob");
		ProfileAppTest.seed(bob);
		TestSupport.signIn("ann");
		ProfileApp app = ProfileAppTest.profile(bob);
		app.findViewById(R.id.profile_blaukies).performClick();
		View tab = app.findViewById(R.id.profile_frgcontainer);
		TestSupport.waitFor(() -> tab.findViewById(R.id.profile_blaukies) instanceof AdapterView);
		ProfileVideo video = open(app, tab.findViewById(R.id.profile_blaukies), ProfileVideo.class);
		TestSupport.waitFor(() -> video.player.isPlaying());
		assertEquals("Trip", text(video, R.id.profile_blauky_username));
		video.findViewById(R.id.profile_tauky_comment).performClick();
		dialog(video, "comments").findViewById(R.id.back_custom_buttom).performClick();

		// sharefbbutton1 shows the share panel and fb_share posts; success switches fb_share to
		// the checked drawable and keeps the panel visible.
		video.findViewById(R.id.sharefbbutton1).performClick();
		video.findViewById(R.id.fb_share).performClick();
		TestSupport.waitFor(() -> "Taukky Share Successfully!!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.facebook_share_checked,
				shadowOf(((ImageView) video.findViewById(R.id.fb_share)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, video.findViewById(R.id.share_layout).getVisibility());
		failedShare(video);
		leaveForNotifications(video, video.player);
	}

	/** The panel's notification button opens the notifications; the player is released once the screen is gone. */
	static void leaveForNotifications(Activity video, MediaPlayer player) {
		// imageButton6 in the slides panel opened by main_menu starts TaukkyNotification.
		video.findViewById(R.id.main_menu).performClick();
		video.findViewById(R.id.imageButton6).performClick();
		TestSupport.startedActivity(video, TaukkyNotification.class);
		destroy(video);
		// ShadowMediaPlayer reaches END only after release(), so the destroy sequence must release
		// the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** A Facebook post that fails closes its progress dialog and says so. */
	static void failedShare(Activity video) throws Exception {
		// An open session makes the share go straight to the post, which then fails inside
		// facebookFails.
		Session.openActiveSession();
		TestSupport.facebookFails(() -> {
			video.findViewById(R.id.sharefbbutton1).performClick();
			video.findViewById(R.id.fb_share).performClick();
			// Idling the main looper runs the posted failure callbacks before the toast and dialog
			// are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Taukky Share Error!!!", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/** A player whose prepare fails, as when the video's address cannot be reached. */
	@Implements(MediaPlayer.class)
	public static class UnreachableMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void prepare() {
			// Installed only through @Config on one test, so every other test keeps the normal
			// shadow.
			throw new IllegalStateException("Prepare failed.: status=0x1");
		}
	}

	@Test
	@Config(shadows = UnreachableMediaPlayer.class)
	public void videoThatCannotBePreparedStaysStoppedAndListsSurviveTheNetworkDown() throws Exception {
		String bob = ProfileAppTest.user("bob");
		ProfileAppTest.seed(bob);
		TestSupport.signIn("ann");
		ProfileApp app = ProfileAppTest.profile(bob);
		ProfileTaukkyVideo video = open(app, app.findViewById(R.id.profiletauky_gridview), ProfileTaukkyVideo.class);
		// settle() lets the failed prepare finish and report before the player is checked.
		settle();
		assertFalse(video.player.isPlaying());
		TestSupport.networkDown(() -> {
			video.findViewById(R.id.profile_tauky_like_count).performClick();
			Dialog likers = dialog(video, "Demo");
			// With the network down, each dialog's loader must still end up GONE.
			TestSupport.waitFor(() -> likers.findViewById(R.id.likersload).getVisibility() == View.GONE);
			likers.findViewById(R.id.back_custom_buttom).performClick();
			video.findViewById(R.id.profile_tauky_comment).performClick();
			Dialog comments = dialog(video, "comments");
			TestSupport.waitFor(() -> comments.findViewById(R.id.commentload).getVisibility() == View.GONE);
		});

		app.findViewById(R.id.profile_blaukies).performClick();
		View tab = app.findViewById(R.id.profile_frgcontainer);
		TestSupport.waitFor(() -> tab.findViewById(R.id.profile_blaukies) instanceof AdapterView);
		ProfileVideo blauky = open(app, tab.findViewById(R.id.profile_blaukies), ProfileVideo.class);
		settle();
		assertFalse(blauky.player.isPlaying());
	}

	/** Waits until the tasks started so far, such as a player's prepare, have finished and reported. */
	static void settle() {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// task queued before it; idling the main looper then runs their posted results.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestSupport.waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pauses, stops and destroys a finished activity, as the system does. */
	static void destroy(Activity activity) {
		// Robolectric does not run these callbacks for a finished activity by itself; calling them
		// in this order lets onDestroy release resources.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnDestroy(activity);
	}

	static Dialog dialog(Activity activity, String tag) {
		// Waits for the dialog fragment with this tag, then returns its Dialog.
		TestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static String fetchLike(String tauky) {
		try {
			// Unchecked rethrow, as in ProfileAppTest.fetch, so the wait condition can call it
			// directly.
			return TestSupport.post("likeClass/fetchLike", "tauky_id", tauky);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
