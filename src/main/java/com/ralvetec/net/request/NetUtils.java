/*
 * Returns the active network's type name from ConnectivityManager, or "none" when there is no
 * active network.
 */
package com.ralvetec.net.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 当前网络类型，如 WIFI、MOBILE；无网络时为 none
	 */
	public static String getNetWorkTypeStr(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected also gives "none", so callers cannot tell the
		// two cases apart.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName();
	}
}
