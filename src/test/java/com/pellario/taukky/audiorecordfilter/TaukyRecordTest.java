/*
 * Drives the record screen TaukyRecord end to end on the host. Each test opens it on a fresh
 * one-colour picture through Host.recordScreen or Host.recordController, then clicks its controls
 * and lets the main looper and background threads run through TestSupport.waitFor. It then checks
 * files on external storage, Taukydatabase rows and view visibility. In setUp, Host.device
 * supplies a microphone that hears a 1 kHz tone of amplitude 8000 in real time, and every played
 * sound reports 3000 ms, so recording and playback take wall-clock time. Static fields of
 * Taukyrecorder, TaukyRecord and Musicplayers carry the screen's results to the assertions.
 */
package com.pellario.taukky.audiorecordfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukkynewcamera.TaukyCamera;
import com.pellario.taukky.taukyRecordAudio.Taukyrecorder;
import com.pellario.taukyrecordaudioplayer.Musicplayers;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Host.Clock.class })
public class TaukyRecordTest {

	// Red 0xD0 (208), green 0x30 (48), blue 0x20 (32): the unfiltered picture has red above green
	// by 160.
	private static final int RED = 0xFFD03020;

	@Before
	public void setUp() {
		// Storage, cameras, the tone-producing microphone and 3-second media are set up anew
		// before each test, since the screen reads all of them.
		Host.device();
	}

	private static String text(TaukyRecord record, int id) {
		return ((TextView) record.findViewById(id)).getText().toString();
	}

	// Checks that Musicplayers.play was given this sound and waits for it to play. It then
	// advances the main looper past the 3 seconds every sound lasts here, so completion fires, and
	// waits for the play/pause flag to return to 1 with the player stopped.
	private static void playsBack(TaukyRecord record, String sound) {
		record.findViewById(R.id.play_pause_imagebutton).performClick();
		assertEquals(DataSource.toDataSource(sound), shadowOf(Musicplayers.play).getDataSource());
		TestSupport.waitFor(() -> Musicplayers.play.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.waitFor(() -> record.play_pause_flag == 1 && !Musicplayers.play.isPlaying());
	}

	@Test
	public void recordsAVoiceReRecordsAndPlaysItBack() throws Exception {
		TaukyRecord record = Host.recordScreen(0, RED);
		// One second of looper time lets the screen's delayed steps run before the message layout
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, record.findViewById(R.id.message_layout).getVisibility());
		// Cleared so the wait below only passes on values set by this recording.
		TaukyRecord.orginal = null;
		record.findViewById(R.id.start_stop).performClick();
		assertTrue(Taukyrecorder.isRecording);
		assertEquals(View.VISIBLE, record.findViewById(R.id.mysurface).getVisibility());
		// Waits until the recording has set orginal again with its entry [0][12] above 5.
		TestSupport.waitFor(() -> TaukyRecord.orginal != null && TaukyRecord.orginal[0][12] > 5);
		TestSupport.waitFor(() -> text(record, R.id.rec_voice_counter).equals("0:01"));
		record.findViewById(R.id.start_stop).performClick();
		File first = new File(Taukyrecorder.final_sound_path);
		// Read as a WAV with a 44-byte header in little-endian order, so offset 40 holds the data
		// chunk's byte count, which must equal the file length minus 44.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(first.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		assertEquals(wav.capacity() - 44, wav.getInt(40));
		// More than 44100 bytes shows that the counted second produced sample data and not just a
		// header.
		assertTrue(wav.capacity() > 44100);
		short loudest = 0;
		// Scans the 16-bit samples after the header. The tone peaks at 8000, so a maximum above
		// 7000 shows it was recorded near full amplitude rather than scaled down or lost.
		for (int i = 44; i < wav.capacity(); i += 2) {
			loudest = (short) Math.max(loudest, wav.getShort(i));
		}
		assertTrue(loudest > 7000);

		// A click while a recording exists asks to record again. Confirming deletes the first file
		// and starts a new recording at once.
		record.findViewById(R.id.start_stop).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertTrue(Taukyrecorder.isRecording);
		TestSupport.waitFor(() -> text(record, R.id.rec_voice_counter).equals("0:01"));
		record.findViewById(R.id.start_stop).performClick();
		assertTrue(new File(Taukyrecorder.final_sound_path).exists());
		playsBack(record, Taukyrecorder.final_sound_path);
	}

