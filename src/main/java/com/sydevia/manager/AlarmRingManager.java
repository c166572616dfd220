/*
 * Plays one ringtone at a time through a lazily created singleton that holds a single Ringtone.
 * The constructor loads the URI saved under the RingTongUri setting, falling back to a bundled
 * resource URI. play() arms a Handler timer that stops the tone after 45 seconds, and stopPlay()
 * stops it at once.
 */
package com.sydevia.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.sydevia.utils.SPUtil;

/**
 * 音频播放管理類(play() 默認播放45秒後將其停止) 不能同時播放多個音頻
 */
public class AlarmRingManager {

	private static AlarmRingManager mInstance;
	private Ringtone mRingtone;
	private Context mContext;
	private Handler mHandler;
	private static String mUri;
	private AlarmRingManager(Context ctx) {
		mContext = ctx;
		mUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/2131623936";
		createRingtone(SPUtil.getInstance(mContext).getSettingParam("RingTongUri", mUri));
		// A Handler made with no Looper argument binds to the constructing thread's Looper, so the
		// timed stop in play() runs on that thread.
		mHandler = new Handler();
	}

	/**
	 * 通過 ctx 參數 獲取單例
	 */
	public static synchronized AlarmRingManager getInstance(Context ctx) {
		if (null == mInstance) {
			// Only the first caller's Context is kept; ctx arguments passed on later calls are
			// ignored.
			mInstance = new AlarmRingManager(ctx);
		}
		return mInstance;
	}

	/**
	 * 創建播放對象
	 * @param uri 資源地址
	 */
	public synchronized Ringtone createRingtone(String uri) {
		Uri u = Uri.parse(uri);
		if (null == u) {
			u = Uri.parse(mUri);
		}
		mRingtone = RingtoneManager.getRingtone(mContext.getApplicationContext(), u);
		return mRingtone;
	}
	
	/**開始播放, 45秒後自動停止 */
	public synchronized boolean play() {
		if (null == mRingtone) {
			createRingtone(mUri);
		}
		if (null != mRingtone && !mRingtone.isPlaying()) {
			mRingtone.play();
			if (null != mHandler) {
				// Clears a previous timed stop so the 45 seconds are counted from this play.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mRingtone.stop();
					}
				}, 45 * 1000);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 開始播放
	 * 
	 * @param uri 資源地址
	 */
	public synchronized boolean play(String uri) {
		if (null == mRingtone) {
			// The uri is used only when no ringtone exists yet; otherwise the current ringtone
			// plays.
			createRingtone(uri);
		}
		if (null != mRingtone && !mRingtone.isPlaying()) {
			mRingtone.play();
			if (null != mHandler) {
				// Clears any pending timed stop, so this playback runs until stopPlay() is called.
				mHandler.removeCallbacksAndMessages(null);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 停止播放
	 */
	public synchronized void stopPlay() {
		if (null != mRingtone && mRingtone.isPlaying()) {
			mRingtone.stop();
		}
	}
	
	/**
	 * 獲取當前播放狀態
	 */
	public boolean isPlaying() {
		if (null == mRingtone) {
			return false;
		}
		return mRingtone.isPlaying();
	}
}
