package com.sydevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What network the phone has.
 */
public class CheckNetWork {

	/** 0 no usable network, 1 Wi-Fi, 2 mobile data, 3 another kind (e.g. Ethernet). */
	@SuppressWarnings("deprecation")
	public static int NetWorkUseful(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return 0;
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return ni.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}
}
