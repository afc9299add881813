package com.gpuimage;

/**
 * Stand-in for the fork's Gray filter, used for FILTER_01: keeps its textures.
 */
public class GrayFilter extends TextureFilter {
	public GrayFilter() {
		super("GrayFilter");
	}
}
