package com.gpuimage.a;

/**
 * Stand-in for the fork's Gray filter (obfuscated name j), used for FILTER_01: keeps its textures.
 */
public class j extends TextureFilter {
	public j() {
		super("GrayFilter");
	}
}
