package com.gpuimage;

/**
 * Stand-in for the fork's Walden filter, used for FILTER_06: keeps its textures.
 */
public class WaldenFilter extends TextureFilter {
	public WaldenFilter() {
		super("WaldenFilter");
	}
}
