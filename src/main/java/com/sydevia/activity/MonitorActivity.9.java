package com.sydevia.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.data.WhiteLight;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;

public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener , VideoBufferEndListener, PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {

	public final Handler mHandler = new Handler();

	private MultiWinLayout mSurface;
	private MonitorPlayer[] mMonitorPlayers; 	// 多窗口
	private String[] mDevIds;					// 多个设备ID
	private int[] 	mDevTypes; 				// 多个设备类型
	private   IDRModel []  mIDRModel;

	private boolean isFullScreen = false;
	private WhiteLight mWhiteLight;
	public CameraFishEyeBean mFishEyeBean;
	private TextView mShowRate;
	private boolean mBeShowRate = false;
	private boolean isFishEye = false;

	private LinearLayout mControlLightLayout;
	private LinearLayout mWhiteLightLayout;

	private float mScale = 1f;

	private RelativeLayout.LayoutParams mWndLP;


	@Override
	public void OnPlayInfo(Message msg, MsgContent msgContent) {
		if(mBeShowRate){
			for (MonitorPlayer monitor : mMonitorPlayers) {
				// Only the player whose play handle sent this message updates the rate text.
				if(msgContent.sender == monitor.getlPlayHandle()){
					String str = msgContent.str ;
					String[] info = str.split(";");
					// The info string must hold exactly two ';' fields, the second being
					// "key=value". For "a;rate=2048", "2048" is parsed as a long and shown with
					// "/S" appended. A non-numeric value throws.
					if(info.length == 2){
						String rete = info[1].substring(info[1].indexOf("=")+1, info[1].length());
						mShowRate.setText(FileUtils.FormetFileSize(Long.parseLong(rete)) + "/S");
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The isPressed check ignores programmatic setChecked calls, so only a user touch toggles
		// the panels.
		if (buttonView.isPressed()) {
			if(buttonView.getId() == R.id.light_switch){
				if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
					if (mWhiteLightLayout.getVisibility() == View.GONE) {
						mWhiteLightLayout.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
						mWhiteLightLayout.setAnimation(anim);
						// The white light config is fetched once. The loading dialog ignores
						// outside touches until the reply arrives.
						if (mWhiteLight == null) {
							FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.WhiteLight", 1024, -1, 5000, 0);
							getLoadingDlg().show();
							getLoadingDlg().setCanceledOnTouchOutside(false);
						}
					} else {
						mWhiteLightLayout.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
						mWhiteLightLayout.setAnimation(anim);
					}
				} else  {                  //灯控
					if(mControlLightLayout.getVisibility() == View.GONE){
						mControlLightLayout.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
						mControlLightLayout.setAnimation(anim);

						// The capability is cached per device under "<devId>_LedAbility". At 0 it
						// is queried first and the FishEye config is not fetched.
						int ledAbility = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0);
						if(ledAbility == 0){
							FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024, 5000, HandleConfigData.getSendData("FishEyePlatform","0x01",null).getBytes() , 0, 0);
						}else {

							if (mFishEyeBean == null) {
								FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
								getLoadingDlg().show();
								getLoadingDlg().setCanceledOnTouchOutside(false);
							}
						}
					}else{
						mControlLightLayout.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
						mControlLightLayout.setAnimation(anim);
					}
				}
			}
		}
	}

	@Override
	public void onFrameCallBack(int frameRate) {

		// With the per-device 360 switch on, the window is square. Otherwise height is width
		// divided by mScale, so 1080 with mScale 1.5 gives 720.
		boolean isChecked = com.mobile.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_fish_sw_360"+GetCurDevId(),false);
		if (isChecked){
			isFishEye = true;
			mWndLP.height = (int)(mScreenWidth/1.0F);
		}else {
			isFishEye = false;
			mWndLP.height = (int)(mScreenWidth/(mScale * 1.0F));
		}
	}

	@Override
	public void updateCallBack() {
		// The frame rate is unused by onFrameCallBack, so -1 is passed.
		onFrameCallBack(-1);
	}

	@Override
	protected boolean initLoginMode(boolean isOnlyRemote) {
		return false;
	}


	class RotationObserver extends ContentObserver {
		ContentResolver mResolver;
		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = MonitorActivity.this.getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A value of 1 means auto-rotate is on. Otherwise the screen is locked to
					// portrait and full screen is left.
					if (MonitorActivity.this.getSystemSettingAccelerometer() == 1) {
						MonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						MonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isFullScreen = false;
						quitFullScreen();
					}
				}
			});
		}

		public void startObserver() {
			mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void stopObserver() {
			mResolver.unregisterContentObserver(this);
		}
	}


	private int getSystemSettingAccelerometer() {
		try {
			return Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// A missing setting counts as 0, which locks portrait.
			return 0;
		}
	}

	class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
		private boolean isInit = true;
		@Override
		public void onReceive(Context context, final Intent intent) {
			// This clears everything pending on the shared mHandler, including a posted rotation
			// update, so a burst of broadcasts runs only the last one.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The first run after this receiver is created is skipped, so only later
					// network changes restart playback.
					if (isInit) {
						isInit = false;
						return;
					}
					//获取手机网络状态
					ConnectivityManager cmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cmgr == null) return;
					NetworkInfo info = cmgr.getActiveNetworkInfo();                         //获取网络状态
					if (info != null) {
						// 网络已连接
						if (info.isConnected() && info.isAvailable()) {
							// Type 21 takes the single-device path: only index 0 is stopped,
							// logged out and restarted through its IDR model, and only while that
							// model is resumed.
							if (mDevTypes[0] == 21) {  //门铃设备
								mMonitorPlayers[0].stop();
								FunSDK.DevLogout(-1, mDevIds[0], 0);
								if (mIDRModel[0].isResumed()) {
									boolean isOnSuccess = mIDRModel[0].onRestart(mRestartCallBack);
									if (isOnSuccess) {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										mIDRModel[0].showWait(MonitorActivity.this);
									}
								}
							} else {
								// Every other type restarts every window's player in place.
								for (MonitorPlayer monitor : mMonitorPlayers) {
									monitor.stop();
									monitor.start();
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),FunSDK.TS("network_not_connected"),Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void changeViewScale1() {
    }


	private void changeViewScale4() {  }


	private void changeViewScale4(int id) {

	}

}
