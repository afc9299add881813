package com.gpuimage;

/**
 * Stand-in for the fork's Amaro filter, used for FILTER_02: keeps its textures.
 */
public class AmaroFilter extends TextureFilter {
	public AmaroFilter() {
		super("AmaroFilter");
	}
}
