package com.sydevia.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.media.SpreadView;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
		VideoBufferEndListener, PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener,
		OnUserFrameListener, OnUpdateSurfaceViewListener {

	private MultiWinLayout mSurface;

	private int TimeType;
	private Dialog dialog;
	private int mWndCount = 1;
	private String[] mDevIds;
	private int[] mDevTypes;
	private int[] mReviewHandle;// 回放时传进来的handle
	private IDRModel[] mIDRModel;
	private MonitorPlayer[] mMonitorPlayers;
	private AutoHideManager mViewHideManager;
	private RingProgressView mBcMontage;
	private RingProgressView mBcMontageScr;
	private RippleButton mBcIntercom;
	private RippleButton mBcIntercomScr;
	private ButtonCheck mBcAudio;
	private ButtonCheck mBcAudioScr;
	private ButtonCheck mBcChangeStream;
	private ButtonCheck mBcChangeStreamScr;
	private SpreadView mBcSpread;
	private SpreadView mBcSpreadScr;
	private Button mBtnLowLux;
	private CameraParamExBean mCameraParamEx;
	private TextView mOpenTime;
	private TextView mCloseTime;
	private TextView mWhiteLightOpenTime;
	private TextView mWhiteLightCloseTime;
	private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;
	private RotationObserver mObserver;
	private String mSharePath;
	private SwitchFishEyeView mSwitchFishEyeView;
	private boolean isFullScreen = false;
	private int flag = 0;
	private Handler mIDRTalkHandler = new Handler();
	private Boolean isCommon = false;

	private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;// 网络广播接收者
	/**
	 * When null, startPlayers falls back to the default stream type for each device.
	 */
	private Map<String, Boolean> mRecordStreamType;

	@Override
	protected void onRestart() {
		super.onRestart();
		// In single-window mode only the other players are restarted here; the selected one is
		// handled through its IDR model.
		if (mWndCount == 1) {
			if (mMonitorPlayers.length > 1) {
				startPlayers(mSurface.getSelectedId());
			}
			// IDR初始化
			String[] devIds = new String[mIDRModel.length];
			for (int i = 0; i < mIDRModel.length; i++) {

				mIDRModel[i].removeSleepDelay();
				devIds[i] = mDevIds[i];
			}
			Define.addToPlayDevices(devIds);
			// When the selected IDR model reports a restart, the screen is locked to portrait and
			// a wait view is shown.
			if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
				// 设置竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIDRModel[0].showWait(this);
			}

		} else {
			String[] devIds = new String[mIDRModel.length];
			for (int i = 0; i < mIDRModel.length; i++) {
				mIDRModel[i].removeSleepDelay();
				devIds[i] = mDevIds[i];
			}
			Define.addToPlayDevices(devIds);
			playAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IDRModel idr : mIDRModel) {
			idr.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		// The pending talk reminder is cancelled before the players stop, so it cannot fire after
		// the stop.
		mIDRTalkHandler.removeCallbacksAndMessages(null);
		stopPlayers(-1);
		mBcIntercom.clearState();
		mBcIntercomScr.clearState();
		mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

		for (IDRModel idr : mIDRModel) {
			idr.onStop();
		}

		super.onStop();
	}
	@Override
	public void onDestroy() {
		mIDRTalkHandler.removeCallbacksAndMessages(null);
		// For a type 21 first device, the wake state is posted before the models are destroyed.
		// 10000 is posted as 10003.
		if (mDevTypes[0] == 21) {
			int i = mIDRModel[0].getWeakUpState();
			if (i == 10000) {
				i = 10003;
			}
			EventBus.getDefault().post(new IDRStateResult(mDevIds[0], i));
		}
		for (IDRModel idr : mIDRModel) {
			idr.onDestroy();
		}
		destroyPlayers();
		EventBus.getDefault().unregister(this);
		// The receiver is unregistered only if it was registered.
		if (mNetworkChangeBroadcastReceiver != null) {
			unregisterReceiver(mNetworkChangeBroadcastReceiver);
		}
		mObserver.stopObserver();
		super.onDestroy();
	}

	/**
	 * Sizes both arrays by window count, but the loop stops at the shorter of the window count and
	 * the device list.
	 */
	private void initPlayer() {
		mMonitorPlayers = new MonitorPlayer[mWndCount];
		mIDRModel = new IDRModel[mWndCount];
		String[] devIds = new String[mWndCount];
		for (int i = 0; i < mWndCount; i++) {
			if (i >= mDevIds.length) {
				break;
			}
			// 回放时从另一个构造方法进入
			if (mReviewHandle != null) {// 回放
				mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i,
						mReviewHandle[i]);
			} else {// 播放
				mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i);
			}

			mMonitorPlayers[i].setOnPlayStateListener(this);
			mMonitorPlayers[i].setVideoBufferEndListener(this);
			mMonitorPlayers[i].setDirectionListener(this);
			mMonitorPlayers[i].setVideoPlayInfoListener(this);
			mMonitorPlayers[i].setFrameCallBack(this);
			mMonitorPlayers[i].setUpdateSurfaceViewListener(this);
			mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {

				@Override
				public void onUpdateUI() {
				}

				@Override
				public void OnCreateLinkResult(int i) {
					// 17 is handled as link success and 18 as failure; other codes are ignored.
					if (i == 17) {
						if (mDevTypes[0] == 21) {
							mIDRTalkHandler.removeCallbacksAndMessages(null);
							// Any earlier reminder is cancelled first, so only one 60-second
							// reminder is pending. It shows only if the selected player is still
							// talking when it fires.
							mIDRTalkHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mMonitorPlayers[mSurface
											.getSelectedId()].isTalking())
										Toast.makeText(
												getApplicationContext(),
												FunSDK.TS("Long_Time_Notice_Power_Consumption"),
												Toast.LENGTH_LONG).show();
								}
							}, 60000);
						}

						Log.d("zyy--------       ", "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(),
								"打开成功", Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					} else if (i == 18) {
						Log.d("zyy--------       ", "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(),
								"打开失败", Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						// On failure the talk is stopped and the intercom buttons and talking flag
						// are reset, so the next press starts a new talk.
						mMonitorPlayers[mSurface.getSelectedId()]
								.stopTalkByDoubleDirection();

						mBcIntercom.clearState();
						mBcIntercomScr.clearState();
						mMonitorPlayers[mSurface.getSelectedId()]
								.setTalking(false);

						int st_7_nType = DataCenter.Instance().GetDBDeviceInfo(
								mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType;
						// Type 21 devices also drop the pending reminder and turn audio and voice
						// back off.
						if (st_7_nType == 21) {
							mIDRTalkHandler.removeCallbacksAndMessages(null);
							mBcAudio.setBtnValue(0);
							mBcAudioScr.setBtnValue(0);
							mBcIntercomScr.clearState();
							mBcIntercom.clearState();
							mMonitorPlayers[mSurface.getSelectedId()]
									.setTalking(false);
							mMonitorPlayers[mSurface.getSelectedId()]
									.setVoice(false);
						}
					}
				}

				@Override
				public void OnVoiceOperateResult(int i, int j) {
					// The voice flag is set only for operation 1 with result 17.
					if (i == 1) {
						if (j == 17) {
							mMonitorPlayers[mSurface.getSelectedId()]
									.setVoice(true);
						}
					}
				}

				@Override
				public void OnCloseTalkResult(int i) {
				}

				@Override
				public boolean isPressed() {
					return false;
				}

			});
			mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
			mIDRModel[i].onResume();
			devIds[i] = mDevIds[i];
			// The intercom label is chosen only in single-window mode, and only when device info
			// is found.
			if (mWndCount == 1
					&& DataCenter.Instance().GetDBDeviceInfo(
							mMonitorPlayers[0].getCurrentPlayerDevId()) != null) {
				if (DataCenter.Instance().GetDBDeviceInfo(
						mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType == 21) {
					mBcIntercom.setTabText(FunSDK
							.TS("Double_direction_TalkBack"));
					mBcIntercomScr.setTabText(FunSDK
							.TS("Double_direction_TalkBack"));
				} else {
					mBcIntercom
							.setTabText(FunSDK.TS("monitor_intercom"));
					mBcIntercomScr
							.setTabText(FunSDK.TS("monitor_intercom"));
				}
			}
		}
		// The devices are registered once, after the loop, with the same ids given to the IDR
		// models.
		Define.addToPlayDevices(devIds);
		mSurface.bindingPlayer(mMonitorPlayers);
		mSurface.setOnMultiWndListener(this);
	}

	private int GetDefStreamType(String deviceSN, int type) {


		// Returns 1 when the device is not in the local search result, is not marked as fisheye,
		// and its type is none of 5, 9, 10, 17 or 21.
		if (FunSDK.DevIsSearched(deviceSN, new byte[244]) != 1
				&& !SPUtil.getInstance(this).getSettingParam("is_fish" + deviceSN, false)
				&& type != 10
				&& type != 9
				&& type != 17
				&& type != 5
				&& type != 21){
			return 1;

		}

		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The manifest meta-data value "Main" gives 0; any other value gives 1, and a lookup
			// failure gives 0.
			String nByStreamTypeString = appInfo.metaData.getString("STREAM_TYPE_IN_LAN");
			if(nByStreamTypeString.equals("Main")){
				return 0;
			}
			return 1;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Passing -1 matches no index, so every player is started. The same holds for pausePlayers and
	 * stopPlayers.
	 */
	private void startPlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				String optDeviceSN = mMonitorPlayers[i].GetOptDevSN();
				// Without saved stream choices the default from GetDefStreamType is used. Stream 0
				// sets the button to 1 and stream 1 sets it to 0. The buttons end up showing the
				// last player started.
				if (mRecordStreamType == null){

					int type = DataCenter.Instance()
							.GetDBDeviceInfo2(optDeviceSN).st_7_nType;
					if (GetDefStreamType(optDeviceSN, type) == 0){
						mBcChangeStream.setBtnValue(1);
						mBcChangeStreamScr.setBtnValue(1);
						mMonitorPlayers[i].start(0);
					}else {
						mBcChangeStream.setBtnValue(0);
						mBcChangeStreamScr.setBtnValue(0);
						mMonitorPlayers[i].start(1);
					}
				}else {
					Boolean bStream = mRecordStreamType.get(optDeviceSN);
					// A device with no saved choice is treated as false, so it starts on stream 1.
					if (bStream == null){
						bStream = false;
					}
					if (bStream) {
						mBcChangeStream.setBtnValue(1);
						mBcChangeStreamScr.setBtnValue(1);
						mMonitorPlayers[i].start(0);
					} else {
						mBcChangeStream.setBtnValue(0);
						mBcChangeStreamScr.setBtnValue(0);
						mMonitorPlayers[i].start(1);
					}
				}
			}
		}
	}

	private void pausePlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				mMonitorPlayers[i].pause();
			}
		}
	}

	private void stopPlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				mMonitorPlayers[i].stop();
			}
		}
	}

	private void destroyPlayers() {
		mBcMontage.onStop();
		mBcMontageScr.onStop();
		mBcAudio.setBtnValue(0);
		mBcAudioScr.setBtnValue(0);
		for (MonitorPlayer p : mMonitorPlayers) {
			p.destroy();
		}
	}

	// 双向对讲设备按下时切换对讲状态，其他设备按住时单向对讲
	private void talk(MotionEvent event) {
		try {

			// Auto-hide is turned off so the controls stay visible while talking.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mViewHideManager.setAutoHide(false);
				mViewHideManager.show();

				int st_7_nType = DataCenter.Instance()
						.GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType;

				if (st_7_nType == 21) {
					if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
						Log.d("zyy--------       ", "双向对讲开启");
						mBcAudio.setBtnValue(1);
						mBcAudioScr.setBtnValue(1);
						mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
						mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
						mBcIntercom.setUpGestureEnable(false);
						mBcIntercomScr.setUpGestureEnable(false);
						mBcIntercomScr.actionDown();
						mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
					} else {
						// With voice on, only the upload half is stopped; otherwise the whole
						// two-way talk is stopped.
						if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
							mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
						} else {
							mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
						}

						mIDRTalkHandler.removeCallbacksAndMessages(null);

						Log.d("zyy--------       ", "双向对讲关闭");
						mBcIntercom.clearState();
						mBcIntercomScr.clearState();
						mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
					}
				} else {

					 mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
					 Log.d("zyy--------       ", "单向对讲开启");
					 // The audio button shows 0 while half-duplex talk is held and goes back to 1
					 // on release.
					 mBcAudio.setBtnValue(0);
					 mBcAudioScr.setBtnValue(0);
				}

				// Orientation is locked to the current mode for the press. On release, sensor
				// rotation comes back only if system auto-rotate is on.
				if (!isFullScreen) {
					mBcSpread.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					mBcSpreadScr.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				int st_7_nType1 = DataCenter.Instance()
						.GetDBDeviceInfo(
								mMonitorPlayers[mSurface.getSelectedId()]
										.GetOptDevSN()).st_7_nType;
				if (st_7_nType1 != 21) {
					mViewHideManager.setAutoHide(false);
					mViewHideManager.show();
					mMonitorPlayers[mSurface.getSelectedId()]
							.stopTalkByHalfDuplex();
					Log.d("zyy--------       ", "单向对讲关闭");
					mBcAudio.setBtnValue(1);
					mBcAudioScr.setBtnValue(1);
				}

				if (getSystemSettingAccelerometer() == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				mBcSpread.setVisibility(View.GONE);
				mBcSpreadScr.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.feed_plan:
			Intent intent = new Intent(this, PetMonitorActivity.class);
			intent.putExtra("devIds",mDevIds);
			intent.putExtra("devTypes",mDevTypes);
			// The cast picks the int[] overload of putExtra for the null value.
			intent.putExtra("reviewHandles",(int[]) null);
			startActivity(intent);
			break;
		case R.id.low_lux:
			// Toggles LowLuxMode between 0 and 1, then sends the whole Camera.ParamEx bean to the
			// device.
			if (mCameraParamEx.LowLuxMode == 1) {
				mCameraParamEx.LowLuxMode = 0;
				mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
			} else {
				mCameraParamEx.LowLuxMode = 1;
				mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
			}
			FunSDK.DevSetConfigByJson(
					GetId(),
					GetCurDevId(),
					"Camera.ParamEx",
					HandleConfigData.getSendData(HandleConfigData.getFullName(
							"Camera.ParamEx", 0), "0x01", mCameraParamEx),
					DataCenter.Instance().nOptChannel, 5000, 1010);

			break;
		case R.id.mode_switch:
			// The mount is set to 1 on every press; the shape alternates between 0 and 5.
			mSwitchFishEyeView.getPlayer().setMount(1);
			if(isCommon){
				isCommon = false;
				mSwitchFishEyeView.getPlayer().setShape(0);

			}else{
				isCommon = true;
				mSwitchFishEyeView.getPlayer().setShape(5);
			}
			break;
		case R.id.monitor_montage:
		case R.id.monitor_montage_scr:
			montage();
			break;
		case R.id.popup_record: // 录像
			Intent intent2 = new Intent(this, PlayBackActivity.class);
			intent2.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
			intent2.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
			intent2.putExtra("idrStartPlay", 0);
			startActivity(intent2);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_album: // 相册
			openActivity(DeviceMediaActivity.class);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_cloud: // 云录像
			Intent intent3 = new Intent(this, CloudPlayBackActivity.class);
			intent3.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
			startActivity(intent3);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_cancel:
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.setting_open_time_rl:
			// TimeType records which of the four time fields the shared dialog was opened for.
			TimeType = 1;
			String openTime = mOpenTime.getText().toString().trim();
			// The text must read "HH:mm": for "07:30", hour is 7 and min is 30. Other text throws
			// NumberFormatException, which is not caught here.
			int min = Integer.parseInt(openTime.substring(3));
			int hour = Integer.parseInt(openTime.substring(0, 2));
			UpdateTimeUI(min, hour);
			dialog.show();
			break;
		case R.id.setting_close_time_rl:
			TimeType = 2;
			String closeTime = mCloseTime.getText().toString().trim();
			int mins = Integer.parseInt(closeTime.substring(3));
			int hours = Integer.parseInt(closeTime.substring(0, 2));
			UpdateTimeUI(mins, hours);
			dialog.show();
			break;
		case R.id.setting_open_time_rl_white_light:
			TimeType = 3;
			String openTime2 = mWhiteLightOpenTime.getText().toString().trim();
			int min2 = Integer.parseInt(openTime2.substring(3));
			int hour2 = Integer.parseInt(openTime2.substring(0, 2));
			UpdateTimeUI(min2, hour2);
			dialog.show();
			break;
		case R.id.setting_close_time_rl_white_light:
			TimeType = 4;
			String closeTime1 = mWhiteLightCloseTime.getText().toString()
					.trim();
			int mins1 = Integer.parseInt(closeTime1.substring(3));
			int hours1 = Integer.parseInt(closeTime1.substring(0, 2));
			UpdateTimeUI(mins1, hours1);
			dialog.show();
			break;
		case R.id.show_notice_message:
			// flag 1 shares mSharePath as a picture and flag 2 as a video; any other value does
			// nothing.
			if (flag == 1) {
				ShareToPlatform.getInstance(MonitorActivity.this)
						.sharePicture(mSharePath);
			}
			if (flag == 2) {
				ShareToPlatform.getInstance(MonitorActivity.this)
						.shareVideo(mSharePath);
			}
			break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_sure:
			setTime();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds {"Name":"OPFeedManual","SessionID":...,"OPFeedManual":{"Servings":count}}, with the
	 * body keyed by the command name.
	 */
	private void feedManual(int count) {
		JSONObject jsonRoot = new JSONObject();
		jsonRoot.put("Name", "OPFeedManual");
		jsonRoot.put("SessionID", "0x0000000002");

		JSONObject body = new JSONObject();
		body.put("Servings", count);

		jsonRoot.put("OPFeedManual", body);

		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2304, "OPFeedManual", -1,
				10000, jsonRoot.toString().getBytes(), -1, 0);

	}
}
