// Stand-in for GPUImage 1.x's GPUImageMonochromeFilter: tints the picture's luminance with one
// colour {r, g, b, a}, mixed with the picture by intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageMonochromeFilter extends GPUImageFilter {

	private final float intensity;
	private final float[] color;

	public GPUImageMonochromeFilter(float intensity, float[] color) {
		this.intensity = intensity;
		this.color = color;
	}

	@Override
	ColorMatrix getColorMatrix() {
		float[] tint = new float[20];
		for (int row = 0; row < 3; row++) {
			tint[row * 5] = 0.299f * color[row];
			tint[row * 5 + 1] = 0.587f * color[row];
			tint[row * 5 + 2] = 0.114f * color[row];
		}
		tint[18] = 1f;
		return mix(tint, intensity);
	}
}
