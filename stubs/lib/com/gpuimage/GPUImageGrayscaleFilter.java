package com.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageGrayscaleFilter.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
	public GPUImageGrayscaleFilter() {
		super("GPUImageGrayscaleFilter");
	}
}
