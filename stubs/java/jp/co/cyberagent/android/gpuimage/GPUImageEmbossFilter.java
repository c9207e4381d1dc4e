// Stand-in for GPUImage 1.x's GPUImageEmbossFilter: no OpenGL, so it passes the picture through.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {

	private final float intensity;

	public GPUImageEmbossFilter(float intensity) {
		this.intensity = intensity;
	}
}
