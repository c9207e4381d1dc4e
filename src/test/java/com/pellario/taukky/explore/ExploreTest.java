/*
 * Robolectric tests drive the Explore activity against the server that TestSupport posts to,
 * checking list contents against ids the server itself returns. The first test seeds taukies and
 * blaukies for an owner the signed-in user follows, scrolls each popular and following list to its
 * end, then taps rows to check which player starts and with which item. The second searches
 * taukers, follows one, opens its profile, repeats a search with the network down and walks back
 * to Homescreen. The static helpers poll views through TestSupport.waitFor, because the lists fill
 * in asynchronously after a click or a tab change.
 */
package com.pellario.taukky.explore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.model.BlaukyModelclass;
import com.pellario.taukky.model.TaukiesModel;
import com.pellario.taukky.notification.TaukkyNotification;
import com.pellario.taukky.profile.ProfileApp;
import com.pellario.taukky.profile.ProfileTaukkyVideo;
import com.pellario.taukky.profile.ProfileVideo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	/**
	 * Runs before each test, so every test builds its activity after the same TestSupport server
	 * and device setup.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
	}

	@Test
	public void taukiesAndBlaukiesPagePopularAndFollowingWithoutRepeatsAndATapOpensThePlayer() throws Exception {
		// The owner is signed in only to upload; signing in "me" afterwards makes "me" the viewer
		// whose feeds the activity loads.
		String owner = TestSupport.signIn("owner");
		List<String> taukies = new ArrayList<String>(), blaukies = new ArrayList<String>();
		for (int i = 0; i < 14; i++) {
			// Inserting at index 0 keeps the list newest first, the order the following tab is
			// expected to match at the assert below.
			taukies.add(0, Seed.tauky(owner));
		}
		for (int i = 0; i < 12; i++) {
			// Every blauky is made of taukies.get(0), the newest tauky.
			blaukies.add(0, Seed.blauky(owner, taukies.get(0)));
		}
		String me = TestSupport.signIn("me");
		// Once "me" follows the owner, both following feeds should hold exactly the owner's
		// uploads.
		TestSupport.post("followClass/setFollower", "user_id", me, "following_user_id", owner);
		// setup() runs create, start, resume and visible, so the first tab's grid exists right
		// after this line.
		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();

		AbsListView grid = explore.findViewById(R.id.exploretauky_gridview);
		// The popular grid, after all its pages are loaded, must equal the server's single
		// 100000-row page, so paging may neither drop nor repeat a row.
		assertEquals(server("fetchTauky", me), scrollToEnd(grid));
		explore.findViewById(R.id.explore_following_tab_button).performClick();
		assertEquals(taukies, scrollToEnd(grid));
		// Position 0 is the newest tauky, so the started intent must carry taukies.get(0) as its
		// tauky_data extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent play = shadowOf(explore).getNextStartedActivity();
		assertEquals(ProfileTaukkyVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(taukies.get(0), ((TaukiesModel) play.getSerializableExtra("tauky_data")).GetTaukyID());

		// Tab 1 holds the blauky list, whose fragment view appears asynchronously; hence the wait
		// before looking it up.
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(1));
		TestSupport.waitFor(() -> explore.findViewById(R.id.profile_blaukies) != null);
		AbsListView list = explore.findViewById(R.id.profile_blaukies);
		assertEquals(server("fetchBlauky", me), scrollToEnd(list));
		explore.findViewById(R.id.exploreblauky_following_tab_button).performClick();
		assertEquals(blaukies, scrollToEnd(list));
		// Position 1 is tapped rather than 0, so the extra must match the row that was tapped:
		// blaukies.get(1).
		list.performItemClick(list.getChildAt(1), 1, 1);
		play = shadowOf(explore).getNextStartedActivity();
		assertEquals(ProfileVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(blaukies.get(1), ((BlaukyModelclass) play.getSerializableExtra("blauky_data")).GetblaukyID());

		// main_menu on the action bar's custom view shows the slides panel; imageButton6 in that
		// panel starts TaukkyNotification.
		explore.getActionBar().getCustomView().findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, explore.findViewById(R.id.slides).getVisibility());
		explore.findViewById(R.id.imageButton6).performClick();
		assertEquals(TaukkyNotification.class.getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchATaukerFollowWithOneRequestOpenTheProfileAndGoBack() throws Exception {
		String signedIn = TestSupport.signIn("me");
		// The loop ends only when a signIn call returns an id above 45, so it relies on repeated
		// calls reaching such an id.
		while (Integer.parseInt(signedIn) <= 45) {
			// so that a user "45" and users whose id is part of mine exist
			signedIn = TestSupport.signIn("me");
		}
		// The nanoTime suffix gives a nickname no other user has, so the search below matches only
		// Tom's row.
		String me = signedIn, nick = "tom" + System.nanoTime();
		String tom = new JSONObject(TestSupport.post("userClass/registerNewUser", "fname", "Tom", "nickname", nick,
				"email", nick + "@example.com", "password", "secret")).getString("user_id");
		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();
		// Tab 2 is the Taukers tab; taukerssearch on it opens the search field used by search().
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(2));
		TestSupport.waitFor(() -> explore.findViewById(R.id.taukerssearch) != null);
		explore.findViewById(R.id.taukerssearch).performClick();

		View row = search(explore, nick);
		row.findViewById(R.id.follow_button).performClick();
		// The button text changes at once, while the follow itself reaches the server later, which
		// is why the follower list is polled.
		assertEquals("following", ((TextView) row.findViewById(R.id.follow_button)).getText().toString());
		// The followers must equal exactly [me]; a second follow request would add a second row
		// and fail this.
		TestSupport.waitFor(() -> followers(tom).equals(Arrays.asList(me)));
		// The search reply is an array of arrays; the first object of the first inner array is
		// Tom's row, and its me_following must be "yes".
		assertEquals("yes", new JSONArray(TestSupport.post("userClass/PublicTaukerSearch", "keyword", nick, "me_user_id", me))
				.getJSONArray(0).getJSONObject(0).getString("me_following"));
		// Tapping the name starts ProfileApp with Tom's id in the user_id extra.
		row.findViewById(R.id.follower_name).performClick();
		Intent profile = shadowOf(explore).getNextStartedActivity();
		assertEquals(ProfileApp.class.getName(), profile.getComponent().getClassName());
		assertEquals(tom, profile.getStringExtra("user_id"));

		// Follow is offered to a user whose id is only a part of mine.
		String part = new JSONObject(TestSupport.post("fetchClass/fetchTauker", "user_id", me.substring(0, 1))).getString("nickname");
		assertEquals(View.VISIBLE, search(explore, part).findViewById(R.id.follow_button).getVisibility());

		// With the network down the search ends on an empty list.
		TestSupport.networkDown(() -> {
			((EditText) explore.findViewById(R.id.searchforuser)).setText(nick);
			// With the network down the search must stop its spinner and show the list with zero
			// rows; both views are read from TaukersSearch's static fields.
			explore.findViewById(R.id.pop_uplayout_view).performClick();
			TestSupport.waitFor(() -> TaukersSearch.tauker_loading.getVisibility() == View.INVISIBLE);
			assertEquals(View.VISIBLE, TaukersSearch.taukerslist.getVisibility());
			assertEquals(0, TaukersSearch.taukerslist.getCount());
		});

		// Back from the search returns to the Taukers tab, where taukerssearch appears again.
		explore.onBackPressed();
		TestSupport.waitFor(() -> explore.findViewById(R.id.taukerssearch) != null);
		explore.findViewById(R.id.taukerssearch).performClick();
		explore.getActionBar().selectTab(explore.getActionBar().getTabAt(0));
		TestSupport.waitFor(() -> explore.findViewById(R.id.exploretauky_gridview) != null);
		// Back pressed on the popular tab leaves Explore by starting Homescreen.
		explore.onBackPressed();
		assertEquals(Homescreen.class.getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
	}

	/** Types the text, taps the suggestion and gives the result row whose nickname is the text. */
	static View search(Explore explore, String text) {
		// The search field belongs to a fragment that may not be attached yet.
		TestSupport.waitFor(() -> explore.findViewById(R.id.searchforuser) != null);
		((EditText) explore.findViewById(R.id.searchforuser)).setText(text);
		explore.findViewById(R.id.pop_uplayout_view).performClick();
		ListView list = explore.findViewById(R.id.taukerlist);
		// A one-element array lets the lambda store the match, since a lambda cannot assign a
		// local variable.
		View[] row = new View[1];
		TestSupport.waitFor(() -> {
			// Each poll scans all visible rows and keeps the last row whose nickname equals the
			// text; the wait ends once one is found.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView nickname = list.getChildAt(i).findViewById(R.id.follower_nickname);
				row[0] = text.equals(nickname.getText().toString()) ? list.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	/**
	 * Gives the ids of the users who follow the given user, in the server's order.
	 */
	static List<String> followers(String user) {
		List<String> ids = new ArrayList<String>();
		try {
			// The JSONArray constructor throws when the reply is not an array; the catch turns
			// that into an empty list, so a condition polling for [me] simply stays false.
			JSONArray rows = new JSONArray(TestSupport.post("followClass/getFollower", "user_id", user, "type", "follower"));
			for (int i = 0; i < rows.length(); i++) {
				ids.add(rows.getJSONArray(i).getJSONObject(0).getString("id"));
			}
		} catch (Exception notAnArray) {
			// no followers
		}
		return ids;
	}

	/** The ids of the whole popular feed as the server gives it in one page. */
	static List<String> server(String api, String me) throws Exception {
		// start 0 and count 100000 ask for the whole feed at once, as the reference for the
		// adapter's paged result.
		JSONArray rows = new JSONArray(TestSupport.post("fetchClass/" + api, "start", "0", "count", "100000", "me_user_id", me));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	/** Scrolls to the last row until the adapter has fetched every page; gives the ids of the rows. */
	static List<String> scrollToEnd(AbsListView view) {
		// Each poll selects the last row, which makes the adapter fetch its next page, and the
		// wait ends when that adapter's finish_flag is true.
		TestSupport.waitFor(() -> {
			view.setSelection(view.getCount() - 1);
			Object adapter = view.getAdapter();
			// Only these two adapter types are expected; any other adapter would fail the cast.
			return adapter instanceof ExploreTaukyAdapter ? ((ExploreTaukyAdapter) adapter).finish_flag
					: ((ExploreBlaukyadapter) adapter).finish_flag;
		});
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			// Rows are TaukiesModel or BlaukyModelclass items, matching the adapter types above.
			ids.add(item instanceof TaukiesModel ? ((TaukiesModel) item).GetTaukyID() : ((BlaukyModelclass) item).GetblaukyID());
		}
		return ids;
	}
}
