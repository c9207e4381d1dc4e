// Stand-in for GPUImage 1.x's GPUImageVignetteFilter: no OpenGL, so it passes the picture through.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

	private final PointF center;
	private final float[] color;
	private final float start;
	private final float end;

	public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
		this.center = center;
		this.color = color;
		this.start = start;
		this.end = end;
	}
}
