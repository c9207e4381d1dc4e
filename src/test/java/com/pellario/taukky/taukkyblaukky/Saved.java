package com.pellario.taukky.taukkyblaukky;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.AbsListView;

import com.pellario.taukky.database.Taukydatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

/** Saves taukies and blaukies the way TaukyRecord and SelectedTaukies do, and reads rows back. */
public final class Saved {

	private Saved() {
	}

	public static Taukydatabase db() {
		return new Taukydatabase(RuntimeEnvironment.getApplication());
	}

	/** A JPEG of one colour and a small sound file under external storage, and their tauky row; returns its ID. */
	public static int tauky(String caption, int color) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "TAUKKY");
		dir.mkdirs();
		File image = new File(dir, caption + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File audio = new File(dir, caption + ".3gp");
		Files.write(audio.toPath(), caption.getBytes());
		Taukydatabase db = db().openToWrite();
		int id = (int) db.Insertdata(image.getPath(), audio.getPath(), caption, 0, 0, 0, "0:3", 3, 0);
		db.close();
		return id;
	}

	/** A blauky of the given taukies in that order with a thumbnail file; returns its ID. */
	public static int blauky(String caption, Integer... taukies) throws IOException {
		File thumb = new File(Environment.getExternalStorageDirectory(), caption + "_thumb.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 15, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(caption.hashCode() & 255, 0, 255));
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ArrayList<Integer> ids = new ArrayList<Integer>(Arrays.asList(taukies));
		int id = (int) db().Insertblauky(caption, thumb.getPath(), "0:9", 3 * taukies.length);
		db().InsertBalukyTauky(ids, id);
		db().UpdateTauky_BREF(ids);
		return id;
	}

	/** One column of a tauky row, or null when there is no such row. */
	public static String tauky(int id, String column) {
		Cursor c = db().GetTauky(id);
		return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
	}

	/** One column of a blauky row, or null when there is no such row. */
	public static String blauky(int id, String column) {
		Cursor c = db().getblaukydata();
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("_id")) == id) {
				return c.getString(c.getColumnIndex(column));
			}
		}
		return null;
	}

	/** The captions of a blauky's taukies in play order. */
	public static String captions(int blauky) {
		Cursor c = db().Getblaukies(blauky);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(out.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex("caption")));
		}
		return out.toString();
	}

	/** Taps a list or grid item as a user does. */
	public static void tap(AbsListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}
}
