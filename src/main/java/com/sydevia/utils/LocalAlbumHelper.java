package com.sydevia.utils;

import android.app.Activity;
import android.content.Intent;

import com.mobile.utils.XUtils;

/**
 * Picks a picture from the phone's album.
 */
public class LocalAlbumHelper {

	/** Opens the album; the pick comes back to onActivityResult with requestCode. */
	public static void openLocalAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The file path of the picture the album returned; null when none. */
	public static String handleImage(Activity activity, Intent data) {
		return data == null ? null : XUtils.getRealPathFromUri(activity, data.getData());
	}
}
