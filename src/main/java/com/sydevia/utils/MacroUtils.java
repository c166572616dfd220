package com.sydevia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * Build switches of the app, each an optional boolean &lt;meta-data&gt; of the application with a default.
 */
public class MacroUtils {

	private static boolean meta(Context context, String name, boolean def) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = ai.metaData;
			return data == null ? def : data.getBoolean(name, def);
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	/** Accounts may use a phone number: on by default for mainland Chinese (zh, not TW/HK/MO). */
	public static boolean userPhone(Context context) {
		Locale l = Locale.getDefault();
		boolean mainland = "zh".equalsIgnoreCase(l.getLanguage()) && !"TW".equalsIgnoreCase(l.getCountry())
				&& !"HK".equalsIgnoreCase(l.getCountry()) && !"MO".equalsIgnoreCase(l.getCountry());
		return meta(context, "USER_PHONE", mainland);
	}

	/** The video square tab is offered (MainActivity still shows it only in zh-CN). */
	public static boolean videoSquareDisplay(Context context) {
		return meta(context, "VIDEO_SQUARE_DISPLAY", true);
	}

	/** The live view's record button shows a word instead of an icon. */
	public static boolean recordDisplayAsWord(Context context) {
		return meta(context, "RECORD_DISPLAY_AS_WORD", false);
	}

	/** The live view shows the stream's data rate. */
	public static boolean networkSpeedRateDisplay(Context context) {
		return meta(context, "NETWORK_SPEED_RATE_DISPLAY", true);
	}
}
