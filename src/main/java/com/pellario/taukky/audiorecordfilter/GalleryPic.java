package com.pellario.taukky.audiorecordfilter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Lets the user pick a picture from the device for a new tauky and opens TaukyRecord with it,
 * keeping the preset "recording time". The picked file belongs to the user, so TaukyRecord is told
 * through "gpic" = 1 not to delete it. A cancelled pick just closes this screen.
 */
public class GalleryPic extends Activity {

	private static final int SELECT_PICTURE = 1;
	int recording_time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recording_time = getIntent().getIntExtra("recording time", 0);
		// The picker is started only once, not again when this screen is re-created.
		if (savedInstanceState == null) {
			Intent pickintent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickintent, SELECT_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			String image_path = null;
			try {
				image_path = getRealPathFromURI(data.getData());
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Invalid Image selection",
						Toast.LENGTH_SHORT).show();
			}
			if (image_path != null) {
				Intent intent = new Intent(getApplicationContext(), TaukyRecord.class);
				intent.putExtra("image_path", image_path);
				intent.putExtra("recording time", recording_time);
				intent.putExtra("gpic", 1);
				startActivity(intent);
			}
		}
		finish();
	}

	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
}
