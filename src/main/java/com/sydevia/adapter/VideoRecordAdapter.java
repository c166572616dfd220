/*
 * Feeds a strip of recording thumbnails, one SquareProgressBar per H264_DVR_FILE_DATA entry, which
 * is tagged with its list position so later updates can find it with findViewWithTag. In play mode
 * the selected item is drawn at full size and the playing item hides its play button; in download
 * mode the button acts as a checkbox whose 0/1 value per position is kept in mSelectedDatas.
 * Gallery selection and click events drive updatePlayState and setBitmaps, and setBitmaps or
 * updateBitmaps queue a position range on a single pool thread that posts one message per position
 * to mHandler. The handler decodes an existing temp thumbnail or starts an SDK download, and
 * OnFunSDKResult turns download results back into handler messages. The constructor registers with
 * FunSDK, and onDestroy releases that registration.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;
import com.xm.csee.R;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VideoRecordAdapter extends ImageBaseAdapter implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {

	public static final int MODE_PLAY = 0; // 添加播放列表
	public static final int MODE_DOWNLOAD = 1; // 添加下载列表

	private LayoutInflater mInflater;
	private List<H264_DVR_FILE_DATA> mList;

	private Context mContext;
	private int mUserId;
	/**
	 * Handle of the last thumbnail download started, 0 when none; results for cases 5535 and 6204
	 * are dropped while it is 0.
	 */
	private int mThumbDownloadId;
	private String mDeviceId;

	/**
	 * Position currently drawn at full size, -1 before any selection; mClickedId is the position
	 * whose playback was started.
	 */
	private int mSelectedId = -1;
	private int mClickedId = -1;

	private PercentStyle mStyle;

	private boolean mIsThumb = false;
	/**
	 * Width-to-height ratio of a full-size item; a 240 px height gives a width of (int)(240 *
	 * 16/9) = 426 px.
	 */
	public static final float SCALE = 16f / 9f;
	private int mWidth;
	private int mHeight;
	private AdapterView.OnItemSelectedListener mItemSelectedLs;
	/**
	 * 0 requests device recording thumbnails through FunSDK and 1 requests cloud thumbnails
	 * through CloudDirectory; any other value starts no download.
	 */
	private int mMediaType;

	private OnItemClickListener mItemClickLs;

	private View mView;
	/**
	 * The range handed to the worker thread, written on the caller's thread and read when the task
	 * runs.
	 */
	private int mVisibleItemCount;

	private int mFirstVisibleItem;

	/**
	 * Number of items to load around the centre in setBitmaps, derived by setDisplayNum.
	 */
	private int mDisplayNum;

	//当前adapter是用于播放界面还是添加下载界面的标准，只有这两个值已上的
	private int mMode = MODE_PLAY;

	//选中下载的列表文件
	private HashMap<Integer, Integer> mSelectedDatas;

	public static final String TAG = "VideoRecordAdapter";

	public VideoRecordAdapter(Context context, List<H264_DVR_FILE_DATA> list,
							  View view) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mStyle = new PercentStyle(Paint.Align.CENTER, 80f, true);
		this.mView = view;

		// Full-size item height is 80 dp converted to pixels, and the width follows from SCALE.
		mHeight = XUtils.convertDpToPx(80f, mContext);
		mWidth = (int) (mHeight * SCALE);
		// Only a Gallery gets this adapter as its listener, but items in any other container can
		// still be updated by tag.
		if (mView instanceof Gallery) {
			((Gallery) mView).setOnItemSelectedListener(this);
			((Gallery) mView).setOnItemClickListener(this);
		}
		initData();
	}
	
	private void initData() {
		// The returned id is passed to every thumbnail download, so their results arrive at
		// OnFunSDKResult until onDestroy unregisters it.
		mUserId = FunSDK.RegUser(this);
		mSelectedDatas = new HashMap<Integer, Integer>();
    }

	/** Takes this object off the SDK's result handlers, once its screen is gone. */
	public void onDestroy() {
		FunSDK.UnRegUser(mUserId);
	}

	public void setSupportThumb(boolean isThumb) {
		mIsThumb = isThumb;
	}

	public void setMediaType(int mediaType) {
		mMediaType = mediaType;
	}

	public void update(String deviceId) {
		mDeviceId = deviceId;
		notifyDataSetChanged();
	}

	public void clearData() {

		{
			// Shrinks the selected item and shows its play button again; when nothing is selected
			// the tag -1 finds no view and changeViewState returns at once.
			SquareProgressBar bar = (SquareProgressBar) mView
					.findViewWithTag(mSelectedId);
			changeViewState(bar, mSelectedId, false, false, false);
		}
		// Cancels the pending thumbnail download through the API that matches the media type, then
		// zeroes the handle so late results are ignored.
		if(mThumbDownloadId != 0) {
			if (mMediaType == 0) {
				FunSDK.CancelDownloadRecordImage(mDeviceId, mThumbDownloadId);
			} else if (mMediaType == 1) {// 云录像
				CloudDirectory.StopDownloadThumbnail();
			}
			mThumbDownloadId = 0;
		}
		mClickedId = -1;
		// Empties the inherited bitmap cache, so redrawn items fall back to the background colour.
		removeBitmapAllFromMemCache();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent gives the view layout params, which changeViewState
			// needs because it returns early when they are null.
			view = mInflater.inflate(R.layout.item_download_by_file_list_new,
					parent, false);
			holder.progressBar = (SquareProgressBar) view
					.findViewById(R.id.iv_file_list_image);
			holder.progressBar.setImageResource(R.color.thumbnail_bg_color);
			holder.progressBar.setClearOnHundred(true);
			holder.progressBar.setColor("#C9C9C9");
			holder.progressBar.drawOutline(false);
			holder.progressBar.showBottomMsg();
			holder.progressBar.showTitleName();
			holder.progressBar.setPercentStyle(mStyle);
			holder.progressBar.setWidth(0);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (mList.size() > position) {
			final H264_DVR_FILE_DATA mFile = mList.get(position);
			// A null entry is labelled "Live"; a recording shows its start time as the title and
			// "PlayBack" below.
			if (mFile == null) {
				holder.progressBar.setBottomText(FunSDK.TS("Live"));
			} else {
				holder.progressBar.setTitleName(mFile.getStartTimeOfDay());
				holder.progressBar.setBottomText(FunSDK.TS("PlayBack"));
			}
			// The position tag is the key for every findViewWithTag lookup in this class; a
			// recycled view is retagged here, so its old position no longer matches.
			holder.progressBar.setTag(position);

			// getView only shows what is already cached; thumbnails are loaded through setBitmaps
			// or updateBitmaps.
			Bitmap bitmap = getBitmapFromMemCache(position);
			if(bitmap != null) {
				holder.progressBar.setImageBitmap(bitmap);
			} else {
				holder.progressBar.setImageResource(R.color.thumbnail_bg_color);
			}
			// In play mode, size and play-button state follow mSelectedId and mClickedId.
			if (mMode == MODE_PLAY) {
				holder.progressBar.getPlayBtn().setBackgroundResource(
						R.drawable.playback_play_sel);
				changeViewState(holder.progressBar, position,
						mSelectedId == position, mClickedId == position, false);
			} else {
				// In download mode the button acts as a checkbox; its value comes from
				// mSelectedDatas (1 checked, 0 not), and every item is drawn at the small size.
				holder.progressBar.getPlayBtn().setNormalBg(R.drawable.correct_nor);
				holder.progressBar.getPlayBtn().setSelectedBg(R.drawable.correct_sel);
				if (mSelectedDatas.containsKey(position)) {
					holder.progressBar.getPlayBtn().setBtnValue(
							mSelectedDatas.get(position));
				} else {
					holder.progressBar.getPlayBtn().setBtnValue(0);
				}
				changeViewState(holder.progressBar, position, false, false, false);
			}
		} else {
			// A position past the list end gets the small, unplayed state.
			changeViewState(holder.progressBar, 0, false, false, false);
		}
		return view;
	}

	private void changeViewState(SquareProgressBar view, int position,
			boolean isSelected, boolean isClicked, boolean isVertical) {

		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}
		// Unselected items use three quarters of the full size, computed in integers before the
		// cast: 426x240 becomes 319x180.
		if (isSelected) {
			params.width = mWidth;
			params.height = mHeight;
		} else {
			params.width = (int) (3 * mWidth / 4);
			params.height = (int) (3 * mHeight / 4);
		}
		if (isClicked) {
			view.hidePlayBtn();
		} else {
			view.showPlayBtn();
		}
		// Needed so the changed width and height take effect.
		view.requestLayout();
	}

	public void setDisplayNum(int displayNum) {
		// Items that fit across displayNum pixels, plus 10 extra; 1080 px with 426 px items gives
		// 1080/426 + 10 = 12.
		mDisplayNum = (int) (displayNum / mWidth) + 10;
	}

	public void updatePlayState(int position, boolean isPlaying,
			boolean isVertical) {
		
		if (mMode != MODE_PLAY) {
			return;
		}
		boolean isSameTarget = (mSelectedId == position);
		// On a change of target, the old item shrinks, shows its play button and gets its start
		// time back as the title, replacing any time text from updatePlayTimes.
		if (!isSameTarget) {
			SquareProgressBar bar1 = (SquareProgressBar) mView
					.findViewWithTag(mSelectedId);
			changeViewState(bar1, mSelectedId, false, false, isVertical);
			if (mSelectedId >= 0 && mSelectedId < mList.size()) {
				H264_DVR_FILE_DATA data = mList.get(mSelectedId);
				if (data != null && bar1 != null) {
					bar1.setTitleName(data.getStartTimeOfDay());
				}
			}
		}

		// The new target is drawn at full size and hides its play button only when isPlaying is
		// true.
		SquareProgressBar bar = (SquareProgressBar) mView
				.findViewWithTag(position);
		changeViewState(bar, position, true, isPlaying, isVertical);

		// mClickedId is only set here, never cleared by a false isPlaying.
		if (isPlaying) {
			mClickedId = position;
		}
	}

	public void updatePlayTimes(int position, String times) {
		if (mMode != MODE_PLAY) {
			return;
		}
		SquareProgressBar bar = (SquareProgressBar) mView
				.findViewWithTag(position);

		// An item that is off screen has no view, so that time text is not applied.
		if (bar != null) {
			bar.setTitleName(times);
		}
	}

	//更新勾选状态
	public void updateFileSelected(int position) {
		SquareProgressBar bar = (SquareProgressBar) mView
				.findViewWithTag(position);
		if (bar == null) {
			return;
		}
		// Flips the checkbox between 0 and 1 and records it; an off-screen position returned above
		// without any change.
		int value = (bar.getPlayBtn().getBtnValue() == 0) ? 1 : 0;
		mSelectedDatas.put(position, value);
		bar.getPlayBtn().setBtnValue(value);
	}
	
	//改变当前的状态，在下载的是后。将会默认所有都不勾选
	public void changeMode(int freeType) {
		mMode = freeType;		
		mSelectedDatas.clear();
		// The redraw applies the new mode's button backgrounds and sizes to every visible row.
		notifyDataSetChanged();		
	}

	public int getMode(){
		return mMode;
	}

	/**
	 * Returns the map itself, so changes made by callers are seen by the adapter.
	 */
	public HashMap<Integer, Integer> getSelectedDatas(){
		return mSelectedDatas;
	}
	
	//设置是否全选
	public void setSelectedAll(boolean isSelected){
		// Writes 1 or 0 for every position from 0 to size-1, replacing earlier per-item choices.
		for (int i = 0; i < mList.size(); i++) {
			mSelectedDatas.put(i, isSelected? 1 : 0);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// updatePlayState runs before mSelectedId changes because it reads the old value to shrink
		// the previous item. Reselecting the same position skips this work but still notifies
		// mItemSelectedLs.
		if (mSelectedId != position) {
			updatePlayState(position, mClickedId == position, false);
			setBitmaps(position);
			mSelectedId = position;
		}
        if(mItemSelectedLs != null){
            mItemSelectedLs.onItemSelected(parent, view, position, id);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		boolean isPlayed = false;
		// isPlayed is true only when a different item is clicked; clicking the item already
		// playing reports false and leaves the view state alone.
		if (mClickedId != position) {
			isPlayed = true;
		}
		
		if (mItemClickLs != null) {

			// The outside listener is told before the view state changes.
			mItemClickLs.onItemClick(arg1, position, isPlayed);
		}
		if(isPlayed) {
			updatePlayState(position, isPlayed, false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setBitmaps(int centerPosition) {
		if (!mIsThumb) {
			return;
		}
		int startPosition;
		// The window starts displayNum/2 before the centre. With mDisplayNum 12 and centre 10 it
		// covers 4 to 15; with centre 3 the start would be negative, so it covers 0 to 6 (12/2 + 1
		// items).
		if ((startPosition = centerPosition - (mDisplayNum / 2)) >= 0) {
			mVisibleItemCount = mDisplayNum;
			mFirstVisibleItem = startPosition;
		} else {
			mVisibleItemCount = (mDisplayNum / 2) + 1;
			mFirstVisibleItem = 0;
		}
		// The task reads the fields when it runs, so a later call can change the range before an
		// earlier task starts.
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {

			public void run() {
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				super.run();
			}
		});
	}

	public void updateBitmaps(final int firstVisibleItem,
			final int visibleItemCount) {
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {

			public void run() {
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				super.run();
			}
		});
	}

	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// Positions past the list end are skipped, and each entry is reset to downloadType -1,
		// which lets the handler start a download if no file is found.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (i < mList.size()) {
				H264_DVR_FILE_DATA data = mList.get(i);
				if (data != null) {
					data.downloadType = -1;
				}
				loadBitmap(i);
				System.out.println("loadBitmp--------->" + i);
			}
		}
	}

	private void loadBitmap(int position) {
		if (position < 0 || position >= mList.size()) {
			return;
		}
		// Message 0 asks mHandler to load the thumbnail at arg1. Handler work runs on the thread
		// that created the adapter, not on this worker thread.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = position;
		mHandler.sendMessage(msg);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		mItemSelectedLs = l;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mItemClickLs = l;
	}

	public interface OnItemClickListener {
		/**
		 * isPlayed is true when the click moves playback to a new position.
		 */
		public void onItemClick(View view, int position, boolean isPlayed);
	}

	public class ViewHolder {
		private SquareProgressBar progressBar;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// msgContent.seq is used as the list position, matching the position passed as the last
		// argument when a download starts. Case 5534 posts a reset to the background colour; 5535
		// and 6204 mark the entry as fetched (3) and load it again.
		switch (msg.what) {
		case 5534: {
			Message message = Message.obtain();
			message.what = 1;
			message.arg1 = msgContent.seq;
			mHandler.sendMessage(message);
		}
			break;
		case 5535:
			if (mThumbDownloadId != 0
					&& msgContent.seq < mList.size()) {
				mList.get(msgContent.seq).downloadType = 3;
				loadBitmap(msgContent.seq);
				System.out.println("loadBitmp--------->" + msgContent.str);
			}
			break;
		case 6204:
			if (mThumbDownloadId != 0
					&& msgContent.seq < mList.size()) {
				mList.get(msgContent.seq).downloadType = 3;
				loadBitmap(msgContent.seq);
				System.out.println("loadBitmp--------->" + msgContent.str);
			}
			break;
		}

		return 0;
	}

    /**
     * A Handler made with no Looper uses the constructing thread's Looper, so all thumbnail view
     * changes happen on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            SquareProgressBar percentProgressBar = (SquareProgressBar) mView
                    .findViewWithTag(msg.arg1);
            // Positions with no view on screen are dropped, so off-screen items are neither
            // decoded nor downloaded.
            if (percentProgressBar == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    if (percentProgressBar != null) {
                        percentProgressBar.setImageResource(R.color.thumbnail_bg_color);
                    }
                }
                break;
                case 0:
                    Bitmap bitmap = null;
                    H264_DVR_FILE_DATA data = mList.get(msg.arg1);
                    if (data == null) {
                        if (percentProgressBar != null) {
                            percentProgressBar
                                    .setImageResource(R.color.thumbnail_bg_color);
                        }
                        break;
                    }
                    // Two candidate temp file names for the same entry differ only in the last
                    // DataUtils flag. The first is used unless it is missing or empty while the
                    // second has content.
                    String downLoadBmpPath = MyApplication.PATH_CAPTURE_TEMP
                            + File.separator
                            + DataUtils.getDownloadFileNameByData(
                            data, 1, true);
                    String downLoadPngPath = MyApplication.PATH_CAPTURE_TEMP
                            + File.separator
                            + DataUtils.getDownloadFileNameByData(
                            data, 1, false);
                    long bmpSize = FileUtils.fileSize(downLoadBmpPath);
                    long pngSize = FileUtils.fileSize(downLoadPngPath);
                    String downLoadPath = downLoadBmpPath;
                    if (bmpSize <= 0 && pngSize > 0) {
                        downLoadPath = downLoadPngPath;
                    }
                    if (bmpSize > 0 || pngSize > 0) {
                        // A cached bitmap is used before decoding the file. A successful decode
                        // marks the entry as fetched and caches it, and an undecodable file is
                        // deleted.
                        bitmap = getBitmapFromMemCache(msg.arg1);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(downLoadPath);
                        }
                        if (bitmap != null) {
                            data.downloadType = 3;
                            addBitmapToMemoryCache(msg.arg1, bitmap);
                            if (percentProgressBar != null) {
                                percentProgressBar.setImageBitmap(bitmap);
                            }
                        } else {
                            // 图片有问题
                            FileUtils.deleteFile(downLoadPath);

                        }
                    } else {// 没有本地图片则先下载后load
                        // Only entries reset to -1 by loadBitmaps start a download. A result sets
                        // 3, so a file still missing afterwards is not requested again until
                        // loadBitmaps runs for it.
                        if (data.downloadType == -1) {
                            // Packs the recording's start year, month, day, hour, minute and
                            // second into the SDK time value used for the device download.
                            int iTime = FunSDK.ToTimeType(new int[]{
                                    data.st_3_beginTime.st_0_year,
                                    data.st_3_beginTime.st_1_month,
                                    data.st_3_beginTime.st_2_day,
                                    data.st_3_beginTime.st_4_hour,
                                    data.st_3_beginTime.st_5_minute,
                                    data.st_3_beginTime.st_6_second});
                            if (mMediaType == 0) {// 本地录像下载
                                // Neither file exists here, so the download writes to the first
                                // candidate path, and the position goes along as the sequence
                                // value.
                                mThumbDownloadId = FunSDK.DownloadRecordBImage(
                                        mUserId, mDeviceId, 0, iTime,
                                        downLoadPath, 0, msg.arg1);

                            } else if (mMediaType == 1) {// 云录像
                                // Cloud thumbnails are requested at 160x90, the same 16:9 shape as
                                // SCALE.
                                mThumbDownloadId = CloudDirectory.DownloadThumbnail(
                                        mUserId, mDeviceId, data.getFileName(), downLoadPath, 160, 90, msg.arg1);
                            }
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }

    };
}
