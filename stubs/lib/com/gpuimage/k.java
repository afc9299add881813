package com.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageFilter (obfuscated name k), the base filter. No renderer is
 * rebuilt here: a filter only keeps its settings and its name; it does not change pixels.
 */
public class k {
	private final String name;

	/** The base filter, which leaves the picture as it is. */
	public k() {
		this("GPUImageFilter");
	}

	protected k(String name) {
		this.name = name;
	}

	/** The filter's name: "GPUImageFilter" for the base one. */
	public String c() {
		return name;
	}
}
