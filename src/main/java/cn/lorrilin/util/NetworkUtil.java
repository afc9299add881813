/*
 * Reports connectivity from the active network. isNetworkAvailable asks a fresh
 * ConnectivityManager each call. isWifiConnected also reads the active network through the cached
 * manager, and reports wifi only when a network is available and the active type is TYPE_WIFI.
 */
package cn.lorrilin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	private static ConnectivityManager connectivityManager;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return  (info != null) && (info.isConnectedOrConnecting());
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		boolean available = isNetworkAvailable(context);
		boolean wifi = false;
		// If no network is available, false is returned before networkInfo is read, so its nulls
		// are never dereferenced.
		if (available) {
			int type = networkInfo.getType();
			wifi = false;
			if (ConnectivityManager.TYPE_WIFI == type)
				wifi = true;
		}
		return wifi;
	}
	
    /**
     * Caches the manager from the first context passed.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context)
    {
      // A static field, so the manager from the first context is kept for the rest of the process.
      if (connectivityManager == null)
    	  connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return connectivityManager.getActiveNetworkInfo();
    }

}
