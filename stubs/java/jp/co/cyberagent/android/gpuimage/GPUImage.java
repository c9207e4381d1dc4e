// Stand-in for GPUImage 1.x's GPUImage: only the listener that GPUImageView.saveToPictures calls.
package jp.co.cyberagent.android.gpuimage;

import android.net.Uri;

public class GPUImage {

	public interface OnPictureSavedListener {
		void onPictureSaved(Uri uri);
	}
}
