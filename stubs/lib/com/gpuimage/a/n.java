package com.gpuimage.a;

/**
 * Stand-in for the fork's Earlybird filter (obfuscated name n), used for FILTER_09: keeps its textures.
 */
public class n extends TextureFilter {
	public n() {
		super("EarlybirdFilter");
	}
}