	@Test
	public void aPauseWhileRecordingKeepsThePictureAndTheNextRecordingCountsAndSaves() throws Exception {
		// The controller lets the test pause, stop, restart and resume the screen in the middle of
		// a recording.
		ActivityController<TaukyRecord> screen = Host.recordController(0, RED);
		TaukyRecord record = screen.get();
		record.findViewById(R.id.start_stop).performClick();
		TestSupport.waitFor(() -> text(record, R.id.rec_voice_counter).equals("0:01"));
		// Leaving and returning mid-recording must not delete the captured picture. The next click
		// must start a recording whose counter again reaches 0:01, and that recording must save as
		// one row.
		screen.pause().stop().restart().resume();
		assertTrue(new File(record.tauky_image_path).exists());
		record.findViewById(R.id.start_stop).performClick();
		TestSupport.waitFor(() -> text(record, R.id.rec_voice_counter).equals("0:01"));
		record.findViewById(R.id.start_stop).performClick();
		record.findViewById(R.id.save_tauky).performClick();
		TestSupport.waitFor(() -> record.isFinishing() && new Taukydatabase(record).getAllrecord().getCount() == 1);
		Cursor row = new Taukydatabase(record).getAllrecord();
		row.moveToFirst();
		assertTrue(new File(row.getString(row.getColumnIndex("image_path"))).length() > 0);
	}

