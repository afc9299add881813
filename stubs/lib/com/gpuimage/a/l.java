package com.gpuimage.a;

/**
 * Stand-in for the fork's Valencia filter (obfuscated name l), used for FILTER_04: keeps its textures.
 */
public class l extends TextureFilter {
	public l() {
		super("ValenciaFilter");
	}
}
