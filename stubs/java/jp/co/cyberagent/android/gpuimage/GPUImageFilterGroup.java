// Stand-in for GPUImage 1.x's GPUImageFilterGroup: its colour changes applied in list order;
// filters that are no colour change pass the picture through.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

	private final List<GPUImageFilter> filters;

	public GPUImageFilterGroup(List<GPUImageFilter> filters) {
		this.filters = filters;
	}

	@Override
	ColorMatrix getColorMatrix() {
		ColorMatrix group = null;
		for (GPUImageFilter filter : filters) {
			ColorMatrix matrix = filter.getColorMatrix();
			if (matrix == null)
				continue;
			if (group == null)
				group = new ColorMatrix(matrix);
			else
				group.postConcat(matrix);
		}
		return group;
	}
}
