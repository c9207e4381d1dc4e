// Stand-in for GPUImage 1.x's GPUImageView: no OpenGL. An ImageView that shows the picture it is
// given, with the filter's colour change (if any) drawn through a ColorMatrixColorFilter. Image and
// filter may be set from any thread; the view is updated on the main thread. saveToPictures writes
// what the view shows as a JPEG at <external storage>/Pictures/<folder>/<fileName>.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageView extends ImageView {

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Bitmap image;
	private volatile GPUImageFilter filter;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		requestRender();
	}

	public void requestRender() {
		if (Looper.myLooper() == Looper.getMainLooper())
			show();
		else
			main.post(new Runnable() {
				@Override
				public void run() {
					show();
				}
			});
	}

	private void show() {
		GPUImageFilter current = filter;
		ColorMatrix matrix = current == null ? null : current.getColorMatrix();
		setImageBitmap(image);
		if (matrix == null)
			clearColorFilter();
		else
			setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * Writes the shown picture with its filter; onPictureSaved follows on the main thread. With no
	 * picture, or when the file cannot be written, nothing is saved and no call follows.
	 */
	public void saveToPictures(String folder, String fileName, final GPUImage.OnPictureSavedListener listener) {
		Bitmap bitmap = image;
		GPUImageFilter current = filter;
		if (bitmap == null) {
			Log.w("GPUImageView", "saveToPictures: no picture to save");
			return;
		}
		ColorMatrix matrix = current == null ? null : current.getColorMatrix();
		if (matrix != null) {
			Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			new Canvas(filtered).drawBitmap(bitmap, 0, 0, paint);
			bitmap = filtered;
		}
		final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				folder + "/" + fileName);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("GPUImageView", "saveToPictures: cannot write " + file, e);
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onPictureSaved(Uri.fromFile(file));
			}
		});
	}
}
