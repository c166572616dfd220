package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.mobile.appstatus.AppStatusManager;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: folders, SDK start-up and the list of open activities (keyed by simple class name).
 */
public class MyApplication extends Application {
	private static MyApplication sInstance;
	/** Root folder of the app's files; ends with "/". The PATH_* folders below have no trailing "/". */
	public static String DEFAULT_PATH;
	public static String PATH_PHOTO;
	public static String PATH_VIDEO;
	public static String PATH_PHOTO_TEMP;
	public static String PATH_DEVICE_TEMP;
	public static String PATH_CAPTURE_TEMP;
	public static String PATH_PUSH_PHOTO;
	public static String PATH_PUSH_DOWNLOAD_PHOTO;
	public static String PATH_LOGO;
	/** The advert slot asked for on the welcome page. */
	public static String adName = "start_page";
	/** Index of the feeding plan being edited; -1 when a new one is added. */
	public static int mPos = -1;
	public static int mPosNew = -1;
	public static boolean isPetMonistor;
	private final List<Activity> mActivities = new ArrayList<>();
	private boolean mSDKInited;

	public static MyApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// A new process: whether it was killed before is told by the first activity restored in it.
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NONE);
		initLocalPath();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// An activity restored from saved state before the welcome page ran means the process was killed.
				if (savedInstanceState != null
						&& AppStatusManager.getInstance().getAppStatus() != AppStatusManager.STATUS_NORMAL) {
					AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_FORCE_KILLED);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		// Before the privacy policy is agreed the SDK stays down; LoginPageActivity starts it on agreement.
		if (AppPermissionUtils.isAgreeAppPrivacy(this)) {
			initSDK();
		}
	}

	/** Starts the device/cloud SDK once, with the decoding choice the user saved. */
	public void initSDK() {
		if (mSDKInited) {
			return;
		}
		mSDKInited = true;
		initLocalPath();
		FunSDK.MyInitNetSDK();
		DecoderManaer.SetEnableHDec(SPUtil.getInstance(this).getSettingParam("device_decoding_type", 0) == 1);
	}

	/** Sets and creates the app's folders under its external files folder (its internal one without storage). */
	public void initLocalPath() {
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		DEFAULT_PATH = root.getAbsolutePath() + "/";
		PATH_PHOTO = DEFAULT_PATH + "snapshot";
		PATH_VIDEO = DEFAULT_PATH + "video";
		PATH_PHOTO_TEMP = DEFAULT_PATH + "photo_temp";
		PATH_DEVICE_TEMP = DEFAULT_PATH + "device_temp";
		PATH_CAPTURE_TEMP = DEFAULT_PATH + "capture_temp";
		PATH_PUSH_PHOTO = DEFAULT_PATH + "push_photo";
		PATH_PUSH_DOWNLOAD_PHOTO = DEFAULT_PATH + "push_download";
		PATH_LOGO = DEFAULT_PATH + "log";
		for (String path : new String[]{PATH_PHOTO, PATH_VIDEO, PATH_PHOTO_TEMP, PATH_DEVICE_TEMP,
				PATH_CAPTURE_TEMP, PATH_PUSH_PHOTO, PATH_PUSH_DOWNLOAD_PHOTO, PATH_LOGO}) {
			new File(path).mkdirs();
		}
		DataCenter.Instance().LogPath = PATH_LOGO + "/log.txt";
	}

	/** The folders "clear cache" empties: the system caches and the temporary pictures. */
	private static File[] cacheDirs() {
		MyApplication app = getInstance();
		return new File[]{app.getCacheDir(), app.getExternalCacheDir(),
				PATH_PHOTO_TEMP == null ? null : new File(PATH_PHOTO_TEMP),
				PATH_CAPTURE_TEMP == null ? null : new File(PATH_CAPTURE_TEMP)};
	}

	/** Bytes held in the cache folders. */
	public static long getCacheSize() {
		long size = 0;
		for (File dir : cacheDirs()) {
			if (dir != null && dir.exists()) {
				size += FileUtils.getFileOrFilesSize(dir);
			}
		}
		return size;
	}

	/** Empties the cache folders, keeping the folders. */
	public static void clearCache() {
		for (File dir : cacheDirs()) {
			File[] files = dir == null ? null : dir.listFiles();
			if (files != null) {
				for (File f : files) {
					FileUtils.deleteFiles(f);
				}
			}
		}
	}

	/** Adds an activity once; adding it again (MainActivity does on every resume) keeps its place. */
	public synchronized void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/** Drops the newest activity of that simple class name, preferring one that is finishing or gone. */
	public synchronized void removeActivity(String simpleName) {
		int found = -1;
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity a = mActivities.get(i);
			if (a.getClass().getSimpleName().equals(simpleName)) {
				if (found < 0) {
					found = i;
				}
				if (a.isFinishing() || a.isDestroyed()) {
					found = i;
					break;
				}
			}
		}
		if (found >= 0) {
			mActivities.remove(found);
		}
	}

	/**
	 * Finishes every activity above the newest one of that simple class name; when none is open, finishes
	 * them all (the caller then opens it anew).
	 */
	public synchronized void returnToActivity(String simpleName) {
		int keep = -1;
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (mActivities.get(i).getClass().getSimpleName().equals(simpleName)) {
				keep = i;
				break;
			}
		}
		while (mActivities.size() > keep + 1) {
			mActivities.remove(mActivities.size() - 1).finish();
		}
	}

	/** Finishes and drops every open activity whose simple class name is listed. */
	public synchronized void removeActivityFromTaskStack(List<String> simpleNames) {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (simpleNames.contains(mActivities.get(i).getClass().getSimpleName())) {
				mActivities.remove(i).finish();
			}
		}
	}

	/** Leaves the app: every open activity is finished. */
	public synchronized void exit() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			mActivities.remove(i).finish();
		}
	}
}
