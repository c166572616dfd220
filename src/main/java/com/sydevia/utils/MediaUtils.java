package com.sydevia.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes saved pictures known to the phone's gallery.
 */
public class MediaUtils {
	private static MediaUtils sInstance;
	private final Context mContext;

	private MediaUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized MediaUtils getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new MediaUtils(context);
		}
		return sInstance;
	}

	/** Has the media scanner add the picture at path to the gallery. */
	public void saveImage(String path) {
		MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/jpeg"}, null);
	}
}
