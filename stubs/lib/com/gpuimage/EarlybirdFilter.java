package com.gpuimage;

/**
 * Stand-in for the fork's Earlybird filter, used for FILTER_09: keeps its textures.
 */
public class EarlybirdFilter extends TextureFilter {
	public EarlybirdFilter() {
		super("EarlybirdFilter");
	}
}