	@Test
	public void usesABundledTune() throws Exception {
		TaukyRecord record = Host.recordScreen(0, RED);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of each MediaPlayer created from here on, so the first one, the
		// row's preview player, can be checked at the end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		record.findViewById(R.id.Tunes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = record.findViewById(R.id.taukky_list);
		// Nine bundled tunes. The third row is "Lion roaring", whose raw resource the copy is
		// compared against later.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getChildAt(2);
		assertEquals("Lion roaring", ((TextView) row.findViewById(R.id.Tune_name)).getText().toString());
		row.findViewById(R.id.tune_play).performClick();
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tune_play).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.visualizerView1).getVisibility());
		assertTrue(row.findViewById(R.id.visualizerView1).getHeight() > 0);
		// A plain file where the Tunes directory belongs makes the copy fail, which must show the
		// toast, leave no sound path and keep the save button hidden.
		File tunes = new File(Environment.getExternalStorageDirectory(), "Taukky/Tunes");
		tunes.getParentFile().mkdirs();
		assertTrue(tunes.createNewFile());
		row.findViewById(R.id.tune_use).performClick();
		TestSupport.waitFor(() -> "Tune not saved".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Taukyrecorder.final_sound_path);
		assertEquals(View.INVISIBLE, record.findViewById(R.id.save_tauky).getVisibility());
		// With the file removed the copy succeeds, and the sound path names the copied mp3, byte
		// for byte the raw resource.
		tunes.delete();
		row.findViewById(R.id.tune_use).performClick();
		TestSupport.waitFor(() -> Taukyrecorder.final_sound_path != null);
		File tune = new File(Environment.getExternalStorageDirectory(), "Taukky/Tunes/Lion roaring.mp3");
		assertEquals(tune.getPath(), Taukyrecorder.final_sound_path);
		try (InputStream raw = record.getResources().openRawResource(R.raw.lion_roaring)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(tune.toPath()));
		}
		assertEquals(View.INVISIBLE, record.findViewById(R.id.tune_container).getVisibility());
		assertEquals(View.VISIBLE, record.findViewById(R.id.save_tauky).getVisibility());
		playsBack(record, tune.getPath());
		// The preview player must be in END by the time the used tune has played back.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	// Renders the view into a bitmap of its own size and returns the middle pixel. The view must
	// be laid out, since createBitmap throws on a zero width or height.
	private static int centre(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	// A touch down at fromX and up at toX 100 ms later on the same row y=50, so 250 to 30 is a
	// 220-pixel leftward swipe. The second of looper time lets the resulting posts and animations
	// finish.
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void filtersThePictureAndSwitchesOverlayModes() throws Exception {
		TaukyRecord record = Host.recordScreen(0, RED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int before = centre(record.findViewById(R.id.taukky_image));
		// 208 against 48 passes the red-over-green check before any filter.
		assertTrue(Color.red(before) > Color.green(before) + 100);
		Gallery filters = record.findViewById(R.id.filter_gallery);
		// Gallery children are indexed from the first visible position, so item 3 is child 3 minus
		// that offset.
		filters.performItemClick(filters.getChildAt(3 - filters.getFirstVisiblePosition()), 3, 3);
		View shown = record.findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, shown.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int after = centre(shown);
		// After filter 3, red and green at the centre differ by under 10, so the picture's red
		// cast is gone.
		assertTrue(Math.abs(Color.red(after) - Color.green(after)) < 10);

		View overlay = record.findViewById(R.id.transparent_layout);
		EditText caption = record.findViewById(R.id.caption_text);
		// The first left swipe over the overlay shows the caption and hides the filter gallery.
		// The second hides the whole filter and caption layout, and the toggle button brings the
		// caption back.
		swipe(overlay, 250, 30);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals(View.GONE, filters.getVisibility());
		swipe(overlay, 250, 30);
		assertEquals(View.GONE, record.findViewById(R.id.filtercaptionlayout).getVisibility());
		record.findViewById(R.id.toggleimageButton1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, caption.getVisibility());
	}

	@Test
	public void savesTheTaukyAndOpensTheGallery() throws Exception {
		// With a preset recording time of 1 the save button appears without a click on start_stop,
		// and the sound path is read once it shows.
		TaukyRecord record = Host.recordScreen(1, RED);
		TestSupport.waitFor(() -> record.findViewById(R.id.save_tauky).getVisibility() == View.VISIBLE);
		String sound = Taukyrecorder.final_sound_path;
		((EditText) record.findViewById(R.id.caption_text)).setText("my first tauky");
		record.findViewById(R.id.save_tauky).performClick();
		TestSupport.waitFor(() -> record.isFinishing());
		Intent gallery = shadowOf(record).getNextStartedActivity();
		assertEquals(MyTaukyBlaukyAction.class.getName(), gallery.getComponent().getClassName());
		// The count is awaited separately because the row may still be written after the gallery
		// intent exists.
		TestSupport.waitFor(() -> new Taukydatabase(record).getAllrecord().getCount() == 1);
		Cursor row = new Taukydatabase(record).getAllrecord();
		row.moveToFirst();
		assertTrue(new File(row.getString(row.getColumnIndex("image_path"))).length() > 0);
		assertEquals(sound, row.getString(row.getColumnIndex("audio_path")));
		assertEquals("my first tauky", row.getString(row.getColumnIndex("caption")));
		// 3 seconds matches the 3000 ms that every sound reports here.
		assertEquals(3, row.getInt(row.getColumnIndex("duration_insecond")));

		// a second tauky from the same picture, which the image loader keeps in memory, saves too
		TaukyRecord second = Host.recordScreen(1, RED);
		TestSupport.waitFor(() -> second.findViewById(R.id.save_tauky).getVisibility() == View.VISIBLE);
		second.findViewById(R.id.save_tauky).performClick();
		TestSupport.waitFor(() -> new Taukydatabase(record).getAllrecord().getCount() == 2);
	}

	@Test
	public void homePanelAndBackLeaveTheRecordScreenAndTheNextOneOpensTunes() throws Exception {
		TaukyRecord record = Host.recordScreen(0, RED);
		record.findViewById(R.id.Tunes).performClick();
		View panel = record.findViewById(R.id.slides);
		// The action bar's menu button opens the slides panel, whose imageButton3 starts
		// TaukyCamera. On a second screen with tunes open, the custom back button starts
		// Homescreen.
		record.getActionBar().getCustomView().findViewById(R.id.main_menu).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		record.findViewById(R.id.imageButton3).performClick();
		assertEquals(TaukyCamera.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
		TaukyRecord again = Host.recordScreen(0, RED);
		again.findViewById(R.id.Tunes).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tune_container).getVisibility());
		again.getActionBar().getCustomView().findViewById(R.id.back_custom_buttom).performClick();
		assertEquals(Homescreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
