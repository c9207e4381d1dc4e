/*
 * Robolectric tests of the Facebook friend invite screen that Explore's Taukker tab opens into
 * explore_fragment_container. The first test sets the taukky.fb.friends property to two id:name
 * pairs and expects two rows; it sends invites with select-all, then reopens the screen and checks
 * that choices made under a text filter survive clearing it and are sent in tap order. The second
 * runs inside TestSupport.facebookFails and checks that the friend request and the login each
 * close their progress dialog and toast a reason. invite() and box() are the shared steps for
 * opening the screen and finding a row's checkbox.
 */
package com.pellario.taukky.findfriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.explore.Explore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowFriendTest {

	@Test
	public void inviteAllFriendsThenTwoChosenWithAndWithoutTheFilter() throws Exception {
		TestSupport.startServer();
		TestSupport.device();
		// One friend row is expected per comma-separated id:name pair.
		System.setProperty("taukky.fb.friends", "100002:Anna Friend,100003:Ben Friend");
		TestSupport.signIn("fb");
		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(2));
		ShowFriend all = invite(explore);
		TestSupport.waitFor(() -> ((ListView) explore.findViewById(R.id.friend_listview)).getChildCount() == 2);
		explore.findViewById(R.id.select_all_checkbox).performClick();
		explore.findViewById(R.id.submit_button).performClick();
		// suggested_id is read by reflection; select-all gives both ids in list order.
		assertArrayEquals(new String[] { "100002", "100003" }, ReflectionHelpers.getField(all, "suggested_id"));
		TestSupport.waitFor(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the last toast means the next wait for "Request sent" cannot pass on this one.
		ShadowToast.reset();

		// A new invite screen starts without select-all.
		explore.onBackPressed();
		// The reopened screen is a new fragment, so its checkboxes must start unchecked.
		invite(explore);
		ListView list = explore.findViewById(R.id.friend_listview);
		EditText filter = explore.findViewById(R.id.fb_searcheditText);
		TestSupport.waitFor(() -> list.getChildCount() == 2);

		// The filter "b" must leave only Ben's row; clearing it must bring both back.
		filter.setText("b");
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		box(list, "Ben Friend").performClick();
		filter.setText("");
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		box(list, "Anna Friend").performClick();
		// Ben's tick must outlive the filter, so the check state is kept per friend rather than
		// per visible row.
		assertTrue(box(list, "Ben Friend").isChecked());
		assertEquals("2", ((TextView) explore.findViewById(R.id.friend_count_textview)).getText().toString());

		explore.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
		// selected_friend_uid is static and keeps tap order: Ben (100003), then Anna (100002).
		assertEquals(Arrays.asList("100003", "100002"), CustomListAdapter.selected_friend_uid);

		explore.onBackPressed();
		TestSupport.waitFor(() -> explore.findViewById(R.id.invitefbfriend) != null);
	}

	@Test
	public void aFailedFriendRequestOrLoginClosesTheProgressDialogAndSaysWhy() throws Exception {
		TestSupport.startServer();
		TestSupport.device();
		TestSupport.signIn("fb");
		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(2));
		// Opening a session first sends invite() down the friend-request path; the latest dialog
		// is that request's progress dialog.
		TestSupport.facebookFails(() -> {
			Session.openActiveSession();
			invite(explore);
			Dialog friends = ShadowDialog.getLatestDialog();
			TestSupport.waitFor(() -> !friends.isShowing());
			assertEquals("GETTING FRIEND INFO FAILED offline", ShadowToast.getTextOfLatestToast());

			// With the token cleared, the next invite() must log in first, so the failure now
			// comes from the login.
			Session.getActiveSession().closeAndClearTokenInformation();
			explore.onBackPressed();
			invite(explore);
			Dialog login = ShadowDialog.getLatestDialog();
			TestSupport.waitFor(() -> !login.isShowing());
			assertEquals("LOGIN FAILED offline", ShadowToast.getTextOfLatestToast());
		});
	}

	/** Opens the invite screen from the Taukker tab and gives it. */
	static ShowFriend invite(Explore explore) {
		// Clicks the invite button and returns the ShowFriend fragment once its list view is
		// present.
		TestSupport.waitFor(() -> explore.findViewById(R.id.invitefbfriend) != null);
		explore.findViewById(R.id.invitefbfriend).performClick();
		TestSupport.waitFor(() -> explore.findViewById(R.id.friend_listview) != null);
		return (ShowFriend) explore.getFragmentManager().findFragmentById(R.id.explore_fragment_container);
	}

	/**
	 * Finds a visible row by its name and gives its checkbox; a missing name fails the test with
	 * an AssertionError.
	 */
	static CheckBox box(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.friend_nametextview)).getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.friendselectcheckBox);
			}
		}
		throw new AssertionError(name + " is not listed");
	}
}
