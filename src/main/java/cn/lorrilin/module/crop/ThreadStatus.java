package cn.lorrilin.module.crop;

import android.graphics.BitmapFactory;

/**
 * Decode state of one thread, kept by DecodeCancelManager. options is the decode in progress, if
 * any, so a cancel can stop it.
 */
class ThreadStatus {
	DecodeState decodeState = DecodeState.ALLOW;
	BitmapFactory.Options options;
}
