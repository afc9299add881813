package com.gpuimage;

/**
 * Stand-in for the fork's Lomo filter, used for FILTER_08: keeps its textures.
 */
public class LomoFilter extends TextureFilter {
	public LomoFilter() {
		super("LomoFilter");
	}
}
