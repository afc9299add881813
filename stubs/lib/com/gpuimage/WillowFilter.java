package com.gpuimage;

/**
 * Stand-in for the fork's Willow filter, used for FILTER_12: keeps its textures.
 */
public class WillowFilter extends TextureFilter {
	public WillowFilter() {
		super("WillowFilter");
	}
}
