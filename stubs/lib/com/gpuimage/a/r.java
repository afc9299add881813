package com.gpuimage.a;

/**
 * Stand-in for the fork's XRay filter (obfuscated name r), used for FILTER_11: keeps its textures.
 */
public class r extends TextureFilter {
	public r() {
		super("XRayFilter");
	}
}
