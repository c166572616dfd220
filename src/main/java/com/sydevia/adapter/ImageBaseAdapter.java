package com.sydevia.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.BaseAdapter;

/**
 * Base of list adapters that show pictures: keeps decoded bitmaps by item position in a memory
 * cache of an eighth of the app's memory.
 */
public abstract class ImageBaseAdapter extends BaseAdapter {
	private final LruCache<Integer, Bitmap> mMemCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(Integer key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public void addBitmapToMemoryCache(int position, Bitmap bitmap) {
		if (bitmap != null && getBitmapFromMemCache(position) == null) {
			mMemCache.put(position, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(int position) {
		return mMemCache.get(position);
	}

	public void removeBitmapAllFromMemCache() {
		mMemCache.evictAll();
	}
}
