package com.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the fork's multi-texture base filter, which the fork's Instagram-style filters
 * share: keeps the extra input textures it is given (each may be null).
 */
public class TextureFilter extends GPUImageFilter {
	/** Extra input textures 2 to 6, set by setTexture2 ... setTexture6. */
	protected final Bitmap[] textures = new Bitmap[5];

	protected TextureFilter(String name) {
		super(name);
	}

	/** Sets the first extra texture. */
	public void setTexture2(Bitmap bitmap) {
		textures[0] = bitmap;
	}

	/** Sets the second extra texture. */
	public void setTexture3(Bitmap bitmap) {
		textures[1] = bitmap;
	}

	/** Sets the third extra texture. */
	public void setTexture4(Bitmap bitmap) {
		textures[2] = bitmap;
	}

	/** Sets the fourth extra texture. */
	public void setTexture5(Bitmap bitmap) {
		textures[3] = bitmap;
	}

	/** Sets the fifth extra texture. */
	public void setTexture6(Bitmap bitmap) {
		textures[4] = bitmap;
	}
}
