package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.UUID;

/**
 * Phone-side helpers: the system settings pages for permissions, and random ids.
 */
public class MobileInfoUtils {

	/** A new random id of 32 hex digits. */
	public static String getRandomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Opens this app's page of the system settings, where its permissions are granted. */
	public static void jumpToSettingsPermission(Context context) {
		open(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null)));
	}

	/** Opens the system page that lets this app install packages. */
	public static void jumpToInstallPermission(Context context) {
		open(context, new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + context.getPackageName())));
	}

	private static void open(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
