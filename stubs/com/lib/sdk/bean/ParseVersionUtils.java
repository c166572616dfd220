// Stand-in for the device/cloud SDK's version helper.
package com.lib.sdk.bean;

import android.content.Context;
import android.content.pm.PackageManager;

public class ParseVersionUtils {
	/** The app's version name, "" when it cannot be read. */
	public static String getVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
