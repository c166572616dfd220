package com.sydevia.activity;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.ErrorPromptDlg;
import com.xm.csee.R;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import java.util.HashMap;
import java.util.Map;

/**
 * 实时监视界面Activity
 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener,
		PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {

	private TextView mNoticeMessage;
	private ButtonCheck mRecordBtnCheck, mBcFullScreen, mBcChangeStream, mBcChangeStreamScr, mBcAudio, mBcAudioScr, mBcSplitScr,
	        mRecordManagerBtnCheck_src, mVoiceBtnCheck_src, mGSensorSwitch;
	private ConstraintLayout mFullLayout;
	private LinearLayout mBottomLl;
	private LinearLayout mFullLayoutRight;
	private LinearLayout mWhiteLightLayout, mControlLightLayout;
	private ImageView mFeedPlan, record_show_img;
	private SwitchFishEyeView mSwitchFishEyeView;// 鱼眼和360全景切换View

	private AutoHideManager mViewHideManager;

	private String[] mDevIds;
	private int[] mDevTypes;
	private MonitorPlayer[] mMonitorPlayers;
	private int mWndCount = 1;
	private MultiWinLayout mSurface;
	private boolean isFullScreen = false;
	private int flag = 0; // 是否保存成功,1,拍照成功，2视频录像成功

	private CheckBox mLightSwitch;// 镭射灯开关

	private TextView mTvTitleFullScale;

	private String mSharePath;

	public final Handler mHandler = new Handler();

	private String mSWInfo = "";// 设备软件版本信息
	private int mSurfaceWidth = 0;// 控件宽度
	private int mSurfaceHeight = 0;// 控件高度

	private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<String, SystemFunctionBean>();

	private Handler mPlayHandler = new Handler();

	// 录像进度按钮
	private RingProgressView mBcMontage, mBcMontageScr;
	private RippleButton mBcIntercom, mBcIntercomScr;

	private boolean isFishEye = false;// 用于判断是否是鱼眼
	private float mScale = 1.0f;// 静态矫正比例
	private RelativeLayout.LayoutParams mWndLP;

	private TextView mTvTime;
	private int mTimeCount = 0;

	private boolean isFullClick = true;

	/**
	 * 设置全屏播放
	 */
	@SuppressLint("ShowToast")
	private void setFullScreen() {
		mBottomLl.setVisibility(View.INVISIBLE);
		mFeedPlan.setVisibility(View.GONE);
		mBcFullScreen.setBackgroundResource(R.drawable.scr_unfull);

		// ///全屏状态的时候，隐藏底部状态栏
		getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);

		// The pre-fullscreen surface size is recorded only on the first entry, while mSurface
		// still has its normal size. Later calls would record the full-screen size. quitFullScreen
		// uses these values to resize the split windows.
		if (!isFullScreen) {
			mSurfaceHeight = mSurface.getHeight();
			mSurfaceWidth = mSurface.getWidth();
			Log.d("apple-monitor", "非全屏-mSurface-height:" + mSurface.getHeight());
			Log.d("apple-monitor", "非全屏-mSurface-width:" + mSurface.getWidth());
		}
		isFullScreen = true;
		mWhiteLightLayout.setVisibility(View.GONE);
		mControlLightLayout.setVisibility(View.GONE);
		mLightSwitch.setChecked(false);
		mLightSwitch.setVisibility(View.GONE);

		((XTitleBar) (findViewById(R.id.monitor_title))).setVisibility(View.GONE);
		((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);// 全屏隐藏云台控制按钮
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		mSwitchFishEyeView.setLayoutParams(params);
		// Auto-hide is off in full screen and the full-screen layouts join the manager.
		// quitFullScreen hides and removes them again.
		mViewHideManager.setAutoHide(false);
		mViewHideManager.addView(mFullLayout);
		mViewHideManager.addView(mFullLayoutRight);
		mViewHideManager.show();

		// The full-screen audio and stream buttons take their state from the normal buttons here.
		// quitFullScreen copies it back, so each pair agrees across modes.
		mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
		mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());
		mWndLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mWndLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		// ///全屏时隐藏其他功能按钮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
		
		com.mobile.utils.SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0);

		if (mWndCount == 1) {
			mBcSplitScr.setBtnValue(0);
			Log.d("apple-full-scan", "Monitor-wid:" + mSurfaceWidth);
			Log.d("apple-full-scan", "Monitor-hei:" + mSurfaceHeight);

			if (isFishEye) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
			} else {
				Log.d("apple-monitor全屏", "00030665mW:" + XUtils.getScreenWidth(this) + "-mScreenthH:"
						+ XUtils.getScreenHeight(this));
				mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(
						mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, XUtils.getScreenWidth(this),
						XUtils.getScreenHeight(this));
				Log.d("apple-monitor", "elsemScreenH:" + mScreenHeight + "mScreenW:" + mScreenWidth);
				Log.d("apple-full-scan", "Monitor-scale:" + mScale);
			}
		} else {
			mBcSplitScr.setBtnValue(1);
			// Split mode always drives exactly four players, so mMonitorPlayers needs at least
			// four entries.
			for (int i = 0; i < 4; i++) {
				mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2,
						XUtils.getScreenHeight(this) / 2);
			}
		}

		// G-sensor is opened under the same stored setting that quitFullScreen checks before
		// closing it.
		if (SPUtil.getInstance(getApplicationContext()).getSettingParam(
				"gsensor_switch", 0)==1) {
			for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
				monitorPlayer.openGSensor();
			}
		}

		// The recording-manager and voice buttons are hidden only when the device software version
		// equals this value.
		if (!mSWInfo.equals("00030665")) {
			mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
			mVoiceBtnCheck_src.setVisibility(View.VISIBLE);
		} else {
			mRecordManagerBtnCheck_src.setVisibility(View.GONE);
			mVoiceBtnCheck_src.setVisibility(View.GONE);
		}
		dealWithTitleBar(true);
	}

	private void quitFullScreen() {
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;

		mBottomLl.setVisibility(View.INVISIBLE);
		if (!mSWInfo.equals("00030665")) {
			mFeedPlan.setVisibility(View.VISIBLE);
		} else {
			mFeedPlan.setVisibility(View.GONE);
		}
		mBcFullScreen.setVisibility(View.VISIBLE);
		mBcFullScreen.setBackgroundResource(R.drawable.scr_full);

		// ///退出全屏时恢复系统状态栏
		getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
		isFullScreen = false;

		((XTitleBar) (findViewById(R.id.monitor_title))).setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		mSwitchFishEyeView.setLayoutParams(params);
		mViewHideManager.hide();
		mViewHideManager.removeView(mFullLayout);
		mViewHideManager.removeView(mFullLayoutRight);

		mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
		mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

		// /非全屏时显示相关按钮
		if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility",
				0) == 1) {
			mLightSwitch.setVisibility(View.VISIBLE);
		}
		if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight",
				0) == 1) {
			mLightSwitch.setVisibility(View.VISIBLE);// 镭射灯开关按钮显示
		}

		// The fisheye window is square. Otherwise height is width divided by the scale, e.g. 1080
		// / 1.5 = 720.
		if (isFishEye) {
			mWndLP.height = (int) (mScreenWidth / 1.0f);
		} else {
			mWndLP.height = (int) (mScreenWidth / (1.0f * mScale));
		}
		mWndLP.width = mScreenWidth;

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// FLAG_FULLSCREEN is cleared through the window attributes to undo the setFlags call made
		// on entry.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if (mWndCount == 1) {
			// /是否是鱼眼
			if (isFishEye) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
			} else {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth,
						(int) (mScreenWidth / mScale));
				Log.d("apple-monitor", "mScreen-W:" + mScreenWidth + "mScreenH:" + (int) (mScreenWidth / mScale)
						+ "-scale" + mScale);
			}
		} else {
			mBcSplitScr.setBtnValue(1);
			// With position 0 each of the four windows is a square half the screen width.
			// Otherwise they are scaled to the size saved on entering full screen.
			if (getPosition() == 0) {
				for (int i = 0; i < 4; i++) {
					mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					// A zero size means setFullScreen never ran, so no size was saved and the
					// resize is skipped.
					if (mSurfaceWidth != 0 && mSurfaceHeight != 0) {
						mMonitorPlayers[i].changeSurfaceViewRatio(
								mMonitorPlayers[mSurface.getSelectedId()].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
					}
				}
			}
		}

		if (SPUtil.getInstance(getApplicationContext()).getSettingParam(
				"gsensor_switch", 0)==1) {
			for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
				monitorPlayer.closeGSensor();
			}
		}

		dealWithTitleBar(false);
	}

	/**
	 * 设置全屏播放的标题

	 */
	private void dealWithTitleBar(boolean isFullMonitor) {
		// Failures while toggling the full-screen title are printed and otherwise ignored.
		try {
			if (isFullMonitor) {
				Log.d("apple", "monitor--fullscreen-mXbFullMonitor");
				mTvTitleFullScale.setVisibility(View.VISIBLE);
			} else {
				mTvTitleFullScale.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照操作
	 *
	 */
	private void snapshot() {
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		// capture returns null on failure. mSharePath is set either way, but the success message
		// and flag 1 only follow a saved photo.
		String path = mMonitorPlayers[mSurface.getSelectedId()].capture(0, MyApplication.PATH_PHOTO);
		mSharePath = path;
		if (null != path) {
			showOperateMsg("Save_Success");
			mNoticeMessage.setClickable(false);
			flag = 1;
		}
	}

	/**
	 * 录像操作
	 *
	 */
	private void montage() {
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
			// A recording shorter than 4 cut times is not stopped. A toast is shown and the button
			// stays in its recording state.
			if (mBcMontage.getCutTimes() < 4) {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
				mRecordBtnCheck.setBtnValue(0);
				return;
			}
			String recordPath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
			mSharePath = recordPath;
			if (null != recordPath) {
				// Only an .mp4 path shows the save message, but any non-null path resets the
				// progress views, button and timer.
				if (recordPath.endsWith(".mp4")) {
					showOperateMsg("Save_Success");
					mSharePath = recordPath;
					mNoticeMessage.setClickable(false);
				}
				mBcMontage.onStop();
				mBcMontageScr.onStop();
				mRecordBtnCheck.setBtnValue(1);
				flag = 2;
				// 停止录像停止计时
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				mTimeCount = 0;
				record_show_img.setVisibility(View.GONE);
				mTvTime.setVisibility(View.GONE);
			}

		} else {
			if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(0, MyApplication.PATH_VIDEO)) {
				mBcMontage.onStart();
				mBcMontageScr.onStart();
				mRecordBtnCheck.setBtnValue(0);
				// Timer message 1000 is sent only when startRecord reports success.
				handler.sendEmptyMessage(1000);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showOperateMsg(String txt) {
		mNoticeMessage.setText(FunSDK.TS(txt));

		mNoticeMessage.setVisibility(View.VISIBLE);

		// 5秒后隐藏提示
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				mNoticeMessage.setVisibility(View.GONE);
			}
		}, 5000);
	}

	private void showPlayTimeOut() {

		mPlayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the selected player still reports play state 7 after 15 s, the load-failure
				// dialog is shown.
				if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) == 7) {
					ErrorPromptDlg.getInstance(APP.CurActive())
							.setErrorMsg(FunSDK.TS("EE_DVR_SDK_LOADFAIL"), "", true).onShow();
				}
			}
		}, 1000 * 15);
	}

	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		mViewHideManager.show();

		mSwitchFishEyeView.touchOutSideHidden();

		if (isFullScreen) {
			// In full screen each tap toggles the overlay controls. isFullClick holds which half
			// of the toggle comes next.
			if (isFullClick) {
				Log.d("apple", "--onSingleTapConfirmed-tap1");
				mFullLayout.setVisibility(View.GONE);
				mBcFullScreen.setVisibility(View.GONE);
				mBcChangeStream.setVisibility(View.GONE);

				isFullClick = false;
			} else {
				Log.d("apple", "--onSingleTapConfirmed-tap2");
				mFullLayout.setVisibility(View.VISIBLE);
				mBcFullScreen.setVisibility(View.VISIBLE);
				mBcChangeStream.setVisibility(View.VISIBLE);
				isFullClick = true;
			}
		}
		// Returning false leaves the tap unconsumed.
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSingleWnd(int channel, boolean isSingle) {
		mViewHideManager.setAutoHide(false);
		mViewHideManager.show();

		// Leaving single-window mode switches to four windows and starts the players. Entering it
		// pauses the players.
		if (!isSingle) {
			mWndCount = 4;
			startPlayers(channel);
		} else {
			pausePlayers(channel);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		if (mSurface.isSingleWnd()) {
			mWndCount = 1;
			mBcSplitScr.setBtnValue(0);

			// 判断是否是鱼眼点亮灯
			if (mMonitorPlayers[mSurface.getSelectedId()].isFishEyeBulb()) {
				if (SPUtil.getInstance(getApplication()).getSettingParam(
						mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
					supportFishEyeLight();
				}
			} else if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) { // /判断是否是普通设备点亮镭射灯
				if (SPUtil.getInstance(getApplication()).getSettingParam(
						mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
					mLightSwitch.setVisibility(View.VISIBLE);// //镭射灯开关按钮显示
					mBcIntercom.setVisibility(View.VISIBLE);
					mBcIntercomScr.setVisibility(View.VISIBLE);
				}

			} else { // /都不支持的时候隐藏
				notSupportFishEyeLight();
			}

			if (isFullScreen) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
				Log.d("apple-monitor-1", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
			} else {
				if (getPosition() == 0) {

					Log.d("apple-monitor2", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
					mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
				} else {
					Log.d("apple-monitor3", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
					mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth,
							(int) (mScreenWidth / mMonitorPlayers[mSurface.getSelectedId()].getScale()));
				}
			}
			// The selected device becomes the operated device in DataCenter after the resize.
			MuilFishEyeModel(mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
			DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
		} else {
			mWndCount = 4;
			mBcSplitScr.setBtnValue(1);
			mLightSwitch.setVisibility(View.GONE); // /镭射灯开关隐藏
			mLightSwitch.setChecked(false);
			mWhiteLightLayout.setVisibility(View.GONE);
			mControlLightLayout.setVisibility(View.GONE);
			((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);// 分屏隐藏云台控制按钮
			if (isFullScreen) {
				for (int i = 0; i < 4; i++) {
					// In full screen each split window gets half of each screen dimension.
					mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					if (getPosition() == 0) {
						Log.d("apple-monitor3", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
						mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
					} else {
						Log.d("apple-monitor4", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
						// The split window height is half the single-window height, e.g. width
						// 1080 and scale 1.5 give 540 x 360.
						mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2,
								(int) (mScreenWidth / (mMonitorPlayers[i].getScale() * 2.0f)));
					}
				}
			}
			// 180 and 360 VR views are closed in split mode.
			mSwitchFishEyeView.hidden180VR();// 关闭180和360显示
			mSwitchFishEyeView.hidden360VR();
		}

		return false;
	}

	/**
	 * 不支持点亮灯
	 *
	 */
	private void notSupportFishEyeLight() {
		mLightSwitch.setVisibility(View.GONE);
		((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);

		// The title light values are reset only if the light control layout was open.
		if (mControlLightLayout.getVisibility() == View.VISIBLE) {
			mControlLightLayout.setVisibility(View.GONE);
			((XTitleBar) (findViewById(R.id.monitor_title))).setSecondRightValue(0);
			((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightValue(0);
		}

		mLightSwitch.setChecked(false);
		mWhiteLightLayout.setVisibility(View.GONE);
		mBcIntercom.setVisibility(View.VISIBLE);
		mBcIntercomScr.setVisibility(View.VISIBLE);
	}

	/**
	 * 支持点亮灯
	 *
	 */
	private void supportFishEyeLight() {
		mLightSwitch.setVisibility(View.VISIBLE);
		((XTitleBar) (findViewById(R.id.monitor_title))).setSecondRightValue(0);
		mControlLightLayout.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the intercom buttons' layout space while the light
		// switch shows.
		mBcIntercom.setVisibility(View.INVISIBLE);
		mBcIntercomScr.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onSelectedWnd(int channel, boolean isSingle) {
		// Selection only acts in single-window mode.
		if (!isSingle) {
			return false;
		}
		Log.d("apple", "--id:   " + channel);

		mMonitorPlayers[channel].destroyTalk();
		SetStreamTypes(mMonitorPlayers[channel].GetOptDevSN(), 0);
		// Stream type 1 maps to button value 0. Every other type maps to 1.
		if (mMonitorPlayers[channel].getStreamType(0) == 1) {
			mBcChangeStream.setBtnValue(0);
			mBcChangeStreamScr.setBtnValue(0);
		} else {
			mBcChangeStream.setBtnValue(1);
			mBcChangeStreamScr.setBtnValue(1);
		}
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		// stopRecord runs first on every selection. isRecord is only asked when stopRecord
		// returned a path.
		if (mMonitorPlayers[channel].stopRecord(0) == null || mMonitorPlayers[channel].isRecord(0) == false) {
			mBcMontage.onStop();
			mBcMontageScr.onStop();
			mRecordBtnCheck.setBtnValue(1);
		}
		// /关闭所有声音
		MonitorPlayer[] monitorPlayers = this.mMonitorPlayers;
		// Sound is closed on every player and both audio buttons reset, so no window keeps playing
		// audio after a switch.
		for (MonitorPlayer monitorPlayer : monitorPlayers) {
			monitorPlayer.closeVoiceBySound();
		}
		mBcAudio.setBtnValue(0);
		mBcAudioScr.setBtnValue(0);
		// DataCenter is updated only when the channel has a device serial.
		if (!isDevSnEmpty(channel)) {
			DataCenter.Instance().strOptDevID = mDevIds[channel];
			DataCenter.Instance().mDevType = mDevTypes[channel];
			// System functions are read only at play state 0. The per-device cache in
			// sysTemFunMaps is tried first, then getSystemFunction.
			if (mMonitorPlayers[channel].getPlayState(0) == 0) {
				// /获取设备系统功能
				SystemFunctionBean info = sysTemFunMaps.get(mDevIds[channel]);
				if (null != info){
					checkSupportPtzTour(mDevTypes[channel], info);
				}else {
					getSystemFunction();
				}
			}
		}
		return false;
	}
}
