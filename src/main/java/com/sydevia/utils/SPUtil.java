package com.sydevia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.Map;

/**
 * The app's one settings store: every key of the app lives in this SharedPreferences file.
 */
public class SPUtil {
	private static final String SP_NAME = "app_setting";
	/** Keys holding cached device data, removed by clearGeneralCache. */
	private static final String[] GENERAL_CACHE_PREFIXES = {"device_hardware", "device_software", "device_version",
			"is_fish", "is_distortion_cm", "video_scale"};
	private static SPUtil sInstance;
	private final Context mApp;
	private final SharedPreferences mSp;

	private SPUtil(Context app) {
		mApp = app;
		mSp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SPUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new SPUtil(app);
		}
		return sInstance;
	}

	public boolean getSettingParam(String key, boolean def) {
		return mSp.getBoolean(key, def);
	}

	public int getSettingParam(String key, int def) {
		return mSp.getInt(key, def);
	}

	public String getSettingParam(String key, String def) {
		return mSp.getString(key, def);
	}

	public void setSettingParam(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	public void setSettingParam(String key, int value) {
		mSp.edit().putInt(key, value).apply();
	}

	public void setSettingParam(String key, String value) {
		mSp.edit().putString(key, value).apply();
	}

	/** True the first time only: the play-back guide is shown once. */
	public boolean isFirstTimeUsePlayBack() {
		return firstTime("first_time_play_back");
	}

	/** True the first time only: the device list guide is shown once. */
	public boolean isFirstTimeUseXWorld() {
		return firstTime("first_time_x_world");
	}

	private boolean firstTime(String key) {
		boolean first = mSp.getBoolean(key, true);
		if (first) {
			mSp.edit().putBoolean(key, false).apply();
		}
		return first;
	}

	public boolean getDeviceListDisplayAsSimple() {
		return mSp.getBoolean("device_list_simple", false);
	}

	public void setDeviceListDisplayAsSimple(boolean simple) {
		mSp.edit().putBoolean("device_list_simple", simple).apply();
	}

	/** Removes the cached device data (hardware, versions, fish-eye and scale flags); user settings stay. */
	public void clearGeneralCache() {
		SharedPreferences.Editor editor = mSp.edit();
		for (Map.Entry<String, ?> entry : mSp.getAll().entrySet()) {
			for (String prefix : GENERAL_CACHE_PREFIXES) {
				if (entry.getKey().startsWith(prefix)) {
					editor.remove(entry.getKey());
					break;
				}
			}
		}
		editor.apply();
	}

	/**
	 * 100 while this app's process is in the foreground (visible), 300 while it runs in the background.
	 */
	public static int ApplicationRunningState(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == Process.myPid() || context.getPackageName().equals(info.processName)) {
					return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 100 : 300;
				}
			}
		}
		return 300;
	}
}
