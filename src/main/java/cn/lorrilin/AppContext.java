/*
 * Static holder for one application-wide Context; it is null until setContext is called.
 */
package cn.lorrilin;

import android.content.Context;

public class AppContext {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContext.context = context;
	}
}
