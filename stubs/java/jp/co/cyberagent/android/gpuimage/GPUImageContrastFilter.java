// Stand-in for GPUImage 1.x's GPUImageContrastFilter: scales every channel about mid-grey.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {

	/**
	 * Contrast is fixed here; GPUImage's filter also offers setContrast.
	 */
	private final float contrast;

	public GPUImageContrastFilter(float contrast) {
		this.contrast = contrast;
	}

	@Override
	ColorMatrix getColorMatrix() {
		float shift = 127.5f * (1f - contrast);
		return new ColorMatrix(new float[] {
				contrast, 0, 0, 0, shift,
				0, contrast, 0, 0, shift,
				0, 0, contrast, 0, shift,
				0, 0, 0, 1, 0 });
	}
}
