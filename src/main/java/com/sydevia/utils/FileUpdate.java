/*
 * Passes save events on to at most one listener of each kind. Code that saves a picture or a video
 * calls onUpdateImageFile or onUpdateVideoFile on the shared instance, which hands the id and path
 * to the listener last set; if none is set, the event is dropped.
 */
package com.sydevia.utils;

/**
 * Tells the local media lists of pictures and videos the app has just saved.
 */
public class FileUpdate {
	private static final FileUpdate sInstance = new FileUpdate();
	private OnImageUpdateListener mImageListener;
	private OnVideoUpdateListener mVideoListener;

	public interface OnImageUpdateListener {
		void onImageUpdate(int id, String filepath);
	}

	public interface OnVideoUpdateListener {
		void onVideoUpdate(int id, String filepath);
	}

	public static FileUpdate getInstance() {
		return sInstance;
	}

	/**
	 * Replaces any earlier image listener; passing null turns image events off.
	 */
	public void setOnImageUpdateListener(OnImageUpdateListener l) {
		mImageListener = l;
	}

	public void setOnVideoUpdateListener(OnVideoUpdateListener l) {
		mVideoListener = l;
	}

	public void onUpdateImageFile(int id, String filepath) {
		if (mImageListener != null) {
			mImageListener.onImageUpdate(id, filepath);
		}
	}

	public void onUpdateVideoFile(int id, String filepath) {
		if (mVideoListener != null) {
			mVideoListener.onVideoUpdate(id, filepath);
		}
	}
}
