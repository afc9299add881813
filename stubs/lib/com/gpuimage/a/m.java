package com.gpuimage.a;

/**
 * Stand-in for the fork's Walden filter (obfuscated name m), used for FILTER_06: keeps its textures.
 */
public class m extends TextureFilter {
	public m() {
		super("WaldenFilter");
	}
}
