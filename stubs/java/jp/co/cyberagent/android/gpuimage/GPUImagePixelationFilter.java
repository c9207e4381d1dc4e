// Stand-in for GPUImage 1.x's GPUImagePixelationFilter: no OpenGL, so it passes the picture through.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {

	private float pixel = 1f;

	public void setPixel(float pixel) {
		this.pixel = pixel;
	}
}
