/*
 * Shows and edits a device's basic settings: status lamp, voice tip, mirror and flip, day-night
 * sensitivity, name and OSD title, network mode, language and turn speed. Loading is a chain of
 * asynchronous FunSDK requests driven by OnFunSDKResult. FbExtraStateCtrl is read first, then
 * AVEnc.VideoWidget, then Camera.Param, then System.NetWorkMode if supported, then the
 * MultiLanguage command, General.Location.Language and SystemInfo, each response issuing the next
 * request. Saving from the title bar sends several configs at once; the VideoWidget write reply
 * triggers a re-read that renders the OSD text into a dot bitmap, and the TitleDot reply renames
 * the device before network mode and language are written and the screen closes. The beans and
 * JSON objects kept in fields are shared by the load chain, the controls' listeners and the save
 * chain.
 */
package com.sydevia.devset;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.utils.Define;
import com.sydevia.utils.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @function 基本设置界面
 */

public class DevBasicSettingActivity extends BaseActivity
        implements ModifyNameDlg.OnSetDevNameListener, AdapterView.OnItemSelectedListener {
	private ListSelectItem mListLamp, mListName, mListMirror, mListFlip, mOperateSound;
	private ModifyNameDlg mModifyDlg;
	private XTitleBar mTitle;
	/**
	 * Lamp and voice-tip state read from FbExtraStateCtrl; stays null if that read fails, and
	 * saveConfig then skips writing it.
	 */
	private FbExtraStateCtrlBean mFbExtraStateInfo;
	/**
	 * First element of mCameraParamList, set by getConfig; mirror, flip and DncThr edits are
	 * written into it and sent back as Camera.Param.
	 */
	private CameraParamBean mCameraParamInfo;
	private List<CameraParamBean> mCameraParamList;
	/**
	 * Channel title captured on the first VideoWidget read; when non-null, the save chain goes
	 * through the OSD upload and device rename before language is written.
	 */
	private String mChannelTitleInfo;
	private TextView mTvOSD;
	/**
	 * Shared parser: getObj returns the result of the most recent getDataObj call, so each handler
	 * reads it right after parsing.
	 */
	private HandleConfigData<Object> mConfigData;
	private RelativeLayout mNetWorkLayout;
	private Spinner mNetWorkMode;
	/**
	 * Whole System.NetWorkMode response, kept so the spinner edits its LanOrWan field in place and
	 * the full object is written back.
	 */
	private JSONObject mNetWorkModeObject;
	private Spinner mDeviceLanguage;
	/**
	 * Whole General.Location.Language response; its one key is overwritten by the spinner or the
	 * language dialog, otherwise it is sent back unchanged.
	 */
	private JSONObject mDeviceLanguageObject;
	/**
	 * True until the first AVEnc.VideoWidget response is handled; afterwards any VideoWidget read
	 * uploads the OSD bitmap instead of continuing the load chain.
	 */
	private boolean isGetConfig = true;
	private boolean hasLed = true;
	private RelativeLayout mLanguagerl;
	private TextView mDeviceLanguageText;
	private AlertDialog mDialog;

	private Spinner mSpeedTurnRound;//转向设置
	private SystemInfoBean mSystemInfoBean;
	private boolean is360VR;

	/**
	 * Raw language names from the MultiLanguage reply; index i matches spinner position i and
	 * dialog row i, and they are translated only for display.
	 */
	private  String[] SpinnerText ;
	private VideoWidgetBean mVideoWidgetBean;
	/**
	 * Reused between uploads while the OSD view keeps the same size.
	 */
	private SDK_TitleDot mTitleDot;
	private SeekBar mDeviceImageSensibility;
	private TextView mSensibilityValue;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_basic);
		initView();
		initData();
	}

	@Override
	protected boolean initLoginMode(boolean mode) {
		return false;
	}

	/**
	 * Set by a touch on the turn-speed spinner, so only user-driven selections are stored;
	 * programmatic SetValue calls leave the stored speed alone.
	 */
	private boolean isUserSelected = false;

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.basic_set_title);
		mListLamp = (ListSelectItem) findViewById(R.id.set_open_lamp);
		mListName = (ListSelectItem) findViewById(R.id.set_dev_name);
		mListMirror = (ListSelectItem) findViewById(R.id.set_flip_lr);
		mListFlip = (ListSelectItem) findViewById(R.id.set_flip_ud);
		mTvOSD = (TextView) findViewById(R.id.osd_tv);
		mNetWorkLayout = (RelativeLayout) findViewById(R.id.network_mode_rl);
		mNetWorkMode = (Spinner) findViewById(R.id.network_mode);
		mSpeedTurnRound = (Spinner) findViewById(R.id.speed_turn_round);
		mDeviceLanguage = (Spinner) findViewById(R.id.device_language);
		mDeviceLanguageText = (TextView) findViewById(R.id.device_language_text);
		mLanguagerl = (RelativeLayout) findViewById(R.id.device_language_rl);
		mLanguagerl.setOnClickListener(this);
		mOperateSound= findViewById(R.id.set_open_voice);
		mDeviceImageSensibility = (SeekBar)findViewById(R.id.device_Image_Sensibility_seekBar);
		mSensibilityValue = (TextView)findViewById(R.id.sensibility_value);

		// Initial lamp visibility from the device type; the ability check below runs later and
		// overrides it.
		mListLamp.setVisibility(Define.IsSupportDeviceLight(DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType) ? View.VISIBLE : View.GONE);
		hasLed = Define.IsSupportDeviceLight(DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType);

		Log.d("apple-dev","--name:"+DataCenter.Instance().snName);
		mListName.setRightText(DataCenter.Instance().snName);
		mListName.setRightTextColor(getResources().getColor(com.ui.libs.R.color.theme_color_new));
		if(FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportStatusLed") >0)
			mListLamp.setVisibility(View.VISIBLE);
		else
			mListLamp.setVisibility(View.GONE);
		if(FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
			mOperateSound.setVisibility(View.VISIBLE);
		}else {
			mOperateSound.setVisibility(View.GONE);
		}
		if(FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
			findViewById(R.id.device_Image_Sensibility_Rl).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.device_Image_Sensibility_Rl).setVisibility(View.GONE);
		}


		initListener();

		// Device types 10 and 17, and devices flagged is_fish_sw_360 in preferences, get no mirror
		// or flip rows.
		if (DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType == 10
				|| DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType == 17) {
			mListMirror.setVisibility(View.GONE);
			mListFlip.setVisibility(View.GONE);
		}
		if (SPUtil.getInstance(DevBasicSettingActivity.this).getSettingParam("is_fish_sw_360"
				+ GetCurDevId(), false)) {
			mListMirror.setVisibility(View.GONE);
			mListFlip.setVisibility(View.GONE);
		}

		// 网络模式
		InitSpinnerText(R.id.network_mode, new String[]{FunSDK.TS("Wan"), FunSDK.TS("Lan")},
				new int[]{0, 1});
		// Both spinners share onItemSelected, which tells them apart by view id; the seek bar
		// reports to this activity's SeekBar callbacks.
		mNetWorkMode.setOnItemSelectedListener(this);
		mDeviceLanguage.setOnItemSelectedListener(this);
		mDeviceImageSensibility.setOnSeekBarChangeListener(this);

		// 转身速度
		InitSpinnerText(R.id.speed_turn_round, new String[]{FunSDK.TS("Slow"),
						FunSDK.TS("Normal"), FunSDK.TS("Fast")},
				new int[]{0, 1, 2});
		// Stores the chosen speed per device under turn_around_speed plus the device id; the
		// position is stored directly since the values are 0 to 2.
		mSpeedTurnRound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Clearing the flag after one save means later programmatic selections are ignored
				// until the user touches the spinner again.
				if (isUserSelected) {
					SPUtil.getInstance(getApplicationContext())
							.setSettingParam("turn_around_speed" + GetCurDevId(), i);
					isUserSelected = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		mSpeedTurnRound.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the spinner still handle the touch and open its dropdown.
				isUserSelected = true;
				return false;
			}
		});
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				DevBasicSettingActivity.this.finish();
			}
		});
		// Saving is started only from the title bar's right button.
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				saveConfig();
			}
		});

		mListName.setOnClickListener(this);
	}

	/**
	 * Starts the load chain; the loading dialog stays up until a later step in OnFunSDKResult
	 * dismisses it.
	 */
	private void initData() {
		getLoadingDlg().show();
		mConfigData = new HandleConfigData<>();
		// 获取补充灯状态
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl",
				1024, -1, 5000, 0);
	}

	// 初始化数据
	private void getConfig() {
		// Skipped when is360VR is set or no Camera.Param list was parsed, leaving mirror, flip and
		// sensitivity untouched.
		if (null != mCameraParamList && !is360VR) {
			mCameraParamInfo = mCameraParamList.get(0);
			// PictureMirror and PictureFlip are hex strings, converted to ints for each row's
			// right-image state.
			int piCtrl =  G.getIntFromHex(mCameraParamInfo.PictureMirror);
			int piBarrel =  G.getIntFromHex(mCameraParamInfo.PictureFlip);
			mListMirror.setRightImage(piCtrl);
			mListFlip.setRightImage(piBarrel);
			// Maps DncThr to the seek bar: DncThr 30 gives (50 - 30) / 4 = 5; values not of the
			// form 50 - 4k lose precision, e.g. 31 gives 19 / 4 = 4, which onStopTrackingTouch
			// would turn back into 34.
			mDeviceImageSensibility.setProgress((50 - mCameraParamInfo.DncThr) / 4);
		}
		// The VideoWidget title replaces the cached name and is drawn into the OSD view so its
		// width is set before any bitmap upload.
		if (mChannelTitleInfo != null && mChannelTitleInfo.length() > 0) {
			Log.d("apple-dev","--name1:"+mChannelTitleInfo);
			mListName.setRightText(mChannelTitleInfo);
			setOSDName(mChannelTitleInfo);
		}
		if (mFbExtraStateInfo != null) {
			int ison = mFbExtraStateInfo.getIson();
			mListLamp.setRightImage(ison);
			mOperateSound.setRightImage(mFbExtraStateInfo.getPlayVoiceTip());
		}

	}

	/**
	 * Sends every loaded config at once; replies come back through OnFunSDKResult, where the
	 * VideoWidget reply drives the OSD upload, rename, network-mode and language writes.
	 */
	private void saveConfig() {
		getLoadingDlg().show(FunSDK.TS("Saving"));
		if (mFbExtraStateInfo != null) {
			mFbExtraStateInfo.setIson(mListLamp.getRightValue());
			mFbExtraStateInfo.setPlayVoiceTip(mOperateSound.getRightValue());
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "FbExtraStateCtrl",
					mConfigData.getSendData("FbExtraStateCtrl", mFbExtraStateInfo), -1,
					5000, 0);
		}
		// Writes the list items' states back as hex strings before sending.
		if (mCameraParamInfo != null  && !is360VR) {
			mCameraParamInfo.PictureMirror = G.getHexFromInt(mListMirror.getRightValue());
			mCameraParamInfo.PictureFlip = G.getHexFromInt(mListFlip.getRightValue());
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.Param",
					mConfigData.getSendData(getFullName("Camera.Param"), mCameraParamInfo), 0,
					5000, 0);
		}
		// Sent on every save; its reply re-reads VideoWidget when a channel title was loaded,
		// which starts the OSD and rename chain.
		FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
				mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean), 0,
				5000, 0);

		// Language is written here only when no channel title exists; otherwise it is written
		// later in the 5005 or network-mode reply branches.
		if(mDeviceLanguageObject != null && mChannelTitleInfo == null){
			Log.d("apple-save-congif","lang:"+ mDeviceLanguageObject.toJSONString());
			FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", mDeviceLanguageObject.toJSONString(), 0,
					5000, 0);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Any negative result for FbExtraStateCtrl hides the lamp row and continues loading with
		// VideoWidget rather than closing the screen.
		if("FbExtraStateCtrl".equals(msgContent.str) && (msg.arg1 < 0
				|| msg.arg1 == -400009 || msg.arg1 == -11406)){
			mListLamp.setVisibility(View.GONE);
			Log.d("apple-DEV_GET_JSON","--123--CFG_FbExtraStateCtrl---"+GetCurDevId());
			FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
					1024, 0, 5000, 0);
			return 0;
		}else if("Camera.Param".equals(msgContent.str)  && msg.arg1 < 0){
			mListMirror.setVisibility(View.GONE);
			mListFlip.setVisibility(View.GONE);
			getLoadingDlg().dismiss();
			getConfig();
			return 0;
		} else if (msg.arg1 == -11401) {
			getLoadingDlg().dismiss();
			Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
			finish();
			return 0;
		}

		switch (msg.what) {
			// Posts MessageEvent(2, device id) on the EventBus, then continues the save chain:
			// network mode first, otherwise language, otherwise the screen closes.
			case 5005: {
				Log.d("apple",G.ToString(msgContent.pData)+"----set---SYS_CHANGEDEVINFO---");
				EventBus.getDefault().post(new MessageEvent(2, GetCurDevId()));
				if(mNetWorkModeObject != null) {
					FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),
							"System.NetWorkMode", mNetWorkModeObject.toJSONString(), 0,
							5000, 0);
				}else if(mDeviceLanguageObject != null){
					FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", mDeviceLanguageObject.toJSONString(), 0,
							5000, 0);
				}
				else {
					getLoadingDlg().dismiss();
					Toast.makeText(this, FunSDK.TS("Save_Success"),
							Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
			case 5131: {
				// Reply to the TitleDot bitmap upload: renames the device record using the name in
				// the list item.
				if (msgContent.str.equals("TitleDot")) {
					Log.d("apple",G.ToString(msgContent.pData)+"----set---TitleDot---");
					SDBDeviceInfo dev = DataCenter.Instance().GetDBDeviceInfo(GetCurDevId());
					if (dev == null) {
						getLoadingDlg().dismiss();
						break;
					}
					// Mac and DMZ port are copied from a clone back onto the record, and the
					// channel is cleared before the whole struct is serialized.
					SDBDeviceInfo oldDdev = (SDBDeviceInfo) dev.clone();
					dev.st_0_Devmac = oldDdev.st_0_Devmac;
					dev.setChannel(null);
					dev.st_6_nDMZTcpPort = oldDdev.st_6_nDMZTcpPort;
					Log.d("apple-dev","--name:3");
					G.SetValue(dev.st_1_Devname, mListName.getRightText());
					FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(dev), "", "", 0);
				} else if ("MultiLanguage".equals(msgContent.str)) {
					Log.d("apple",G.ToString(msgContent.pData)+"----set---DEVICE__SUPPORT_LANGUAGE---");
					// The reply holds a MultiLanguage array; a missing payload or an empty array
					// hides the language row.
					JSONArray languages = msgContent.pData == null ? null
							: (JSONArray) JSON.parseObject(G.ToString(msgContent.pData)).get("MultiLanguage");
					if (languages != null && languages.size() > 0) {
						int[] values = new int[languages.size()];
						// Spinner values are positions 0 to n-1, so onItemSelected can index
						// SpinnerText by position, while the shown names are translated labels.
						SpinnerText = languages.toArray(new String[languages.size()]);
						String[] names = new String[languages.size()];
						for (int i = 0; i < languages.size(); i++) {
							values[i] = i;
							names[i] = FunSDK.TS(SpinnerText[i]);
						}
						InitSpinnerText(R.id.device_language, names, values);
						findViewById(R.id.device_language_rl).setVisibility(View.VISIBLE);
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", 1024, -1, 5000, 0);
					} else {
						LoadingDialog.getInstance(this).dismiss();
						findViewById(R.id.device_language_rl).setVisibility(View.GONE);
						// Without languages, the chain skips straight to SystemInfo and fills the
						// controls.
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
						getConfig();
					}
				}
				break;
			}
			case 5128:
				// A read with no payload, for any config, closes the screen.
				if(msgContent.pData == null) {
					getLoadingDlg().dismiss();
					Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
					finish();
					break;
				}
				// Both parse success and failure move on to VideoWidget; only a correctly typed
				// bean shows the lamp row.
				if ("FbExtraStateCtrl".equals(msgContent.str)) {
					if (mConfigData.getDataObj(G.ToString(msgContent.pData),
							FbExtraStateCtrlBean.class)) {
						Log.d("apple-DEV_GET_JSON","CFG_FbExtraStateCtrl"+G.ToString(msgContent.pData)+"----------");
						if (mConfigData.getObj() instanceof FbExtraStateCtrlBean) {
							mFbExtraStateInfo = (FbExtraStateCtrlBean) mConfigData
									.getObj();
							mListLamp.setVisibility(View.VISIBLE);
						} else {
							mListLamp.setVisibility(View.GONE);
						}
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
								1024, 0, 5000, 0);
					} else {
						mListLamp.setVisibility(View.GONE);
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
								1024, 0, 5000, 0);
					}
				}
				if ("Camera.Param".equals(msgContent.str)) {
					if (mConfigData.getDataObj(G.ToString(msgContent.pData),
							CameraParamBean.class)) {
						// The parsed object is taken as a list; getConfig uses its first element.
						mCameraParamList = (List<CameraParamBean>) mConfigData
								.getObj();
						Log.d("apple","-------CAMERA_PARAM---");

						// Network mode is read only when the device reports the ability; otherwise
						// the chain jumps to the language list command.
						if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportNetWorkMode") > 0) {
							FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
									"System.NetWorkMode", 1024, -1, 5000, 0);
						} else{
							FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
									1360, "MultiLanguage",
									-1, 5000, null, 0, 0);
						}
					} else {
						Toast.makeText(this,
								FunSDK.TS("Analyze_Config_Failed"),
								Toast.LENGTH_LONG).show();
						finish();
					}
				}

				if ( "AVEnc.VideoWidget".equals(msgContent.str) ) {
					if (mConfigData.getDataObj(G.ToString(msgContent.pData),
							VideoWidgetBean.class)) {
						mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
						Log.d("apple-dev","--name:5");
						mListName.setRightText(mVideoWidgetBean.getChannelTitle().getName());
						// Reads after the first one (i.e. after a save) render mTvOSD's text into
						// a bitmap and upload it as TitleDot instead of continuing the load.
						if (!isGetConfig) {
							byte[] data = XUtils.getPixelsToDevice(mTvOSD);
							// Without bitmap data no TitleDot is sent.
							if (data == null) {
								break;
							}
							if (null == mTitleDot || mTitleDot.st_0_width != (short) mTvOSD.getWidth()
									|| mTitleDot.st_1_height != (short) mTvOSD.getHeight()) {
								// Created again whenever the size changes; its size fields are refreshed on every upload.
								mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
							}
							G.SetValue(mTitleDot.st_3_pDotBuf, data);
							mTitleDot.st_0_width = (short)mTvOSD.getWidth();
							mTitleDot.st_1_height = (short)mTvOSD.getHeight();
							FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1050,
									"TitleDot", 1024, 5000,
									G.ObjToBytes(mTitleDot), -1,0);
							break;
						}

						if (msgContent.pData != null) {
							Log.d("apple-dev-bas","CFG1:"+G.ToString(msgContent.pData));
							// The second parse of the same payload as a String only checks that it
							// parses; the title itself comes from the bean.
							if (mConfigData.getDataObj(G
											.ToString(msgContent.pData),
									String.class)) {
								mChannelTitleInfo = mVideoWidgetBean.getChannelTitle().getName();
								Log.d("apple-dev-bas","CFG2:"+mChannelTitleInfo);
								// Clearing the flag switches later VideoWidget replies to the
								// upload path.
								isGetConfig = false;
								FunSDK.DevGetConfigByJson(GetId(),
										GetCurDevId(),
										"Camera.Param", 1024,
										-1, 5000, 0);
							} else {
								getLoadingDlg().dismiss();
								Toast.makeText(
										this,
										FunSDK.TS("Analyze_Config_Failed"),
										Toast.LENGTH_LONG).show();
								finish();
							}
						} else {
							Toast.makeText(this,
									FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						getLoadingDlg().dismiss();
						Toast.makeText(this,
								FunSDK.TS("Analyze_Config_Failed"),
								Toast.LENGTH_LONG).show();
						finish();
					}

				}


				if ("System.NetWorkMode".equals(msgContent.str)) {
					Log.d("apple","-------NETWORK_MODE---");
					if (null != msgContent.pData && msgContent.pData.length > 0) {
						// Keeps the whole object; Wan selects position 0, Lan position 1, and any
						// other value leaves the spinner as it is.
						mNetWorkModeObject = (JSONObject) JSON.parse(G.ToString(msgContent.pData));
						JSONObject  mNetSystemNetWorkMode = (JSONObject) mNetWorkModeObject.get("System.NetWorkMode");
						String lanOrWan = mNetSystemNetWorkMode.getString("LanOrWan");
						if ("Wan".equals(lanOrWan)) {
							mNetWorkMode.setSelection(0);
						}

						else if ("Lan".equals(lanOrWan)) {
							mNetWorkMode.setSelection(1);
						}

						FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
								1360, "MultiLanguage",
								-1, 5000, null, 0, 0);
					} else {
						getLoadingDlg().dismiss();
						Toast.makeText(this,
								FunSDK.TS("Analyze_Config_Failed"),
								Toast.LENGTH_LONG).show();
						finish();
					}
				}
				else if ("General.Location.Language".equals(msgContent.str)) {
					Log.d("apple","-------DEVICE_LANGUAGE---");
					if (null != msgContent.pData && msgContent.pData.length > 0) {
						LoadingDialog.getInstance(this).dismiss();
						mDeviceLanguageObject = JSON.parseObject(G.ToString(msgContent.pData));
						String lang = mDeviceLanguageObject.getString("General.Location.Language");
						mDeviceLanguageText.setText(FunSDK.TS(lang));
						// Selects the spinner row whose raw name equals the device's current
						// language; with no match the selection is unchanged.
						if(SpinnerText != null){
							for(int i =0;i <SpinnerText.length;i++){
								if(SpinnerText[i].equals(lang)){
									mDeviceLanguage.setSelection(i);
									break;
								}
							}
						}
						// SystemInfo decides whether the turn-speed row shows; getConfig fills the
						// other controls from the beans loaded so far.
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
						getConfig();
					} else {
						getLoadingDlg().dismiss();
						Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
						finish();
					}
				}
				if ("SystemInfo".equals(msgContent.str)) {
					Log.d("apple","-------SYSTEM_INFO---");
					if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
						mSystemInfoBean = (SystemInfoBean) mConfigData.getObj();
						if (mSystemInfoBean != null) {
							if (DeviceTypeUtil.IsTurnRoundDevice(mSystemInfoBean)) {
								findViewById(R.id.speed_turn_round_rl).setVisibility(View.VISIBLE);
								// Restores the stored speed for this device, defaulting to
								// position 1, the Normal entry.
								SetValue(R.id.speed_turn_round, SPUtil.getInstance(getApplicationContext()).
										getSettingParam("turn_around_speed" + GetCurDevId(), 1));
							} else {
								findViewById(R.id.speed_turn_round_rl).setVisibility(View.GONE);
							}
						} else {
							findViewById(R.id.speed_turn_round_rl).setVisibility(View.GONE);
						}

						getLoadingDlg().dismiss();
					} else {
						getLoadingDlg().dismiss();
						Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 5129:
				// Reply to the VideoWidget write: with a channel title, VideoWidget is read again,
				// and its handler now uploads the OSD bitmap because isGetConfig is false.
				if ("AVEnc.VideoWidget".equals(msgContent.str)) {
					Log.d("apple","----set-1--CFG_WIDEOWIDGET---");
					if (mChannelTitleInfo != null) {
						FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
								1024, 0, 5000, 0);
						Log.d("apple",G.ToString(msgContent.pData)+"----set-2--CFG_WIDEOWIDGET---");
					}
				} else if ("System.NetWorkMode".equals(msgContent.str)) {
					Log.d("apple","----set---NETWORK_MODE---");
					if(mDeviceLanguageObject != null) {
						FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "General.Location.Language", mDeviceLanguageObject.toJSONString(), 0,
								5000, 0);
					}else {
						getLoadingDlg().dismiss();
						Toast.makeText(this, FunSDK.TS("Save_Success"),
								Toast.LENGTH_LONG).show();
						finish();
					}
				} else if ("General.Location.Language".equals(msgContent.str)) {
					Log.d("apple",G.ToString(msgContent.pData)+"----set---DEVICE_LANGUAGE---");
					getLoadingDlg().dismiss();
					Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
					finish();
				}
				break;

			default:
				break;
		}
		return 0;
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
			case R.id.device_language_rl:
				// Builds a list dialog of translated names; dataname holds, per row, a map from
				// translated name to raw name so a click can recover the raw value.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = LayoutInflater.from(this);
				final View v = inflater.inflate(com.ui.libs.R.layout.lan_dialog, null);
				builder.setView(v);
				final List<HashMap<String, Object>> data = new ArrayList<>();
				final List<HashMap<String, Object>> dataname = new ArrayList<>();
				for (String task : SpinnerText) {
					HashMap<String, Object> map = new HashMap<>();
					HashMap<String, Object> mapname = new HashMap<>();
					map.put("lanName", FunSDK.TS(task));
					mapname.put(FunSDK.TS(task),task);
					data.add(map);
					dataname.add(mapname);
				}

				final ListView lv = (ListView) v.findViewById(com.ui.libs.R.id.lv_lan);
				SimpleAdapter adapter = new SimpleAdapter(this, data,
						R.layout.list_layout, new String[]{"lanName"},
						new int[]{R.id.tv_title});
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
											int arg2, long arg3) {
						TextView messageText = (TextView) view
								.findViewById(R.id.tv_title);
						// Looks up row arg2's map by the clicked translated text to get the raw
						// language name; only the JSON and the label change, and the device is
						// written on save.
						mDeviceLanguageObject.put("General.Location.Language", dataname.get(arg2).get(messageText.getText()));
						mDeviceLanguageText.setText(messageText.getText());
						mDialog.dismiss();
					}
				});
				mDialog = builder.create();
				mDialog.show();
				break;
			case R.id.set_dev_name: {
				// The dialog reports the new name back through onSetDevName.
				mModifyDlg = new ModifyNameDlg(this, mListName.getRightText());
				mModifyDlg.setDevNameListener(this);
				mModifyDlg.show();
			}
		}

	}

	@Override
	public void onSetDevName(String devName) {
		Log.d("apple-dev","--name:4");
		mListName.setRightText(devName);
		if(mVideoWidgetBean != null)
			mVideoWidgetBean.getChannelTitle().setName(devName);
		setOSDName(devName);
	}

	// 设置osd
	private void setOSDName(String osd) {
		mTvOSD.setText(osd);
		Paint p = mTvOSD.getPaint();
		float width = p.measureText(osd);
		int widthi = (int)width;
		// Rounds the view width up to a multiple of 8: a measured 61.3 gives 61 % 8 = 5 and a
		// width of 61.3 + 3 = 64.3, set as 64; a measured 64.0 stays 64.
		int mod = widthi % 8;
		if(mod != 0) {
			mTvOSD.setWidth((int)(width + 8 - mod));
		}else{
			mTvOSD.setWidth(widthi);
		}
		findViewById(R.id.osd_tv).requestLayout();//能够及时通知系统重新进行view布局
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
							   long id) {
		// Only edits the loaded JSON objects; selections made before the matching response arrives
		// change nothing.
		if (null != mNetWorkModeObject && arg0.getId() == R.id.network_mode) {
			if (position == 0) {
				JSONObject wan = (JSONObject) mNetWorkModeObject.get("System.NetWorkMode");
				wan.put("LanOrWan", "Wan");
			} else if (position == 1) {
				JSONObject lan = (JSONObject) mNetWorkModeObject.get("System.NetWorkMode");
				lan.put("LanOrWan", "Lan");
			}
		} else if (null != mDeviceLanguageObject && arg0.getId() == R.id.device_language) {
			if(SpinnerText != null) {
				mDeviceLanguageObject.put("General.Location.Language", SpinnerText[position]);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.device_Image_Sensibility_seekBar:
				// Shows the raw progress, not the DncThr value it maps to.
				mSensibilityValue.setText(String.valueOf(progress));
				break;
			default:
				break;
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
			case R.id.device_Image_Sensibility_seekBar:
				if (mCameraParamInfo != null) {
					// Converts progress back to DncThr only when the touch ends: progress 5 gives
					// 50 - 20 = 30; the value reaches the device on save.
					mCameraParamInfo.DncThr = (50 - seekBar.getProgress() * 4);
					Log.d(TAG,String.valueOf(mCameraParamInfo.DncThr));
				}
				break;

			default:
				break;
		}
	}
}
