/*
 * Robolectric tests for the gallery screen, which shows saved taukies in a grid or blaukies in a
 * list, previews one, plays its audio through the shared Musicplayers.play, and uploads, shares or
 * deletes it. Saved writes the rows and files each test starts from and reads columns back, so the
 * assertions check the database, external storage and the server, not the views alone. Several
 * tests swap the AsyncTask executor for a PausedExecutorService, which holds the background work
 * until runAll, so the screen can be swiped, paused or left first. The private helpers wrap these
 * touch and timing patterns.
 */
package com.pellario.taukky.taukkyblaukky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.explore.Explore;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.taukyregistration.Taukylogin;
import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics mode makes Bitmap drawing and JPEG compression real, so the files Saved writes
 * hold actual image data for the byte comparisons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.device();
	}

	@Test
	public void taukiesGridPreviewPlaysSwipesAndDeletes() throws Exception {
		// Three taukies, saved in the order a, b, c; the grid shows one cell per row, so it counts
		// 3.
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN);
		Saved.tauky("c", Color.BLUE);
		String aImage = Saved.tauky(a, "image_path");
		Homescreen home = Robolectric.setupActivity(Homescreen.class);
		home.findViewById(R.id.button_gallery).performClick();
		MyTaukyBlaukyAction gallery = TestSupport.startedActivity(home, MyTaukyBlaukyAction.class);
		GridView grid = gallery.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());

		// Position 1 of three is b; position 2 below turns out to be a, so the grid lists the
		// newest first. The wait holds until the preview is inflated and the player has a data
		// source.
		Saved.tap(grid, 1);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.tauky_caption_display) != null
				&& shadowOf(Musicplayers.play).getDataSource() != null);
		assertEquals("b", ((TextView) gallery.findViewById(R.id.tauky_caption_display)).getText().toString());
		assertEquals(DataSource.toDataSource(Saved.tauky(b, "audio_path")), shadowOf(Musicplayers.play).getDataSource());
		assertEquals(3000, ((ProgressBar) gallery.findViewById(R.id.progrss_tauky)).getMax());

		View image = gallery.findViewById(R.id.tauky_image_preview);
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 40, leftward, must move the preview from b to a, the next cell in
		// newest-first order.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 100, 0));
		TestSupport.waitFor(() -> shadowOf(Musicplayers.play).getDataSource().equals(DataSource.toDataSource(Saved.tauky(a, "audio_path"))));
		assertEquals("a", ((TextView) gallery.findViewById(R.id.tauky_caption_display)).getText().toString());
		// Back from the preview returns to the grid within the same activity, which is why the
		// grid is looked up again.
		gallery.onBackPressed();
		TestSupport.waitFor(() -> gallery.findViewById(R.id.gridView1) != null);
		// Position 2 is a, the oldest tauky, which the steps below delete.
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 2);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.taky_delete) != null);

		gallery.findViewById(R.id.taky_delete).performClick();
		// Confirming the alert must remove a's row and image file and leave the grid with 2 cells.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> gallery.findViewById(R.id.gridView1) != null);
		assertEquals(2, ((GridView) gallery.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertNull(Saved.tauky(a, "ID"));
		assertFalse(new File(aImage).exists());

		// The menu button shows the slide panel; imageButton2 in it starts Explore, and back from
		// the grid starts Homescreen.
		gallery.findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.slides).getVisibility());
		gallery.findViewById(R.id.imageButton2).performClick();
		assertEquals(Explore.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		gallery.onBackPressed();
		assertEquals(Homescreen.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taukyUploadsToTheServerAndSharesOnFacebook() throws Exception {
		TestSupport.signIn("ann");
		int a = Saved.tauky("a", Color.RED);
		ActivityController<MyTaukyBlaukyAction> screen = Robolectric.buildActivity(MyTaukyBlaukyAction.class).setup();
		MyTaukyBlaukyAction gallery = screen.get();
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 0);
		// Tapping the only cell must open the preview and start playback at once.
		TestSupport.waitFor(() -> gallery.findViewById(R.id.taukyshare) != null && Musicplayers.play.isPlaying());
		// another app in front and back again: Play goes on and the upload below still lands
		screen.pause().resume();
		// Play pressed after the resume must leave the player playing rather than stop it.
		gallery.findViewById(R.id.takies_play).performClick();
		assertTrue(Musicplayers.play.isPlaying());
		gallery.findViewById(R.id.taukyshare).performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.share_layout).getVisibility());
		// The upload must set upload_status and up_who to 1, and the server copy of the image must
		// equal the local file byte for byte.
		gallery.findViewById(R.id.share_tauky).performClick();
		TestSupport.waitFor(() -> "1".equals(Saved.tauky(a, "upload_status")));
		assertEquals("1", Saved.tauky(a, "up_who"));
		assertUploaded(Saved.tauky(a, "server_img_url"), Saved.tauky(a, "image_path"));

		// Once the tauky is uploaded, the Facebook button must post it and confirm with a toast.
		gallery.findViewById(R.id.fb_share).performClick();
		TestSupport.waitFor(() -> "Taukky Shared on facebook".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Signed out, a Facebook share asks for a sign-in that comes back to the gallery, which opens the same tauky and uploads it. */
	@Test
	public void taukyShareResumesAfterSignIn() throws Exception {
		int a = Saved.tauky("a", Color.RED);
		Saved.tauky("b", Color.GREEN);
		MyTaukyBlaukyAction gallery = Robolectric.setupActivity(MyTaukyBlaukyAction.class);
		// Position 1 of two, newest first, is a, the tauky the sign-in must later reopen.
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 1);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.fb_share) != null);
		gallery.findViewById(R.id.fb_share).performClick();
		// Signed out, the share starts Taukylogin with class_name naming the gallery.
		TestSupport.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
		Intent login = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Taukylogin.class.getName(), login.getComponent().getClassName());
		assertEquals("MyTaukyBlaukyAction", login.getStringExtra("class_name"));

		TestSupport.signIn("ben");
		// After ben signs in, a new gallery started with fromlogin set to 1 must reopen a and
		// upload it without another tap.
		MyTaukyBlaukyAction back = Robolectric.buildActivity(MyTaukyBlaukyAction.class,
				new Intent().putExtra("fromlogin", 1)).setup().get();
		TestSupport.waitFor(() -> "1".equals(Saved.tauky(a, "upload_status")));
		assertEquals("a", ((TextView) back.findViewById(R.id.tauky_caption_display)).getText().toString());
	}

	@Test
	public void blaukiesListPlaysUploadsSharesAndDeletes() throws Exception {
		TestSupport.signIn("cat");
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN), c = Saved.tauky("c", Color.BLUE);
		// trip holds a, b, c in that order; the blauky extra opens the list of blaukies instead of
		// the grid.
		int trip = Saved.blauky("trip", a, b, c);
		ActivityController<MyTaukyBlaukyAction> screen = Robolectric.buildActivity(MyTaukyBlaukyAction.class,
				new Intent().putExtra("blauky", 1)).setup();
		MyTaukyBlaukyAction gallery = screen.get();
		ListView list = gallery.findViewById(R.id.myblauky_catagory_list);
		assertEquals(1, list.getAdapter().getCount());
		Saved.tap(list, 0);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.tauky_caption_display) != null
				&& DataSource.toDataSource(Saved.tauky(a, "audio_path")).equals(shadowOf(Musicplayers.play).getDataSource()));
		TextView caption = gallery.findViewById(R.id.tauky_caption_display);
		assertEquals("a", caption.getText().toString());
		// Each completion must move on to the next tauky in the blauky's order and update the same
		// caption view.
		shadowOf(Musicplayers.play).invokeCompletionListener();
		assertEquals(DataSource.toDataSource(Saved.tauky(b, "audio_path")), shadowOf(Musicplayers.play).getDataSource());
		assertEquals("b", caption.getText().toString());
		screen.pause().resume();
		gallery.findViewById(R.id.takies_play).performClick();
		assertTrue(Musicplayers.play.isPlaying());
		// Two more completions step from b to c and then past the end.
		shadowOf(Musicplayers.play).invokeCompletionListener();
		shadowOf(Musicplayers.play).invokeCompletionListener();
		// Play after the end starts again at the first tauky, under its caption
		gallery.findViewById(R.id.takies_play).performClick();
		assertEquals(DataSource.toDataSource(Saved.tauky(a, "audio_path")), shadowOf(Musicplayers.play).getDataSource());
		assertEquals("a", caption.getText().toString());

		// Uploading the blauky must upload its thumbnail; c's up_who then reads 2, where the
		// single tauky upload above left 1.
		gallery.findViewById(R.id.taukyshare).performClick();
		gallery.findViewById(R.id.share_tauky).performClick();
		TestSupport.waitFor(() -> "1".equals(Saved.blauky(trip, "upload_status")));
		assertEquals("Blaukky uploaded", ShadowToast.getTextOfLatestToast());
		assertUploaded(Saved.blauky(trip, "Server_blaukky_tumb_url"), Saved.blauky(trip, "tumbnails"));
		assertEquals("2", Saved.tauky(c, "up_who"));
		gallery.findViewById(R.id.fb_share).performClick();
		TestSupport.waitFor(() -> "Taukky share sucessfully!!".equals(ShadowToast.getTextOfLatestToast()));

		String thumbnail = Saved.blauky(trip, "tumbnails");
		// Deleting must remove the blauky row, its tauky links (so captions reads empty) and the
		// thumbnail file, and set a's ref_blauky back to 0 while a's row stays.
		gallery.findViewById(R.id.taky_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> gallery.findViewById(R.id.myblauky_catagory_list) != null);
		assertEquals(0, ((ListView) gallery.findViewById(R.id.myblauky_catagory_list)).getAdapter().getCount());
		assertNull(Saved.blauky(trip, "_id"));
		assertEquals("", Saved.captions(trip));
		assertFalse(new File(thumbnail).exists());
		assertEquals("0", Saved.tauky(a, "ref_blauky"));
	}

	/** A blauky of nine taukies plays on to its last one. */
	@Test
	public void longBlaukyPlaysToItsLastTauky() throws Exception {
		// Nine taukies, each with its own shade of red so every image differs.
		Integer[] taukies = new Integer[9];
		for (int i = 0; i < taukies.length; i++) {
			taukies[i] = Saved.tauky("t" + i, Color.rgb(20 * i, 0, 0));
		}
		Saved.blauky("long", taukies);
		MyTaukyBlaukyAction gallery = Robolectric.buildActivity(MyTaukyBlaukyAction.class,
				new Intent().putExtra("blauky", 1)).setup().get();
		Saved.tap((ListView) gallery.findViewById(R.id.myblauky_catagory_list), 0);
		TestSupport.waitFor(() -> DataSource.toDataSource(Saved.tauky(taukies[0], "audio_path"))
				.equals(shadowOf(Musicplayers.play).getDataSource()));
		// Eight completions step from t0 to t8; playback must still reach the ninth tauky.
		for (int i = 1; i < taukies.length; i++) {
			shadowOf(Musicplayers.play).invokeCompletionListener();
		}
		assertEquals(DataSource.toDataSource(Saved.tauky(taukies[8], "audio_path")), shadowOf(Musicplayers.play).getDataSource());
		assertEquals("t8", ((TextView) gallery.findViewById(R.id.tauky_caption_display)).getText().toString());
	}

	/** Signed out, uploading an older blauky asks for a sign-in that comes back to that blauky and uploads it. */
	@Test
	public void blaukyUploadResumesAfterSignIn() throws Exception {
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN), c = Saved.tauky("c", Color.BLUE);
		// old is saved first yet sits at position 1, so the list shows the newest blauky first;
		// newer must stay without an upload_status.
		int old = Saved.blauky("old", a, b, c), newer = Saved.blauky("newer", c, b, a);
		MyTaukyBlaukyAction gallery = Robolectric.buildActivity(MyTaukyBlaukyAction.class,
				new Intent().putExtra("blauky", 1)).setup().get();
		Saved.tap((ListView) gallery.findViewById(R.id.myblauky_catagory_list), 1);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.share_tauky) != null);
		// Signed out, the upload starts the login with class_name naming the gallery.
		gallery.findViewById(R.id.share_tauky).performClick();
		assertEquals("MyTaukyBlaukyAction", shadowOf(gallery).getNextStartedActivity().getStringExtra("class_name"));

		TestSupport.signIn("dan");
		// the upload runs before the first picture is in: the first tauky still plays under it
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().pause();
		PausedExecutorService background = new PausedExecutorService();
		// With the executor swapped, setup of the fromlogin gallery only queues its AsyncTasks,
		// and runAll executes them while ImageLoader is still paused.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildActivity(MyTaukyBlaukyAction.class, new Intent().putExtra("fromlogin", 1)).setup();
		background.runAll();
		// The loader resumes only after runAll, so the pictures load after the upload work has
		// run.
		ImageLoader.getInstance().resume();
		TestSupport.waitFor(() -> "1".equals(Saved.blauky(old, "upload_status")));
		assertNull(Saved.blauky(newer, "upload_status"));
		assertUploaded(Saved.blauky(old, "Server_blaukky_tumb_url"), Saved.blauky(old, "tumbnails"));
		TestSupport.waitFor(() -> shadowOf(Musicplayers.play).getDataSource() != null);
		assertEquals(DataSource.toDataSource(Saved.tauky(a, "audio_path")), shadowOf(Musicplayers.play).getDataSource());
	}

	/** With the network down a blauky upload marks and posts nothing; an upload that ends after leaving the preview is kept. */
	@Test
	public void blaukyUploadFailsQuietlyAndLandsAfterLeaving() throws Exception {
		TestSupport.signIn("eve");
		int trip = Saved.blauky("trip", Saved.tauky("a", Color.RED), Saved.tauky("b", Color.GREEN), Saved.tauky("c", Color.BLUE));
		MyTaukyBlaukyAction gallery = Robolectric.buildActivity(MyTaukyBlaukyAction.class,
				new Intent().putExtra("blauky", 1)).setup().get();
		Saved.tap((ListView) gallery.findViewById(R.id.myblauky_catagory_list), 0);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.fb_share) != null);
		// The Facebook share with the network down must leave upload_status unset and show no
		// success toast.
		tapWithNetworkDown(gallery, R.id.fb_share);
		// Idling runs any main-thread follow-up of the failed attempt before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Saved.blauky(trip, "upload_status"));
		assertNotEquals("Taukky share sucessfully!!", ShadowToast.getTextOfLatestToast());

		// A retry with the network back, whose preview is left before the background work runs,
		// must still set upload_status to 1.
		shareAndLeaveBeforeTheAnswer(gallery);
		TestSupport.waitFor(() -> "1".equals(Saved.blauky(trip, "upload_status")));
	}

	/** With the network down neither an upload nor a share of an uploaded tauky counts as done; sharing again does, also when the preview is left before the answer. */
	@Test
	public void taukyUploadFailuresMarkNothing() throws Exception {
		TestSupport.signIn("fay");
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN);
		// b is marked as already on the server with up_who 2, while a keeps an upload_status of 0.
		Saved.db().UpdateTauky_server_info("" + b, "9", "http://host/b", "http://host/b.jpg", 2);
		MyTaukyBlaukyAction gallery = Robolectric.setupActivity(MyTaukyBlaukyAction.class);
		// Position 1 of two, newest first, is a.
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 1);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.share_tauky) != null);
		// The failed upload must leave a at 0; the retry right after must set it to 1.
		tapWithNetworkDown(gallery, R.id.share_tauky);
		assertEquals("0", Saved.tauky(a, "upload_status"));
		gallery.findViewById(R.id.share_tauky).performClick();
		TestSupport.waitFor(() -> "1".equals(Saved.tauky(a, "upload_status")));

		// The thumbnail button leaves the preview for the grid, where position 0 is b.
		gallery.findViewById(R.id.tauky_tmbnail).performClick();
		TestSupport.waitFor(() -> gallery.findViewById(R.id.gridView1) != null);
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 0);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.share_tauky) != null);
		// For b the failed attempt must leave up_who at 2 and show no upload toast; the retry,
		// left before its answer, must turn up_who to 1.
		tapWithNetworkDown(gallery, R.id.share_tauky);
		assertEquals("2", Saved.tauky(b, "up_who"));
		assertNotEquals("Tauky Uploaded ", ShadowToast.getTextOfLatestToast());
		shareAndLeaveBeforeTheAnswer(gallery);
		TestSupport.waitFor(() -> "1".equals(Saved.tauky(b, "up_who")));
	}

	/** Facebook share of b, then a swipe to a and another app in front before the upload ends: b is uploaded; the failed post says so. */
	@Test
	public void taukyUploadLandsOnTheTaukySharedWhileTheScreenMoves() throws Exception {
		TestSupport.signIn("gus");
		int a = Saved.tauky("a", Color.RED), b = Saved.tauky("b", Color.GREEN);
		ActivityController<MyTaukyBlaukyAction> screen = Robolectric.buildActivity(MyTaukyBlaukyAction.class).setup();
		MyTaukyBlaukyAction gallery = screen.get();
		// Position 0 is b, the newest tauky.
		Saved.tap((GridView) gallery.findViewById(R.id.gridView1), 0);
		TestSupport.waitFor(() -> gallery.findViewById(R.id.fb_share) != null);
		// From here AsyncTasks queue until runAll, so the share's background work waits while the
		// screen changes.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		gallery.findViewById(R.id.fb_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The leftward swipe moves the preview from b to a.
		swipe(gallery, 300, 40);
		assertEquals("a", ((TextView) gallery.findViewById(R.id.tauky_caption_display)).getText().toString());
		// The activity is paused and the Facebook session cleared before the held work runs; the
		// upload must still land on b, the tauky shared, and not on a, which is now shown.
		screen.pause();
		ReflectionHelpers.setStaticField(Session.class, "active", null); // signed out of Facebook meanwhile
		background.runAll();
		TestSupport.waitFor(() -> "1".equals(Saved.tauky(b, "upload_status")));
		assertEquals("0", Saved.tauky(a, "upload_status"));
		assertUploaded(Saved.tauky(b, "server_img_url"), Saved.tauky(b, "image_path"));
		// After the post fails for lack of a session, the latest dialog must be closed and the
		// error toast shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Taukky not share Error!!", ShadowToast.getTextOfLatestToast());
		screen.resume();

		// back to b, posted again, and the preview left before Facebook answers
		Session.openActiveSession();
		// A rightward swipe, from x 40 to x 300, returns from a to b.
		swipe(gallery, 40, 300);
		gallery.findViewById(R.id.fb_share).performClick();
		// The post is pending with its dialog showing; leaving through the thumbnail button, with
		// the fragment transaction flushed and the looper idled, must close that dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		gallery.findViewById(R.id.tauky_tmbnail).performClick();
		gallery.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Swipes across the preview's picture from one x to another, as a finger does. */
	private static void swipe(MyTaukyBlaukyAction gallery, float from, float to) {
		View image = gallery.findViewById(R.id.tauky_image_preview);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
		// Idling runs the main-thread work the swipe posts, so callers can read the new caption at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the preview's upload button and goes back to the grid before the upload has run; then lets it run. */
	private static void shareAndLeaveBeforeTheAnswer(MyTaukyBlaukyAction gallery) {
		// The executor is swapped before the tap, so the upload is only queued; the preview is
		// left before runAll lets it run.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		gallery.findViewById(R.id.share_tauky).performClick();
		gallery.findViewById(R.id.tauky_tmbnail).performClick();
		background.runAll();
	}

	/** Taps the preview's upload button while the network is down and waits for the upload's end. */
	private static void tapWithNetworkDown(MyTaukyBlaukyAction gallery, int button) throws Exception {
		// The progress view is looked up before the tap; its turning GONE marks the end of the
		// upload, whether it failed or not.
		View progress = gallery.findViewById(R.id.upload_tauky_pb);
		TestSupport.networkDown(() -> {
			gallery.findViewById(button).performClick();
			TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
		});
	}

	/**
	 * Downloads the server URL and compares every byte with the local file; used for tauky images
	 * and blauky thumbnails.
	 */
	static void assertUploaded(String url, String file) throws Exception {
		// try-with-resources closes the stream even when the assertion fails.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(file).toPath()), in.readAllBytes());
		}
	}
}
