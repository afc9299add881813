package com.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageGrayscaleFilter (obfuscated name l).
 */
public class l extends k {
	public l() {
		super("GPUImageGrayscaleFilter");
	}
}
