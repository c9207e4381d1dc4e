package com.pellario.taukky.audiorecordfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.pellario.taukky.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What a device gives the camera and record screens and the host lacks: a back and a front camera with the sizes
 * TaukyCamera indexes and a shutter that delivers a JPEG, a microphone that hears a tone in real time, pictures on
 * external storage and in the MediaStore, and a SystemClock.sleep that takes the time it names.
 */
public final class Host {

	private Host() {
	}

	/** SystemClock.sleep as on a device: the thread waits that long (the host clock moves on with it). */
	@Implements(SystemClock.class)
	public static class Clock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		}
	}

	/**
	 * The shutter: takePicture hands the JPEG callback the picture in front of the lens. open fails as on a device while
	 * another app holds the camera (inUse).
	 */
	@Implements(Camera.class)
	public static class Shutter extends ShadowCamera {
		static byte[] picture;
		public static boolean inUse;
		@RealObject
		Camera camera;

		@Implementation
		protected static Camera open(int id) {
			if (inUse) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, camera);
		}
	}

	/** Mounted storage, media info, a back and a front camera with flash, a microphone and a scene to shoot. */
	public static void device() {
		TestSupport.device();
		Shutter.inUse = false;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).addSupportedPreviewSize(800, 480);
		shadowOf(parameters).addSupportedPreviewSize(1280, 720);
		parameters.set("picture-size-values",
				"320x240,640x480,800x600,1024x768,1280x960,1600x1200,2048x1536,2592x1944");
		camera.setParameters(parameters);
		camera.release();
		Shutter.picture = jpeg(0xFFD03020);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			long start = System.nanoTime();
			long samples;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, samples++) {
					buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * samples / record.getSampleRate()));
				}
				long due = start + samples * 1000000000L / record.getSampleRate() - System.nanoTime();
				if (due > 0) {
					try {
						Thread.sleep(due / 1000000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				return size;
			}
		});
	}

	/** A 64x48 JPEG of one colour. */
	public static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** Writes a picture of one colour to the given path under external storage. */
	public static File picture(String path, int color) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(color));
		}
		return file;
	}

	/** Adds a photo of one colour to the device's MediaStore and returns its content Uri. */
	public static Uri devicePhoto(int color) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor cursor = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null)) {
			cursor.moveToFirst();
			File file = new File(cursor.getString(0));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(jpeg(color));
			}
		}
		return uri;
	}

	/** Opens the record screen as TaukyCamera does after a capture, with a fresh picture, and waits for it. */
	public static TaukyRecord recordScreen(int presetSeconds, int color) throws IOException {
		return recordController(presetSeconds, color).get();
	}

	/** The same, for a test that drives the screen's lifecycle. */
	public static ActivityController<TaukyRecord> recordController(int presetSeconds, int color) throws IOException {
		File picture = picture("Tauky/Picture/IMG_test.jpg", color);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaukyRecord.class)
				.putExtra("image_path", picture.getPath()).putExtra("gallery", 0)
				.putExtra("recording time", presetSeconds);
		ActivityController<TaukyRecord> record = Robolectric.buildActivity(TaukyRecord.class, intent).setup().visible();
		TestSupport.waitFor(() -> record.get().taukky_bitmap != null);
		return record;
	}
}
