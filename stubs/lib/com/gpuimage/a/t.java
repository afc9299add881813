package com.gpuimage.a;

/**
 * Stand-in for the fork's Willow filter (obfuscated name t), used for FILTER_12: keeps its textures.
 */
public class t extends TextureFilter {
	public t() {
		super("WillowFilter");
	}
}
