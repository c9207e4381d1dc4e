// Stand-in for GPUImage 1.x's GPUImageSepiaFilter: a brown tone, mixed with the picture by intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSepiaFilter extends GPUImageFilter {

	private final float intensity;

	public GPUImageSepiaFilter(float intensity) {
		this.intensity = intensity;
	}

	@Override
	ColorMatrix getColorMatrix() {
		return mix(new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 }, intensity);
	}
}
