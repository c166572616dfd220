/*
 * Shows a device's recorded video files as a horizontal thumbnail gallery and forwards taps as
 * seek or live requests to an OnNetPlayBackListener. A long press switches the gallery into a
 * multi-select mode for downloading files. While the user scrubs by time, the gallery flips to a
 * single time-thumbnail view. File lists arrive through setData or a model search and come back
 * via searchResult or searchError, which choose between the gallery and a "no record" view.
 * Playback progress moves the selection through the onUpdateTime overloads, which are skipped
 * while mIsTouch is set. Time thumbnails are downloaded one at a time, and OnFunSDKResult starts
 * any queued request when the current one finishes.
 */
package com.sydevia.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.controls.ImageTextView;
import com.xm.csee.R;
import com.sydevia.activity.CloudPlayBackActivity;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.adapter.VideoRecordAdapter;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.FixedGallery;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录像文件显示片段
 *
 */
public class PlayBackByFileFragment extends BaseFragment 
 	implements View.OnTouchListener, AdapterView.OnItemSelectedListener, VideoRecordAdapter.OnItemClickListener, SearchFile.OnSearchResultListener, 
 	AdapterView.OnItemLongClickListener, IFunSDKResult{
	public static final String TAG = "VideoRecordFilePart";
	
	private View mLayout;
	private ImageTextView mThumbByTimeIt;
	/** 录像预览缩略图 */
	private FixedGallery mThumbnailGallery;
	/** 录像缩略图Id */
	private int mThumbDownloadId;
	/**
	 * Time of the most recent thumbnail requested while another download was running; 0 means
	 * nothing is queued.
	 */
	private int mNextDownloadThumbTimes;
	
	private VideoRecordAdapter mAdapter;
	private PlayBackByFileModel mModel;
	private GestureDetector mGestureDetector;
	private Timer mTimer;
	
	/**
	 * Guards mIsTouch, which the UI thread and the Timer thread both write.
	 */
	private byte[] mLock = new byte[1];
	/**
	 * True while the gallery is pressed and for 5 seconds after release, so playback-driven
	 * selection changes don't fight the user's scrolling.
	 */
	private boolean mIsTouch;
	/**
	 * Set when the right flip starts and cleared when its first half ends, so repeated
	 * showThumbByTime calls don't restart the flip mid-way.
	 */
	private boolean mIsAnimator;
	private ObjectAnimator mLeftInSet, mRightInSet;
	private ObjectAnimator mLeftOutSet, mRightOutSet;
	private OnNetPlayBackListener mPlayBackLs;
	
	private int mUserId;
	
	/**
	 * False after searchError shows the "no record" view; showThumbByTime and hideThumbByTime then
	 * do nothing.
	 */
	private boolean hasRecordData = true; //有无录像
	
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Pressing marks the gallery as touched, while a single or double tap clears the flag
			// at once instead of waiting for the timer.
			synchronized(mLock) {
				mIsTouch = true;
			}
			return super.onDown(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			synchronized(mLock) {
				mIsTouch = false;
			}
			return super.onSingleTapUp(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			synchronized(mLock) {
				mIsTouch = false;
			}
			return super.onDoubleTap(e);
		}
	};
	
	/*-------------------BaseFragment--------------------*/

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The order matters: initData uses the gallery found in initLayout, and initAnimation uses
    	// mThumbByTimeIt.
    	mLayout = inflater.inflate(R.layout.fragment_record_by_file, container, false);
        initLayout();
        initData();
        initAnimation();
        return mLayout;
    }
  
    /**
     * 初始化布局
     */
    private void initLayout() {
    	mThumbnailGallery = (FixedGallery) mLayout.findViewById(R.id.record_file_fg);
    	mGestureDetector = new GestureDetector(mActivity, mOnGesture);
    	mThumbnailGallery.setOnTouchListener(this);
    	mThumbByTimeIt = (ImageTextView) mLayout.findViewById(R.id.thumb_by_time_it);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
    	// Registers this fragment as the receiver of SDK results; the returned id is used for
    	// thumbnail downloads and released with UnRegUser in onDestroy.
    	mUserId = FunSDK.GetId(mUserId, this);
        mModel = new PlayBackByFileModel(getActivity(), this);
    	// The adapter shares the model's list, so list changes appear after the adapter is
    	// notified.
    	mAdapter = new VideoRecordAdapter(getActivity(), mModel.mList, mThumbnailGallery);
    	mAdapter.setDisplayNum(mScreenWidth);
    	mAdapter.setOnItemClickListener(this);
    	mAdapter.setOnItemSelectedListener(this);
    	mThumbnailGallery.setOnItemLongClickListener(this);
    	mThumbnailGallery.setAdapter(mAdapter);
    	mThumbnailGallery.setUnselectedAlpha(0.5f);
    	mThumbnailGallery.setCallbackDuringFling(false); //只是在用户选择了一个新的item后，才更新数据
    	setSupportThumb(true);
    }
    
    /**
     * 初始化翻转动画
     */
    private void initAnimation() {
    	mRightOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_out_animation);
    	mRightInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_in_animation);
    	mLeftOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_out_animation);
    	mLeftInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_in_animation);
    	
    	float density = getResources().getDisplayMetrics().density;
    	int distance = 16000;
    	// A large camera distance keeps the 3D flip from distorting; for example, density 2 gives
    	// 16000 × 2 = 32000.
    	float scale = distance * density;
    	mThumbByTimeIt.setCameraDistance(scale);
    	mThumbnailGallery.setCameraDistance(scale);
    	
    	// First half of the forward flip: once the gallery has turned away, it is hidden, the time
    	// view is shown and turned in.
    	mRightOutSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mThumbnailGallery.setVisibility(View.INVISIBLE);
				mThumbByTimeIt.setVisibility(View.VISIBLE);
				mRightInSet.start();
				mIsAnimator = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    	
    	// Reverse flip: when the time view has turned away, the gallery is shown again and turned
    	// in.
    	mLeftOutSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mThumbnailGallery.setVisibility(View.VISIBLE);
				mThumbByTimeIt.setVisibility(View.INVISIBLE);
				mLeftInSet.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
    }
    
    /**
     * 设置录像设备Id
     * @param devId
     */
    public void setDevId(String devId, int type) {
    	// Needs MyOnCreate to have run first, since mModel and mAdapter are created there. Type 0
    	// limits the device record-image queue to 20 and type 1 the cloud thumbnail queue.
    	mModel.mDevId = devId;
    	if(type==0)
    	FunSDK.SetDownRBImageQueueSize(mModel.mDevId, 20);
    	else if(type==1){
    		CloudDirectory.SetDownloadThumbnailMaxQueue(20);
    	}
    	mAdapter.setMediaType(type);
    	// Seeds the time view with the saved "<devId>_<channel>.jpg" image, scaled to 160×90 dp.
    	String fileName = MyApplication.PATH_PHOTO_TEMP + File.separator + mModel.mDevId + "_" + DataCenter.Instance().nOptChannel +".jpg";
		mThumbByTimeIt.setImageBitmap(XUtils.dealBitmapAdaptationSize(fileName, XUtils.dp2px(getContext(), 160), XUtils.dp2px(getContext(), 90)));
    }
    
    /**
     * 设置数据
     * @param list
     */
    public void setData(List<H264_DVR_FILE_DATA> list) {
    	// The list is replaced and the gallery refreshed while holding the list's lock, so the
    	// adapter never sees a half-filled list.
    	synchronized (mModel.mList) {//同步文件列表和它的适配器
	    	mModel.mList.clear();
	    	mModel.mList.addAll(list);
	    	searchResult(list);
    	}
    }
    
    /**
     * 设置接口监听器
     * @param ls
     */
    public void setOnPlayBackListener(OnNetPlayBackListener ls) {
    	mPlayBackLs = ls;
    }
    
    /**
     * 当前是日历改变时候更新当天的数据
     */
    public void onUpdateTime(final String devId, final Date date, final int type) {
    	// Asks the model to search the given day from offset 0; the outcome arrives in
    	// searchResult or searchError.
    	mModel.searchFile(devId, date, 0, type);
    }

	public void onUpdateTime(final String devId, final Date date, final int type, int ...param) {
    	mModel.searchFile(devId, date, 0, type, param);
	}
    
    /**
     * 通用的实时更新时间
     * @param times
     */
    public void onUpdateTime(String[] times) {
    	synchronized(mLock) {
    		if(mIsTouch) {return;}
    		// The selection and play state are updated before the null check, so a null times
    		// array still moves to whatever index seekFilePosition returns. Only the first two
    		// characters of times[2] are used for the seconds.
    		int index = mModel.seekFilePosition(times);
        	mThumbnailGallery.setSelection(index);
        	mAdapter.updatePlayState(index, true, false);
        	if(times == null) {
        		return;
        	}
        	mAdapter.updatePlayTimes(index, TimeUtils.formatTimes(times[0],times[1],times[2].substring(0,2)));
    	}
    }
    
    /**
     * 实时更新中定时更新
     * @param time
     */
    public void onUpdateTime(int time) {
    	synchronized(mLock) {
    		if(mIsTouch) {return;}
    		// Instead of touching views here, the new index is posted to mHandler; an index at or
    		// beyond the gallery count is dropped.
    		int index = mModel.seekFilePosition(time);
    		if(index < mThumbnailGallery.getCount()) {
    			Message msg = Message.obtain(); 
	        	msg.what = 0; 
	        	msg.arg1 = index; 
	        	mHandler.sendMessage(msg); 
    		}
		}
    }
    
    /**
     * 将视频预览缩略图直接拨到最后一个录像文件
     */
    private void turnToLast() {
    	synchronized(mLock) {
    		if(mIsTouch) {return;}
    		// An empty gallery gives index -1 and returns. Otherwise the last file is selected;
    		// without live support, the first play also seeks to that file's start time.
    		int index = mThumbnailGallery.getCount() - 1;
    		if(index < 0) {
    			return;
    		}
    		mThumbnailGallery.setSelection(index);
        	mAdapter.updatePlayState(index, true, false);
        	if(mModel.mIsSupportLive == false) {
        		int time = (int)mModel.mList.get(index).getLongStartTime();
        		if(mPlayBackLs != null && mPlayBackLs.isFirstPlay()) {
        			mPlayBackLs.onSeekToTime(getClass(), time);
        		}
        	}
    	}
    }
    
    /**
     * Selects the last file like turnToLast, but ignores mIsTouch and never seeks.
     */
    public void reset() {
    	int index = mThumbnailGallery.getCount() - 1;
		if(index < 0) {
			return;
		}
		mThumbnailGallery.setSelection(index);
    	mAdapter.updatePlayState(index, true, false);
    }
    
    public void setSupportLive(boolean isSupport) {
    	mModel.mIsSupportLive = isSupport;
    }
    
    /**
     * Clears both the adapter's own data and the shared list before redrawing, leaving an empty
     * gallery.
     */
    public void onClearData() {
    	mAdapter.clearData();
    	mModel.mList.clear();
    	mAdapter.notifyDataSetChanged();
    }
    
    /*--------------------------OnTouchListener--------------------------------*/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Returns false so the gallery still receives every event. Release or cancel starts a
		// fresh 5-second timer that clears mIsTouch, and a new press cancels it.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			synchronized (mLock) {
				mIsTouch = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			final Timer timer = new Timer();
			mTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside run ends the timer's thread after its single task.
					timer.cancel();
					synchronized (mLock) {
						mIsTouch = false;
					}
				}
			}, 5000);
			break;
		default:
			break;
		}
		return false;
	}

	/*--------------------------OnItemClickListener--------------------------------*/
    
    @Override
    public void onItemClick(View view, int position, boolean isSelected) {
    	// In mode 0, a null entry stands for the live item and switches to live. A file entry
    	// seeks to its start time and leaves live, but only when the item is selected. In mode 1,
    	// the tap toggles that file's selection.
    	if(position < mModel.mList.size()) {
			if (mAdapter.getMode() == 0) {
				if (null == mModel.mList.get(position)) {
					setLive(true);
				} else if (position < mModel.mList.size()) {
					if(!isSelected) return;
					int time = (int) mModel.mList.get(position)
							.getLongStartTime();
					if (mPlayBackLs != null) {
						mPlayBackLs.onSeekToTime(this.getClass(), time);
						setLive(false);
					}
				}
			} else {
				mAdapter.updateFileSelected(position);
			}
		}
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Opens the file menu in whichever playback activity hosts the fragment, then toggles
    	// between normal and select mode.
    	if (mActivity instanceof PlayBackActivity) {
			((PlayBackActivity) this.getActivity()).showFileMenu(true);
		} else if (mActivity instanceof CloudPlayBackActivity) {
			((CloudPlayBackActivity) this.getActivity()).showFileMenu(true);
		}
    	changeMode();
    	return false;
    }
    
    private void setLive(boolean islive) {
    	if (mPlayBackLs != null) {
    		mPlayBackLs.onLive(islive);
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    private void setSupportThumb(boolean isSupport) {
    	mModel.setSupportThumb(isSupport);
    	mAdapter.setSupportThumb(isSupport);
    }
    
    @Override
    public void searchResult(Object obj) {
    	// The argument is not used: the gallery is always shown and rebuilt from mModel.mList. It
    	// jumps to the last file only when the listener reports sorted file display.
    	hasRecordData = true;
    	mThumbByTimeIt.setVisibility(View.INVISIBLE);
    	mThumbnailGallery.setVisibility(View.VISIBLE);
    	mAdapter.update(mModel.mDevId);
    	mAdapter.setBitmaps(0);
    	if(mPlayBackLs != null && mPlayBackLs.isSortFileShow()){
    		turnToLast();
    	}
    }
    
    @Override
    public void searchError(Message msg, MsgContent msgContent) {
    	// The "no record" view is shown when the list is empty, or when the SDK reports error code
    	// -400010 even if the list is not empty.
    	if((mModel.mList!=null && mModel.mList.size() == 0) || msg.arg1 == -400010)
    	{
    		Log.d("dbg------", "无录像显示");
    		mThumbByTimeIt.setVisibility(View.VISIBLE);
        	mThumbnailGallery.setVisibility(View.INVISIBLE);
        	mAdapter.notifyDataSetChanged();
        	hasRecordData = false;
			mThumbByTimeIt.setText(FunSDK.TS("NO_Record"));
			mThumbByTimeIt.setImageResource(com.ui.libs.R.drawable.default_bg);
			mThumbByTimeIt.invalidate();
    	} else {
    		hasRecordData = true;
    		mThumbByTimeIt.setVisibility(View.INVISIBLE);
        	mThumbnailGallery.setVisibility(View.VISIBLE);
    	}
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Runs on the handler's thread and applies the index posted by onUpdateTime(int).
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	mThumbnailGallery.setSelection(msg.arg1); 
			mAdapter.updatePlayState(msg.arg1, true, false);
		} 
	};
	
	/**
	 * 切换模式
	 */
	public void changeMode() {
		// Mode 1 shows every item at full opacity for multi-select; mode 0 dims unselected items
		// to half opacity.
		if(mAdapter.getMode() == 0) {
			mThumbnailGallery.setUnselectedAlpha(1.0f);
			mAdapter.changeMode(1);
		} else {
			mThumbnailGallery.setUnselectedAlpha(0.5f);
			mAdapter.changeMode(0);
		}
	}
	
	/**
	 * 下载所选文件
	 */
	public void downloadFiles() {
		if (DataCenter.Instance().mDownloadList == null){
			DataCenter.Instance().mDownloadList = new ArrayList<>();
		}
		int i=0;
		// Each selected entry (value 1) maps a gallery position to its file, which is passed to
		// the model with a running counter. For example, selected positions 2 and 5 give counters
		// 0 and 1.
		for (Map.Entry<Integer, Integer> entry : mAdapter.getSelectedDatas().entrySet()) {
			if (entry.getValue() == 1) {
			   mModel.popDownloadData(i, mModel.mList.get(entry.getKey()));
	    	   i++;
			}
		}
		if (getActivity() instanceof PlayBackActivity){
			((PlayBackActivity)getActivity()).showFileMenu(false);
		}else if (getActivity() instanceof CloudPlayBackActivity) {
			((CloudPlayBackActivity) this.getActivity()).showFileMenu(false);
		}
    	// The menu is closed and the mode toggled back to normal after queuing.
    	changeMode();
	}
	
	/**
	 * 全选/全不选模式下所有文件
	 * @param isSelected
	 */
	public void selectedAllFile(boolean isSelected) {
    	mAdapter.setSelectedAll(isSelected);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a thumbnail download still in flight before the SDK id is unregistered.
		if(mThumbDownloadId != 0) {
			FunSDK.CancelDownloadRecordImage(mModel.mDevId, mThumbDownloadId);
			mThumbDownloadId = 0;
		}
		FunSDK.UnRegUser(mUserId);
		mAdapter.onDestroy();
	}
	
	/**
	 * Only one download runs at a time; while it is busy, each new time overwrites the queued one.
	 * Calls for 100, 200 and 300 during one download fetch 100, then 300, and 200 is dropped.
	 * Returns true only when a download starts for a nonzero time.
	 */
	private boolean downloadThumb(int time) {
		if(mThumbDownloadId == 0) {
			String filePath = MyApplication.PATH_PHOTO_TEMP + File.separator + time + ".jpg";
			mThumbDownloadId = FunSDK.DownloadRecordBImage(mUserId, mModel.mDevId, 0, time, filePath, 0, 0);
			if(time != 0) {
				return true;
			}
		} else {
			mNextDownloadThumbTimes = time;
		}
		return false;
	}
	
	public void showThumbByTime(int seconds) {
		if(hasRecordData) {
			// The flip starts only from the gallery view, and only when no flip is running; later
			// calls just update the text and image.
			if(mThumbnailGallery.getVisibility() == View.VISIBLE) {
				if(!mIsAnimator) {
					mThumbnailGallery.setVisibility(View.VISIBLE);
					mThumbByTimeIt.setVisibility(View.INVISIBLE);
					mRightOutSet.setTarget(mThumbnailGallery);
					mRightInSet.setTarget(mThumbByTimeIt);
					mRightOutSet.start();
					mIsAnimator = true;
				}
			} 
			int[] data = new int[6];
			// ToTime splits the seconds into six fields, and indices 3–5 are used as hour, minute
			// and second. For example, 9, 5 and 3 show "09:05:03".
			FunSDK.ToTime(seconds, data);
			long selectMiniSeconds = TimeUtils.getLongTimes(data[3], data[4], data[5]);
			if(mModel.isEffectiveTimes(selectMiniSeconds)) {
				mThumbByTimeIt.setText(String.format("%02d:%02d:%02d", data[3], data[4], data[5]));
				downloadThumb(seconds);
			} else {
				mThumbByTimeIt.setText(FunSDK.TS("NO_Record"));
				mThumbByTimeIt.setImageResource(com.ui.libs.R.drawable.default_bg);
			}
		}
	}
	
	public void hideThumbByTime() {
		if(hasRecordData) {
			// Visibilities are set to the flip's start state before the left animation turns the
			// time view out.
			mThumbByTimeIt.setVisibility(View.VISIBLE);
			mThumbnailGallery.setVisibility(View.INVISIBLE);
			mLeftOutSet.setTarget(mThumbByTimeIt);
			mLeftInSet.setTarget(mThumbnailGallery);
			mLeftOutSet.start();
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent info) {
		// Only what 5535 is handled, and only while a download is pending; the file named by
		// info.str becomes the time image. The id is then reset and any queued time is started.
		if(msg.what == 5535) {
			if(mThumbByTimeIt != null && mThumbDownloadId != 0) {
				mThumbByTimeIt.setImageBitmap(XUtils.dealBitmapAdaptationSize(info.str, XUtils.dp2px(getContext(), 160), XUtils.dp2px(getContext(), 90)));
				mThumbDownloadId = 0;
				if(mNextDownloadThumbTimes != 0) {
					downloadThumb(mNextDownloadThumbTimes);
					mNextDownloadThumbTimes = 0;
				}
			}
		}
		return 0;
	}
	
	/**
	 * 获取当前播放的录像文件信息
	 * @return
	 */
	public H264_DVR_FILE_DATA getCurPlayFileData() {
		// The model's current file record, as the model keeps it.
		return mModel.mCurData;
	}
	
	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	public PlayBackByFileModel getmModel() {
		return mModel;
	}

	public void setmModel(PlayBackByFileModel mModel) {
		this.mModel = mModel;
	}
	

	/**
	 * Hides with INVISIBLE, so the layout keeps its space.
	 */
	public void setShow(boolean isShow) {
		mLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
}
