/*
 * Shows one row per image or recording file and fills each row's picture from a background loader
 * thread, so decoding never runs on the main thread. getView binds each ImageView to its row's
 * path and queues paths whose bitmap is not cached. The loader thread takes queued paths, decodes
 * a downsampled bitmap, stores it in the memory cache and posts it to the main thread, where show
 * sets it only on views still bound to that path. New items wait in a locked pending list until
 * Update moves them into the displayed list.
 */
package com.ui.controls.XImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片/录像文件列表: 每行一个文件, 缩略图由后台线程加载。
 * AddItem 可在任意线程调用, Update(主线程)后才显示新加的项。
 */
public class XImagesListAdapter extends BaseAdapter {
	/**
	 * Loader target size in pixels, and the most paths the queue keeps before it drops the oldest
	 * requests.
	 */
	private static final int THUMB_W = 320, THUMB_H = 240, MAX_QUEUE = 60;
	private static IOnFileThumbnail sFileThumbnail;

	private final Context mContext;
	private final ListView mListView;
	private final IImagesAdapter mIA;
	private final List<XImagesItemData> mItems = new ArrayList<>();
	private final List<XImagesItemData> mPending = new ArrayList<>();
	private final LinkedList<String> mQueue = new LinkedList<>();
	/**
	 * Which path each visible ImageView currently shows; recycled views overwrite their entry in
	 * getView, and weak keys let views the list discards be released.
	 */
	private final Map<ImageView, String> mBound = new WeakHashMap<>();
	/**
	 * Capacity is 8 MiB counted in bitmap bytes; a 1920x1080 source decodes to 480x270 (see
	 * decode), about 518,400 bytes as ARGB, so roughly 16 such thumbnails fit.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mDefBitmap;
	private volatile Thread mThread;

	public XImagesListAdapter(Context context, ListView listView, IImagesAdapter ia) {
		mContext = context;
		mListView = listView;
		mIA = ia;
		StartLoadThread();
	}

	public static void SetOnFileTypeThumbnail(IOnFileThumbnail l) {
		sFileThumbnail = l;
	}

	public void SetDefBitmap(int resId) {
		mDefBitmap = resId;
	}

	public void AddItem(String path, int[] time, Object userObj) {
		synchronized (mPending) {
			mPending.add(new XImagesItemData(path, time, userObj));
		}
	}

	/** 加入新添加的项并刷新列表 */
	public void Update() {
		synchronized (mPending) {
			mItems.addAll(mPending);
			mPending.clear();
		}
		notifyDataSetChanged();
	}

	public void Clear() {
		synchronized (mPending) {
			mPending.clear();
		}
		synchronized (mQueue) {
			mQueue.clear();
		}
		mItems.clear();
		mCache.evictAll();
		notifyDataSetChanged();
	}

	public List<XImagesItemData> GetItemsData() {
		return mItems;
	}

	/** 当前显示在列表中的行视图 */
	public View[] GetShowItems() {
		View[] views = new View[mListView.getChildCount()];
		for (int i = 0; i < views.length; i++) {
			views[i] = mListView.getChildAt(i);
		}
		return views;
	}

	/** 文件内容已更新(如下载完成): 重新加载它的缩略图 */
	public void ImageUpdate(String path) {
		mCache.remove(path);
		// Only re-queues the file when some row is showing it; otherwise the next getView for it
		// misses the cache and requests it.
		if (mBound.containsValue(path)) {
			request(path);
		}
	}

