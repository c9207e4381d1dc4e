package com.pellario.taukky.findfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.explore.Explore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowFriendTest {

	@Test
	public void inviteTwoFriendsChosenWithAndWithoutTheFilter() throws Exception {
		TestSupport.startServer();
		TestSupport.device();
		System.setProperty("taukky.fb.friends", "100002:Anna Friend,100003:Ben Friend");
		TestSupport.signIn("fb");
		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(2));
		TestSupport.waitFor(() -> explore.findViewById(R.id.invitefbfriend) != null);
		explore.findViewById(R.id.invitefbfriend).performClick();
		TestSupport.waitFor(() -> explore.findViewById(R.id.friend_listview) != null);
		ListView list = explore.findViewById(R.id.friend_listview);
		EditText filter = explore.findViewById(R.id.fb_searcheditText);
		TestSupport.waitFor(() -> list.getChildCount() == 2);

		filter.setText("b");
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		box(list, "Ben Friend").performClick();
		filter.setText("");
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		box(list, "Anna Friend").performClick();
		assertTrue(box(list, "Ben Friend").isChecked());
		assertEquals("2", ((TextView) explore.findViewById(R.id.friend_count_textview)).getText().toString());

		explore.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("100003", "100002"), CustomListAdapter.selected_friend_uid);

		explore.onBackPressed();
		TestSupport.waitFor(() -> explore.findViewById(R.id.invitefbfriend) != null);
	}

	static CheckBox box(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.friend_nametextview)).getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.friendselectcheckBox);
			}
		}
		throw new AssertionError(name + " is not listed");
	}
}
