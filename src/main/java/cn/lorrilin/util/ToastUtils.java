package cn.lorrilin.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a string resource. show and showToast are the same job under two names.
 */
public class ToastUtils {
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}
}
