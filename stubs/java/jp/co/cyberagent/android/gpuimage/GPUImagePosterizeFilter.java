// Stand-in for GPUImage 1.x's GPUImagePosterizeFilter: no OpenGL, so it passes the picture through.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {

	private int colorLevels = 10;

	public void setColorLevels(int colorLevels) {
		this.colorLevels = colorLevels;
	}
}
