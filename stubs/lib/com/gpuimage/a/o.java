package com.gpuimage.a;

/**
 * Stand-in for the fork's XPro2 filter (obfuscated name o), used for FILTER_07: keeps its textures.
 */
public class o extends TextureFilter {
	public o() {
		super("XPro2Filter");
	}
}
