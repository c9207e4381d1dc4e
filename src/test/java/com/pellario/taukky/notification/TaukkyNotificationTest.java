/*
 * Robolectric tests of notifications as Homescreen and TaukkyNotification show them. The first
 * test has a second user like a tauky and follow the signed-in user, checks Home's badge counts
 * two, adds a comment, then opens the list and checks three rows newest first, the highlight of
 * the unread one and a stored count of zero. The second checks that with the network down the
 * loading view goes away and the list is empty.
 */
package com.pellario.taukky.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.explore.Seed;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.taukyregistration.ApplicationSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaukkyNotificationTest {

	@Test
	public void aLikeAndAFollowAreCountedOnHomeAndListedWithTheirTimes() throws Exception {
		TestSupport.startServer();
		TestSupport.device();
		// The fan's nickname is read before signing in "me", because every notification text
		// starts with it.
		String fan = TestSupport.signIn("fan");
		String nick = new JSONObject(TestSupport.post("fetchClass/fetchTauker", "user_id", fan)).getString("nickname");
		String me = TestSupport.signIn("me");
		String tauky = Seed.tauky(me);
		TestSupport.post("likeClass/setLike", "user_id", fan, "tauky_id", tauky);
		// The like and the follow give the two notifications the badge must count.
		TestSupport.post("followClass/setFollower", "user_id", fan, "following_user_id", me);

		Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
		TextView badge = home.findViewById(R.id.notification_count);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		// Delivered once, the two are read; a comment after them is not.
		TestSupport.post("commentClass/setComment", "user_id", fan, "tauky_id", tauky, "comment", "nice");
		home.findViewById(R.id.button_notification).performClick();
		TaukkyNotification screen = TestSupport.startedActivity(home, TaukkyNotification.class);
		ListView list = screen.findViewById(R.id.tauky_notification_list);
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		// Rows are newest first: the comment, then the follow, then the like; each created moments
		// ago shows "just now".
		String[] texts = { " commented on your taukky", " started following you", " liked your taukky" };
		for (int i = 0; i < 3; i++) {
			assertEquals(nick + texts[i], ((TextView) list.getChildAt(i).findViewById(R.id.notification_nickname)).getText().toString());
			assertEquals("just now", ((TextView) list.getChildAt(i).findViewById(R.id.notification_time)).getText().toString());
		}
		// Only row 0, the unread comment, has the highlight colour.
		assertEquals(0xFFA9D0F5, colour(list.getChildAt(0)));
		// getView(1, ...) reuses row 0's highlighted view for the read follow row; its colour must
		// come back as 0, so a recycled row does not keep the highlight.
		assertEquals(0, colour(list.getAdapter().getView(1, list.getChildAt(0), list)));
		// Opening the screen leaves the stored notification count at 0.
		assertEquals(0, new ApplicationSettings(screen).GetNotification());

		screen.getActionBar().getCustomView().findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slides).getVisibility());
		// imageButton2 in the slides panel starts Explore and finishes this screen.
		screen.findViewById(R.id.imageButton2).performClick();
		assertEquals(Explore.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withTheNetworkDownTheLoadingEndsOnAnEmptyList() throws Exception {
		TestSupport.startServer();
		TestSupport.device();
		TestSupport.signIn("me");
		TestSupport.networkDown(() -> {
			TaukkyNotification screen = Robolectric.buildActivity(TaukkyNotification.class).setup().get();
			// notification_loading is a static field of TaukkyNotification; GONE marks the end of
			// the failed load.
			TestSupport.waitFor(() -> TaukkyNotification.notification_loading.getVisibility() == View.GONE);
			assertEquals(0, ((ListView) screen.findViewById(R.id.tauky_notification_list)).getCount());
		});
	}

	/**
	 * Gives the ColorDrawable colour of the row's background, or 0 for any other or a null
	 * background.
	 */
	static int colour(View row) {
		return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
	}
}
