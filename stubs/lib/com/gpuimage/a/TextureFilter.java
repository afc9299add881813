package com.gpuimage.a;

import android.graphics.Bitmap;

import com.gpuimage.k;

/**
 * Stand-in for the fork's multi-texture base filter, which the Instagram-style filters i ... t
 * share: keeps the extra input textures it is given (each may be null).
 */
public class TextureFilter extends k {
	/** Extra input textures 2 to 6, set by a, e, c, b and d in that order. */
	protected final Bitmap[] textures = new Bitmap[5];

	protected TextureFilter(String name) {
		super(name);
	}

	/** Sets the first extra texture. */
	public void a(Bitmap bitmap) {
		textures[0] = bitmap;
	}

	/** Sets the second extra texture. */
	public void e(Bitmap bitmap) {
		textures[1] = bitmap;
	}

	/** Sets the third extra texture. */
	public void c(Bitmap bitmap) {
		textures[2] = bitmap;
	}

	/** Sets the fourth extra texture. */
	public void b(Bitmap bitmap) {
		textures[3] = bitmap;
	}

	/** Sets the fifth extra texture. */
	public void d(Bitmap bitmap) {
		textures[4] = bitmap;
	}
}
