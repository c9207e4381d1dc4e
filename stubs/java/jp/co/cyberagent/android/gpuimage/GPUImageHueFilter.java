// Stand-in for GPUImage 1.x's GPUImageHueFilter: turns the hue by the given degrees.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageHueFilter extends GPUImageFilter {

	private final float hue;

	public GPUImageHueFilter(float hue) {
		this.hue = hue;
	}

	@Override
	ColorMatrix getColorMatrix() {
		// Rotation about the grey axis that keeps luminance (weights .213, .715, .072).
		float c = (float) Math.cos(Math.toRadians(hue));
		float s = (float) Math.sin(Math.toRadians(hue));
		float r = 0.213f, g = 0.715f, b = 0.072f;
		return new ColorMatrix(new float[] {
				r + c * (1 - r) - s * r, g - c * g - s * g, b - c * b + s * (1 - b), 0, 0,
				r - c * r + s * 0.143f, g + c * (1 - g) + s * 0.140f, b - c * b - s * 0.283f, 0, 0,
				r - c * r - s * (1 - r), g - c * g + s * g, b + c * (1 - b) + s * b, 0, 0,
				0, 0, 0, 1, 0 });
	}
}
