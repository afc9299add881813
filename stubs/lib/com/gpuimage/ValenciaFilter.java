package com.gpuimage;

/**
 * Stand-in for the fork's Valencia filter, used for FILTER_04: keeps its textures.
 */
public class ValenciaFilter extends TextureFilter {
	public ValenciaFilter() {
		super("ValenciaFilter");
	}
}
