package com.mobile.appstatus;

import android.content.Context;

/**
 * Tells whether this process was killed and an activity restored in it before the app passed the welcome
 * page; such a start is restarted from the welcome page.
 */
public class AppStatusManager {
	/** Fresh process: nothing known yet. */
	public static final int STATUS_NONE = -1;
	/** The process was killed and the system restored an activity in the new process. */
	public static final int STATUS_FORCE_KILLED = 0;
	/** Started normally through the welcome page. */
	public static final int STATUS_NORMAL = 1;
	private static final AppStatusManager sInstance = new AppStatusManager();
	private volatile int mAppStatus = STATUS_NONE;

	public static AppStatusManager getInstance() {
		return sInstance;
	}

	public void setAppStatus(int status) {
		mAppStatus = status;
	}

	public int getAppStatus() {
		return mAppStatus;
	}

	/** The welcome page itself is never abnormal: it is where an abnormal start goes. */
	public boolean isAppAbnormal(Context context) {
		return mAppStatus == STATUS_FORCE_KILLED
				&& !"WelcomePageActivity".equals(context.getClass().getSimpleName());
	}
}
