/*
 * Wraps files and links in send intents and opens them through the system chooser. Each public
 * method builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent. toUri turns files into content URIs
 * from the app's FileProvider, and start launches the chooser with the context that was given last
 * to getInstance.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares pictures, videos and links through the apps the phone offers (the system share sheet).
 */
public class ShareToPlatform {
	/**
	 * There is one shared instance, and each getInstance call replaces mContext, so every share
	 * uses the most recent caller's context.
	 */
	private static ShareToPlatform sInstance;
	private Context mContext;

	public static synchronized ShareToPlatform getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShareToPlatform();
		}
		sInstance.mContext = context;
		return sInstance;
	}

	public void sharePicture(String path) {
		shareFile(path, "image/*");
	}

	/** Shares several pictures at once; paths whose file is gone are left out. */
	public void sharePicture(List<String> paths) {
		ArrayList<Uri> uris = new ArrayList<>();
		for (String path : paths) {
			if (path != null && new File(path).exists()) {
				uris.add(toUri(new File(path)));
			}
		}
		if (uris.isEmpty()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// The read grant lets the receiving app open the content URIs passed in EXTRA_STREAM.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent);
	}

	public void shareVideo(String path) {
		shareFile(path, "video/*");
	}

	/** Shares a web page's address as text. */
	public void shareWeb(String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		start(intent);
	}

	private void shareFile(String path, String type) {
		// A null path or a missing file makes the call do nothing; no chooser opens.
		if (path == null || !new File(path).exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, toUri(new File(path)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent);
	}

	private Uri toUri(File file) {
		try {
			// The authority is the package name plus ".fileProvider". A file outside the
			// provider's configured paths makes getUriForFile throw IllegalArgumentException, and
			// a plain file URI is used instead.
			return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
		} catch (IllegalArgumentException e) {
			return Uri.fromFile(file);
		}
	}

	private void start(Intent intent) {
		Intent chooser = Intent.createChooser(intent, FunSDK.TS("share"));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(mContext instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(chooser);
	}
}
