// Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter: removes all colour.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

	@Override
	ColorMatrix getColorMatrix() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0f);
		return matrix;
	}
}
