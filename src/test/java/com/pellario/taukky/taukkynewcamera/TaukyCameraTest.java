/*
 * Robolectric tests that drive the TaukyCamera activity through its buttons and lifecycle, with
 * the Host.Clock and Host.Shutter shadows replacing framework classes. Most tests build the
 * activity and then wait until the loading layout is GONE, because controls are only exercised
 * once the camera has opened. A capture is followed into the started TaukyRecord screen, whose
 * recording is read back through the static Taukyrecorder fields. Other tests cover a stop and
 * restart while the camera reopens, a busy camera, the gallery pick and the home and back buttons.
 * Static state shared between tests includes Host.Shutter.inUse and the ShadowPausedAsyncTask
 * executor, and tests that change them set them back.
 */
package com.pellario.taukky.taukkynewcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.TestSupport;
import com.pellario.taukky.audiorecordfilter.GalleryPic;
import com.pellario.taukky.audiorecordfilter.Host;
import com.pellario.taukky.audiorecordfilter.TaukyRecord;
import com.pellario.taukky.mainScreen.Homescreen;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukky.taukyRecordAudio.Taukyrecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Host.Clock.class, Host.Shutter.class })
public class TaukyCameraTest {

	@Before
	public void setUp() {
		// Runs before every test, so each activity is built on the device state Host.device
		// prepares.
		Host.device();
	}

	private static TaukyCamera openCamera() {
		// setup() takes the activity through create, start and resume, but the camera opens
		// asynchronously, so the wait below is needed before any control is touched.
		TaukyCamera camera = Robolectric.buildActivity(TaukyCamera.class).setup().get();
		TestSupport.waitFor(() -> camera.findViewById(R.id.camera_loading_layout).getVisibility() == View.GONE);
		return camera;
	}

	@Test
	public void captureWithPresetLengthFlashAndSwitchRecordsOverThePicture() throws Exception {
		// Camera 1 loses its flash keys before the activity opens it, so the flash click on that
		// camera later leaves getFlashMode null. The release lets the activity open the same
		// camera afterwards.
		Camera front = Camera.open(1);
		Camera.Parameters noFlash = front.getParameters();
		noFlash.remove("flash-mode-values");
		noFlash.remove("flash-mode");
		front.setParameters(noFlash);
		front.release();
		TaukyCamera camera = openCamera();
		FrameLayout preview = camera.findViewById(R.id.camera_preview);
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);

