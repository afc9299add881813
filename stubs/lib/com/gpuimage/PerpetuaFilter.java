package com.gpuimage;

/**
 * Stand-in for the fork's Perpetua filter, used for FILTER_05: keeps its textures.
 */
public class PerpetuaFilter extends TextureFilter {
	public PerpetuaFilter() {
		super("PerpetuaFilter");
	}
}
