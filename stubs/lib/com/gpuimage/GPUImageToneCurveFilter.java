package com.gpuimage;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for GPUImage's GPUImageToneCurveFilter: keeps the bytes of the
 * Photoshop curve file (.acv) it is given.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
	private byte[] curveFile;

	public GPUImageToneCurveFilter() {
		super("GPUImageToneCurveFilter");
	}

	/** Reads the curve file to its end and closes the stream. */
	public void setFromCurveFileInputStream(InputStream input) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int count;
			while ((count = input.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			input.close();
		} catch (IOException e) {
			Log.e("GPUImageToneCurveFilter", "cannot read curve file", e);
		}
		curveFile = bytes.toByteArray();
	}
}