	public synchronized void StartLoadThread() {
		if (mThread != null) {
			return;
		}
		mThread = new Thread("XImagesLoader") {
			@Override
			public void run() {
				// Keeps running only while it is the current loader: StopLoadThread clears mThread
				// and interrupts, which either ends the wait or ends the loop at its next check,
				// and a later StartLoadThread can then start a fresh thread.
				while (mThread == this) {
					String path;
					synchronized (mQueue) {
						if (mQueue.isEmpty()) {
							try {
								mQueue.wait();
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
						path = mQueue.removeFirst();
					}
					final String p = path;
					final Bitmap bm = loadThumbnail(path);
					if (bm != null) {
						// A failed load caches nothing, so that path is requested again the next
						// time a row shows it.
						mCache.put(path, bm);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								show(p, bm);
							}
						});
					}
				}
			}
		};
		mThread.start();
	}

	public synchronized void StopLoadThread() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	private void request(String path) {
		synchronized (mQueue) {
			// Moving the path to the front makes the most recently shown rows load first; trimming
			// the tail drops requests for rows that have likely scrolled away.
			mQueue.remove(path);
			mQueue.addFirst(path);
			while (mQueue.size() > MAX_QUEUE) {
				mQueue.removeLast();
			}
			mQueue.notifyAll();
		}
	}

	private void show(String path, Bitmap bm) {
		// Runs on the main thread; views reused for another path since the request no longer
		// match, so the bitmap never lands on the wrong row.
		for (Map.Entry<ImageView, String> e : mBound.entrySet()) {
			if (path.equals(e.getValue())) {
				e.getKey().setImageBitmap(bm);
			}
		}
	}

	private static Bitmap loadThumbnail(String path) {
		// Extensions other than these go through the registered IOnFileThumbnail; with none
		// registered, or when it returns null or empty, no thumbnail loads.
		String lower = path.toLowerCase();
		if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".bmp")) {
			// 录像等文件: 先生成缩略图片
			if (sFileThumbnail == null) {
				return null;
			}
			path = sFileThumbnail.Thumbnail(path);
			if (path == null || path.length() == 0) {
				return null;
			}
		}
		return decode(path, THUMB_W, THUMB_H);
	}

	/** 按目标大小取样解码 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size while halving again still covers the target; for 1920x1080 and
		// 320x240, 2 and 4 pass but 8 would give 240 wide, so it decodes at 1/4, 480x270.
		while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * 取图片的 width x height 缩略图(居中裁剪)。生成的缩略图保存在 thumbnailPath 目录下,
	 * 原图未变时下次直接读取。每次返回新的 Bitmap。
	 */
	public static Bitmap getImageThumbnail(String thumbnailPath, String path, int width, int height) {
		File src = new File(path);
		if (!src.exists()) {
			return null;
		}
		File thumb = thumbnailPath == null ? null
				: new File(thumbnailPath + File.separator + ".thumb", width + "x" + height + "_" + src.getName());
		// The disk copy is reused only when it is at least as new as the source; an unreadable
		// copy falls through to regenerate it.
		if (thumb != null && thumb.exists() && thumb.lastModified() >= src.lastModified()) {
			Bitmap bm = BitmapFactory.decodeFile(thumb.getPath());
			if (bm != null) {
				return bm;
			}
		}
		Bitmap bm = decode(path, width, height);
		if (bm == null) {
			return null;
		}
		// Center-crops the downsampled image to exactly width x height and recycles the
		// intermediate bitmap; with a null thumbnailPath nothing is written to disk.
		bm = ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		if (thumb != null && (thumb.getParentFile().exists() || thumb.getParentFile().mkdirs())) {
			try (FileOutputStream out = new FileOutputStream(thumb)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				// Deletes a partly written file so a broken thumbnail is not treated as current
				// next time.
				thumb.delete();
			}
		}
		return bm;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mIA.NewView(mContext);
		XImagesItemData item = mItems.get(position);
		ImageView iv = mIA.GetImageView(view);
		if (iv != null) {
			// The binding is updated before the cache lookup, so a load still pending for this
			// view's previous path is ignored by show.
			mBound.put(iv, item.mPath);
			Bitmap bm = mCache.get(item.mPath);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				if (mDefBitmap != 0) {
					iv.setImageResource(mDefBitmap);
				} else {
					iv.setImageDrawable(null);
				}
				request(item.mPath);
			}
		}
		mIA.OnShow(view, item.mUserObj);
		return view;
	}
}
