package com.gpuimage.a;

/**
 * Stand-in for the fork's Rise filter (obfuscated name k), used for FILTER_03: keeps its textures.
 */
public class k extends TextureFilter {
	public k() {
		super("RiseFilter");
	}
}
