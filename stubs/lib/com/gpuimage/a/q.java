package com.gpuimage.a;

/**
 * Stand-in for the fork's XPro3 filter (obfuscated name q), used for FILTER_10: keeps its textures.
 */
public class q extends TextureFilter {
	public q() {
		super("XPro3Filter");
	}
}
