package com.gpuimage.a;

/**
 * Stand-in for the fork's Amaro filter (obfuscated name i), used for FILTER_02: keeps its textures.
 */
public class i extends TextureFilter {
	public i() {
		super("AmaroFilter");
	}
}
