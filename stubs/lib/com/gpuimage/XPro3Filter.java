package com.gpuimage;

/**
 * Stand-in for the fork's XPro3 filter, used for FILTER_10: keeps its textures.
 */
public class XPro3Filter extends TextureFilter {
	public XPro3Filter() {
		super("XPro3Filter");
	}
}
