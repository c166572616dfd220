package com.sydevia.utils;

import android.content.Context;

/**
 * The user's answer to the privacy policy; the SDK starts only once it is agreed.
 */
public class AppPermissionUtils {
	private static final String KEY_AGREE_PRIVACY = "agree_app_privacy";

	public static boolean isAgreeAppPrivacy(Context context) {
		return SPUtil.getInstance(context).getSettingParam(KEY_AGREE_PRIVACY, false);
	}

	public static void setAgreeAppPrivacy(Context context, boolean agree) {
		SPUtil.getInstance(context).setSettingParam(KEY_AGREE_PRIVACY, agree);
	}
}
