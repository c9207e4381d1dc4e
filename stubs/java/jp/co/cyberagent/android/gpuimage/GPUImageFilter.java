// Stand-in for GPUImage 1.x's GPUImageFilter: no OpenGL. A filter that is a colour change gives a
// ColorMatrix; any other filter (null matrix) passes the picture through.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

	/** The colour change this filter makes, or null when it leaves the colours alone. */
	ColorMatrix getColorMatrix() {
		return null;
	}

	/** The matrix that moves every colour channel toward the one given by target, by intensity. */
	static ColorMatrix mix(float[] target, float intensity) {
		ColorMatrix identity = new ColorMatrix();
		float[] a = identity.getArray();
		float[] m = new float[20];
		for (int i = 0; i < 20; i++)
			m[i] = a[i] + intensity * (target[i] - a[i]);
		return new ColorMatrix(m);
	}
}
