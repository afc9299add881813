package com.gpuimage.a;

/**
 * Stand-in for the fork's Lomo filter (obfuscated name p), used for FILTER_08: keeps its textures.
 */
public class p extends TextureFilter {
	public p() {
		super("LomoFilter");
	}
}
