package com.gpuimage;

/**
 * Stand-in for the fork's XRay filter, used for FILTER_11: keeps its textures.
 */
public class XRayFilter extends TextureFilter {
	public XRayFilter() {
		super("XRayFilter");
	}
}
