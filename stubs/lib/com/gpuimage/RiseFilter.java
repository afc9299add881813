package com.gpuimage;

/**
 * Stand-in for the fork's Rise filter, used for FILTER_03: keeps its textures.
 */
public class RiseFilter extends TextureFilter {
	public RiseFilter() {
		super("RiseFilter");
	}
}
