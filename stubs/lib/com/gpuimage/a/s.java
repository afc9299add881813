package com.gpuimage.a;

/**
 * Stand-in for the fork's Perpetua filter (obfuscated name s), used for FILTER_05: keeps its textures.
 */
public class s extends TextureFilter {
	public s() {
		super("PerpetuaFilter");
	}
}