		// The settings button shows the second menu bar, and the "one" preset sets the record time
		// shown to 1.
		camera.findViewById(R.id.camera_settings).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.select_second_menubar).getVisibility());
		camera.findViewById(R.id.one).performClick();
		assertEquals("1", ((TextView) camera.findViewById(R.id.record_time)).getText().toString());
		// The flash click on camera 0 sets mode "on". Each camera_change click reopens the other
		// camera, as getLastOpenedCameraId shows: 0 to 1 and back to 0.
		camera.findViewById(R.id.camera_flash).performClick();
		assertEquals("on", Camera.open(0).getParameters().getFlashMode());
		camera.findViewById(R.id.camera_change).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.camera_flash).performClick();
		assertNull(Camera.open(1).getParameters().getFlashMode());
		camera.findViewById(R.id.camera_change).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// After switching back, the preview frame again holds a CameraPreview as its first child.
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);

		camera.findViewById(R.id.capture_picture).performClick();
		// The capture starts the next screen asynchronously, so the test waits for the intent. Its
		// image_path extra names the saved picture.
		TestSupport.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		Intent started = shadowOf(camera).peekNextStartedActivity();
		File picture = new File(started.getStringExtra("image_path"));
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		// The saved file must decode as an image 64 pixels wide.
		assertEquals(64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// record is the TaukyRecord screen the capture started, obtained through TestSupport so
		// the recording can run.
		TaukyRecord record = TestSupport.startedActivity(camera, TaukyRecord.class);
		// The one-second preset may end while a loaded machine is still setting the screen up:
		// the screen clears final_sound_path on entry, so a path proves this recording ran.
		TestSupport.waitFor(() -> !Taukyrecorder.isRecording && Taukyrecorder.final_sound_path != null);
		// The recording must be longer than 44 bytes, not merely present.
		assertTrue(new File(Taukyrecorder.final_sound_path).length() > 44);
		TestSupport.waitFor(() -> record.findViewById(R.id.record_taukky_loading).getVisibility() == View.GONE);
		// Once loading ends, the save button is shown.
		assertEquals(View.VISIBLE, record.findViewById(R.id.save_tauky).getVisibility());
	}

	@Test
	public void shutterAndFlashWhileTheCameraReopensAfterAStopDoNothing() {
		ActivityController<TaukyCamera> controller = Robolectric.buildActivity(TaukyCamera.class).setup();
		TaukyCamera camera = controller.get();
		TestSupport.waitFor(() -> camera.findViewById(R.id.camera_loading_layout).getVisibility() == View.GONE);
		// The activity registers itself as a sensor listener, so the stop and restart can be
		// checked through the shadow sensor manager.
		ShadowSensorManager sensors = shadowOf((SensorManager) camera.getSystemService(Context.SENSOR_SERVICE));
		List<Runnable> opening = new ArrayList<>();
		// From here on, AsyncTasks are queued in opening instead of run, so the reopen started by
		// restart never finishes and the camera stays closed.
		ShadowPausedAsyncTask.overrideExecutor(opening::add);
		controller.pause().stop();
		// Stopping must unregister the sensor listener, and resuming must register it again.
		assertFalse(sensors.hasListener(camera));
		controller.restart().resume();
		assertTrue(sensors.hasListener(camera));
		// With the camera still closed, the shutter and flash clicks must start no activity and
		// must not throw.
		camera.findViewById(R.id.capture_picture).performClick();
		camera.findViewById(R.id.camera_flash).performClick();
		assertNull(shadowOf(camera).peekNextStartedActivity());

		// Restores the normal executor, then runs the queued reopen tasks on the real pool, so the
		// camera opens and a capture works again.
		ShadowPausedAsyncTask.reset();
		opening.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		FrameLayout preview = camera.findViewById(R.id.camera_preview);
		TestSupport.waitFor(() -> preview.getChildAt(0) instanceof CameraPreview);
		camera.findViewById(R.id.capture_picture).performClick();
		TestSupport.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
	}

	@Test
	public void aBusyCameraWithFewSizesOpensOnResumeAndAPictureThatCannotBeWrittenIsReported() throws Exception {
		Camera device = Camera.open(0);
		Camera.Parameters sizes = device.getParameters();
		// Of the listed sizes, the test expects the activity to choose a picture size 800 wide,
		// which the assertion further down checks.
		sizes.set("preview-size-values", "320x240,640x480");
		sizes.set("picture-size-values", "320x240,640x480,800x600");
		device.setParameters(sizes);
		device.release();
		// While inUse is true, opening the camera fails, so the activity shows "Camera not
		// available" and keeps its loading layout visible. The flag is static and is cleared
		// before resume so the reopen succeeds.
		Host.Shutter.inUse = true;
		ActivityController<TaukyCamera> controller = Robolectric.buildActivity(TaukyCamera.class).setup();
		TaukyCamera camera = controller.get();
		TestSupport.waitFor(() -> "Camera not available".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_loading_layout).getVisibility());
		// A pause and resume is enough for the activity to try the camera again.
		controller.pause();
		Host.Shutter.inUse = false;
		controller.resume();
		TestSupport.waitFor(() -> camera.findViewById(R.id.camera_loading_layout).getVisibility() == View.GONE);
		assertEquals(800, Camera.open(0).getParameters().getPictureSize().width);

		// A plain file is created where the Tauky/Picture folder would be, so the picture cannot
		// be written. mkdirs makes the parent first, and assertTrue checks the file was newly
		// created.
		File folder = new File(Environment.getExternalStorageDirectory(), "Tauky/Picture");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		camera.findViewById(R.id.capture_picture).performClick();
		TestSupport.waitFor(() -> "Picture not saved".equals(ShadowToast.getTextOfLatestToast()));
		// A failed save must report the toast and start no activity.
		assertNull(shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void galleryThumbnailPicksADevicePhotoAndKeepsIt() throws Exception {
		// A device photo exists before the camera opens, so the gallery thumbnail has something to
		// show.
		Host.devicePhoto(0xFF2040D0);
		TaukyCamera camera = openCamera();
		camera.findViewById(R.id.gallery_take).performClick();
		GalleryPic pick = TestSupport.startedActivity(camera, GalleryPic.class);
		Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// A second photo with a different colour is the one the picker returns.
		android.net.Uri photo = Host.devicePhoto(0xFF20D040);
		// A RESULT_OK result with the photo uri makes GalleryPic finish and start TaukyRecord with
		// an image_path extra.
		shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(pick.isFinishing());
		Intent started = shadowOf(pick).getNextStartedActivity();
		assertEquals(TaukyRecord.class.getName(), started.getComponent().getClassName());
		ActivityController<TaukyRecord> record = Robolectric.buildActivity(TaukyRecord.class, started).setup();
		File file = new File(started.getStringExtra("image_path"));
		TestSupport.waitFor(() -> record.get().findViewById(R.id.record_taukky_loading).getVisibility() == View.GONE);
		// The record screen is taken through its full teardown, and the picture file must still
		// exist afterwards.
		record.pause().stop().destroy();
		assertTrue(file.exists());
	}

	@Test
	public void homePanelAndBackLeaveTheCamera() {
		TaukyCamera camera = openCamera();
		View panel = camera.findViewById(R.id.home_panel_rotate);
		// The home button shows the panel, and the panel's gallery button starts
		// MyTaukyBlaukyAction.
		camera.findViewById(R.id.home_button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		camera.findViewById(R.id.panel_gallery_button).performClick();
		assertEquals(MyTaukyBlaukyAction.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so this call sees the intent
		// started by the back button, Homescreen.
		camera.findViewById(R.id.back_button).performClick();
		assertEquals(Homescreen.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}
}
