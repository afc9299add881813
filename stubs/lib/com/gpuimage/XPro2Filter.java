package com.gpuimage;

/**
 * Stand-in for the fork's XPro2 filter, used for FILTER_07: keeps its textures.
 */
public class XPro2Filter extends TextureFilter {
	public XPro2Filter() {
		super("XPro2Filter");
	}
}
