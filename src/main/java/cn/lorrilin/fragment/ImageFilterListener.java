/*
 * Forwards each filter chosen in the picker to applyFilter, then requests a render even when
 * applyFilter kept the current filter.
 */
package cn.lorrilin.fragment;

import cn.lorrilin.widget.OnFilterChosenListener;

import com.gpuimage.GPUImageFilter;

class ImageFilterListener implements OnFilterChosenListener {

	final ImageFilterFragment fragment;

	ImageFilterListener(ImageFilterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFilterChosen(GPUImageFilter filter) {
		fragment.applyFilter(filter);	
		fragment.imageView.requestRender();
	}

}
