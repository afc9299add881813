package com.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageFilter, the base filter. No renderer is
 * rebuilt here: a filter only keeps its settings and its name; it does not change pixels.
 */
public class GPUImageFilter {
	private final String name;

	/** The base filter, which leaves the picture as it is. */
	public GPUImageFilter() {
		this("GPUImageFilter");
	}

	protected GPUImageFilter(String name) {
		this.name = name;
	}

	/** The filter's name: "GPUImageFilter" for the base one. */
	public String getName() {
		return name;
	}
}
