/*
 * Shows and edits a device's advanced recording and encoding settings: record mode, clip length,
 * pre-record time, main-stream resolution, frame rate, quality, audio and fisheye mode.
 * initConfigView registers ConfigView entries with a shared ConfigManager; some bind a widget to a
 * JSON field, others route a config's get or set to a private handler found by name through
 * FieldUtils.getDeclaredMethod. getConfig requests the configs. The get handlers fill widgets, and
 * the set handlers copy widget values back into the fetched beans when saveConfig runs. The
 * handlers share mEncodeCapability and mMinSubRes, so resolution and FPS limits apply only after
 * the capability reply has been stored.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.basic.G;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.config.MyConfig;
import com.sydevia.data.ConfigView;
import com.sydevia.entity.ResolutionInfo;
import com.sydevia.manager.ConfigManager;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.utils.FieldUtils;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.xinterface.OnConfigViewListener;

import java.util.ArrayList;
import java.util.List;

public class AdvanceSettingActivity extends BaseActivity implements OnConfigViewListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Keyed by this class name and the current device ID, and onDestroy releases it with the same
	 * class name.
	 */
	ConfigManager mConfigManager;
	private XTitleBar mTitle;
	/**
	 * Stays null until an EncodeCapability reply arrives, and every resolution and frame-rate
	 * limit calculation below reads it.
	 */
	private EncodeCapabilityBean mEncodeCapability;
	/**
	 * -1 means the smallest sub-stream resolution has not been computed yet;
	 * dealWithGetSimplifyEncode computes it once.
	 */
	private int mMinSubRes = -1;
	private ArrayList<Integer> mFishModeList;


	/**
	 * Views and listeners are set up before any config is requested, so replies always find their
	 * widgets in place.
	 */
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.devset_advanced_setting);

		initView();
		initConfigView();
		getConfig();
	}

	private void initView() {
		mTitle = findViewById(R.id.advanced_set_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				saveConfig();
			}
		});

		// Position 0 means always record and position 1 means never; the record handlers use the
		// same positions.
		InitSpinnerText(R.id.ad_record_mode, new String[] { FunSDK.TS("Func_Record_Always"),
				FunSDK.TS("Func_Record_Never") }, null);

		// The six labels are paired with values 1 to 6, and dealWithSetSimplifyEncode writes that
		// value straight into Quality.
		InitSpinnerText(R.id.ad_quality, new String[] { FunSDK.TS("Poor"), FunSDK.TS("Bad"),
				FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best") },
				new int[] { 1, 2, 3, 4, 5, 6 });

		// The touch listener lets onTouch rebuild the resolution list each time the spinner is
		// pressed.
		int[] spinners = { R.id.ad_record_mode, R.id.ad_resolution, R.id.ad_quality };
		for (int id : spinners) {
			Spinner spinner = (Spinner) findViewById(id);
			spinner.setOnTouchListener(this);
			spinner.setOnItemSelectedListener(this);
		}
		int[] seeks = { R.id.ad_fps, R.id.ad_video_clip, R.id.ad_prerecord };
		for (int id : seeks) {
			SeekBar seeker = (SeekBar) findViewById(id);
			seeker.setOnSeekBarChangeListener(this);
		}

	}

	/**
	 * Entries with id -1 and no field name bind no widget. The handler names passed as strings
	 * must match the private methods below by name and parameter type, because they are looked up
	 * reflectively.
	 */
	private void initConfigView() {
		mConfigManager = ConfigManager.getInstance(this, getClass().getName(),
				DataCenter.Instance().strOptDevID,this);
		// 帧率
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_fps, "FPS",
				"Simplify.Encode", 0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class,
				SimplifyEncodeBean.MainFormat.Video.class));
		// 视频质量
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_quality, "Quality",
				"Simplify.Encode", 0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class,
				SimplifyEncodeBean.MainFormat.Video.class));
		// 视频音频
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_video_audio, "AudioEnable",
				"Simplify.Encode", 0, SimplifyEncodeBean.class, SimplifyEncodeBean.MainFormat.class));
		// 获取EncodeCapability
		ConfigView view = new ConfigView(this, -1, null, "EncodeCapability",
				EncodeCapabilityBean.class);
		view.setGetMethod(this,
				FieldUtils.getDeclaredMethod(getClass(), "dealWithGetEncodeAbility", EncodeCapabilityBean.class));
		mConfigManager.addConfigView(view);
		// SimplifyEncode
		view = new ConfigView(this, -1, null, "Simplify.Encode", 0,
				SimplifyEncodeBean.class);
		view.setGetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithGetSimplifyEncode", List.class));
		view.setSetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithSetSimplifyEncode", List.class));
		mConfigManager.addConfigView(view);
		// Record
		view = new ConfigView(this, -1, null, "Record", 0, RecordParamBean.class);
		view.setGetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithGetRecordMode", List.class));
		view.setSetMethod(this, FieldUtils.getDeclaredMethod(getClass(), "dealWithSetRecordMode", List.class));
		mConfigManager.addConfigView(view);

		// 鱼眼模式
		mConfigManager.addConfigView(new ConfigView(this, R.id.ad_model, "Secene",
				"Camera.FishEye", CameraFishEyeBean.class));
	}

	/**
	 * Capability is requested before Simplify.Encode because the encode handler needs it to set
	 * limits. The FishEyePlatform reply is handled in onSuccess, which then requests
	 * Camera.FishEye.
	 */
	public void getConfig() {
		mConfigManager.updateConfig("EncodeCapability", -1, EncodeCapabilityBean.class, false);
		mConfigManager.updateConfig("Simplify.Encode", -1, SimplifyEncodeBean.class, false);
		mConfigManager.updateConfig("Record", -1, RecordParamBean.class, true);
		mConfigManager.sendCmd("FishEyePlatform", 1360, HandleConfigData.getSendData("FishEyePlatform","0x01",null),
				FishEyePlatformBean.class, true);
	}

	/**
	 * The Record and Simplify.Encode saves go through dealWithSetRecordMode and
	 * dealWithSetSimplifyEncode, which fill the beans from the widgets.
	 */
	private void saveConfig() {
		mConfigManager.saveConfig("Camera.FishEye", -1, false);
		mConfigManager.saveConfig("Record", 0, true);
		mConfigManager.saveConfig("Simplify.Encode", 0, true);
	}

	private void dealWithGetEncodeAbility(EncodeCapabilityBean bean) {
		if (bean != null) {
			mEncodeCapability = bean;
		}
	}

	/**
	 * Maps the device record mode onto the two spinner positions. ConfigRecord with a first mask
	 * of 7 gives position 0, and any other mask gives 1. ManualRecord gives 0, and any other mode
	 * gives 1.
	 */
	private void dealWithGetRecordMode(List<RecordParamBean> list) {
		if (list == null) {
			return;
		}

		RecordParamBean bean = list.get(0);
		if (bean.RecordMode.equals("ConfigRecord")) {
			SetValue(R.id.ad_record_mode, G.getIntFromHex(bean.Mask[0][0]) == 7 ? 0 : 1);
		} else if (bean.RecordMode.equals("ManualRecord")) {
			SetValue(R.id.ad_record_mode, 0);
		} else {
			SetValue(R.id.ad_record_mode, 1);
		}

		SetValue(R.id.ad_video_clip, bean.PacketLength);
		SetValue(R.id.ad_prerecord, bean.PreRecord);

		SetValue(R.id.ad_prerecord_tv, bean.PreRecord + FunSDK.TS("s"));
		SetValue(R.id.ad_video_clip_tv, bean.PacketLength + FunSDK.TS("m"));
	}

	/**
	 * Reverses the mapping in dealWithGetRecordMode. Position 0 writes ManualRecord with mask 7,
	 * and position 1 writes ConfigRecord with mask 6. Each of the seven days gets its first
	 * section set to the whole day. RecordMode is replaced only when the device sent one.
	 */
	private void dealWithSetRecordMode(List<RecordParamBean> list) {
		if (list == null) {
			return;
		}

		RecordParamBean bean = list.get(0);
		int tmp = GetIntValue(R.id.ad_record_mode);
		if (bean.RecordMode != null) {
			bean.RecordMode = tmp == 0? "ManualRecord" : "ConfigRecord";
		}

		for (int i = 0; i < 7; i++) {
			bean.Mask[i][0] = G.getHexFromInt(tmp == 1 ? 6 : 7);
			bean.TimeSection[i][0] = "1 00:00:00-24:00:00";
		}

		bean.PacketLength = GetIntValue(R.id.ad_video_clip);
		bean.PreRecord = GetIntValue(R.id.ad_prerecord);
	}

	/**
	 * At first the resolution spinner holds only the current resolution; onTouch builds the full
	 * list later. Without a stored capability the method stops there and the FPS limit is left
	 * unchanged.
	 */
	private void dealWithGetSimplifyEncode(List<SimplifyEncodeBean> list) {
		if (list == null) {
			return;
		}

		SimplifyEncodeBean bean = list.get(0);

		int resIndex = ResolutionInfo.GetIndex(bean.MainFormat.Video.Resolution);

		InitSpinnerText(R.id.ad_resolution,
				new String[] { GetResFromIndex(resIndex) },
				new int[] { ResolutionInfo.GetIndex(bean.MainFormat.Video.Resolution) });

		if (mEncodeCapability == null) {
			return;
		}
		if (mMinSubRes == -1) {
			initMinSubRes();
		}
		GetLastAbility(G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]), mMinSubRes, 25);
		// The seek bar runs from 0, so a maximum rate of 25 gives a range of 0 to 24.
		int rate = getMainMaxRate(GetIntValue(R.id.ad_resolution));
		((SeekBar) findViewById(R.id.ad_fps)).setMax(rate - 1);
	}

	/**
	 * Walks every main resolution bit in the mask. For each one it walks that resolution's
	 * sub-stream mask and keeps the index with the smallest GetResolutionSize in mMinSubRes. For
	 * example, a main mask of 0b101 examines only indices 0 and 2. If no bits match, mMinSubRes
	 * stays -1, and the same work runs again next time. The return value is always 0.
	 */
	private int initMinSubRes() {
		int mainRes = GetMainResMark();
		int tmpSize, minResSize = 0;
		int subrate;

		for (int i = 0; i < DevEncodeSetModel.N_RESOLUTION_COUNT; i++) {
			if ((1 << i & mainRes) == 0) {
				continue;
			}

			subrate = GetSubResMark(i);
			if (subrate == 0) {
				continue;
			}

			for (int j = 0; j < DevEncodeSetModel.N_RESOLUTION_COUNT; j++) {
				if ((1 << j & subrate) == 0) {
					continue;
				}

				tmpSize = GetResolutionSize(j);
				if (minResSize == 0 || minResSize > tmpSize) {
					minResSize = tmpSize;
					mMinSubRes = j;
				}
			}
		}
		return 0;
	}

	/**
	 * FPS is written before getNetRate runs, because the bit-rate calculation reads FPS from the
	 * bean. rate[4] and rate[5] are read after DevSDK.CheckSubResRate, which receives the array.
	 */
	private void dealWithSetSimplifyEncode(List<SimplifyEncodeBean> list) {
		if (list == null) {
			return;
		}

		SimplifyEncodeBean bean = list.get(0);

		// 设置分辨率
		int resIndex = GetIntValue(R.id.ad_resolution);
		bean.MainFormat.Video.Resolution = ResolutionInfo.GetString(resIndex);

		// 设置帧率
		bean.MainFormat.Video.FPS = GetIntValue(R.id.ad_fps);

		// 设置视频质量
		bean.MainFormat.Video.Quality = GetIntValue(R.id.ad_quality);

		// 设置码流
		int bitRate = getNetRate(GetIntValue(R.id.ad_resolution), GetIntValue(R.id.ad_quality), bean);
		bean.MainFormat.Video.BitRate = bitRate;
		// 设置视频音频
		bean.MainFormat.AudioEnable = GetIntValue(R.id.ad_video_audio) == 1 ? true : false;

		int[] rate = new int[6];

		// 检测码流是否超出，超出则降低副码流分辨率
		if (checkSubResRate(rate, resIndex, bean)) {
			bean.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(rate[4]);
			bean.ExtraFormat.Video.FPS = rate[5];
		}
	}

	/**
	 * Indices outside 0 to 19 return an empty label instead of reading the table.
	 */
	String GetResFromIndex(int index) {
		if (index < 0 || index >= 20) {
			return "";
		}

		return DevEncodeSetModel.s_res_str_0[index];
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void OnClicked(int eleid) {
		
	}

	/**
	 * Only cmd 1 shows a message. Record and Simplify.Encode show a save failure, and
	 * Camera.FishEye shows a mode-switch failure.
	 */
	@Override
	public void onFailed(String jsonName, int cmd) {
		System.out.println("println---------->>>>onFailed  jsonName: " + jsonName + "  configType: " + cmd);
		if (cmd == 1) {
			if (jsonName.equals("Record") || jsonName.equals("Simplify.Encode")) {
				Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
			} else if ("Camera.FishEye".equals(jsonName)) {
				Toast.makeText(this,FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A FishEyePlatform reply fills the mode spinner first and then loads Camera.FishEye into its
	 * widget. The extra layout is shown only for scenes 10 or 12, a device type other than 10, and
	 * a stored is_fish_hw flag for this device.
	 */
	@Override
	public void onSuccess(String jsonName, int cmd) {
		System.out.println("println---------->>>>onSuccess  jsonName: " + jsonName + "  configType: " + cmd);

		if ("FishEyePlatform".equals(jsonName)) {
			initFishEyeLayout((FishEyePlatformBean)mConfigManager.getConfig(jsonName));
			mConfigManager.updateConfigView("Camera.FishEye", -1, CameraFishEyeBean.class, true);
		} else if ("Camera.FishEye".equals(jsonName)) {
			CameraFishEyeBean mCameraFish = (CameraFishEyeBean)mConfigManager.getConfig("Camera.FishEye");
			if (mCameraFish != null && DataCenter.Instance().mDevType != 10
					&& (mCameraFish.Secene == 10 || mCameraFish.Secene == 12)
					&& SPUtil.getInstance(this).getSettingParam("is_fish_hw" + GetCurDevId(), false)) {
				findViewById(R.id.model_style).setVisibility(View.VISIBLE);
				findViewById(R.id.view_gone).setVisibility(View.VISIBLE);
			}
		} else if (cmd == 1) {
			if (jsonName.equals("Record") || jsonName.equals("Simplify.Encode")) {
				Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each mode index decoded from the platform mask becomes a spinner value, labelled from
	 * MyConfig.Fish_Mode.
	 */
	private void initFishEyeLayout(FishEyePlatformBean fishEye) {
		if (fishEye != null){
			mFishModeList = fishEye.getParseMask();
			String[] modeName = new String[mFishModeList.size()];
			int[] modeVal = new int[mFishModeList.size()];
			for (int i = 0; i < mFishModeList.size(); i++) {
				int index = mFishModeList.get(i);
				if (MyConfig.Fish_Mode.length > index){
					modeName[i] = MyConfig.Fish_Mode[index];
					modeVal[i] = index;
				}
			}
			InitSpinnerText(R.id.ad_model, modeName, modeVal);
		}
	}

	/**
	 * On press, this keeps only main resolutions that fit in the encode power left after reserving
	 * the smallest sub-stream at 25 fps. For example, a power of 1000 with a sub size of 10 leaves
	 * 750; at 25 fps a size of 20 costs 500 and is kept. It returns false so the spinner still
	 * opens.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.ad_resolution) {
				if (mEncodeCapability != null) {
					int lastRes = GetLastAbility(G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]), mMinSubRes, 25);
					int mainRes = GetMainResMark();
					UpdateResSpanner(R.id.ad_resolution, GetResMark(lastRes, GetIntValue(R.id.ad_fps), mainRes));
				}
			}
		}
		return false;
	}

	/**
	 * The power left after subtracting the cost of a resolution at offset frames per second.
	 */
	public int GetLastAbility(int encodePower, int resindex, int offset) {
		return encodePower - GetResolutionSize(resindex) * offset;
	}

	/**
	 * Indices from 0 to 20 read the s_fps table, and any index outside that range falls back to
	 * entry 0. That includes the -1 from an uncomputed mMinSubRes.
	 */
	public int GetResolutionSize(int resindex) {
		if (resindex < 0 || resindex > 20)
			return DevEncodeSetModel.s_fps[0];

		return DevEncodeSetModel.s_fps[resindex];

	}


	/**
	 * The first channel's hex mask is used; when it is zero, the first EncodeInfo mask is used. It
	 * returns 0 when no capability is stored.
	 */
	public int GetMainResMark() {
		if (mEncodeCapability != null) {
			int mainRes = G.getIntFromHex(mEncodeCapability.ImageSizePerChannel[0]);
			if (mainRes == 0) {
				mainRes = G.getIntFromHex(mEncodeCapability.EncodeInfo.get(0).ResolutionMask);
			}
			return mainRes;
		}
		return 0;
	}

	/**
	 * Bit i is kept only if it is set in nres and its size times lfps is no more than lres.
	 */
	public int GetResMark(int lres, int lfps, int nres) {
		int nReturn = 0;

		for (int i = 0; i <= 20; i++) {
			if ((1 << i & nres) == 0) {
				continue;
			}

			if (GetResolutionSize(i) * lfps <= lres) {
				nReturn |= 1 << i;
			}
		}
		return nReturn;
	}

	/**
	 * Two passes over bits 0 to 20 are needed, the first to size the arrays and the second to fill
	 * them. The previous selection value is restored after the spinner is rebuilt.
	 */
	void UpdateResSpanner(int nID, int nres) {
		int count = 0;
		for (int i = 0; i <= 20; i++) {
			if ((1 << i & nres) != 0) {
				count++;
			}
		}

		String[] info0 = new String[count];
		int[] info1 = new int[count];
		for (int i = 0, nIndex = 0; i <= 20; i++) {
			if ((1 << i & nres) != 0) {
				info0[nIndex] = GetResFromIndex(i);
				info1[nIndex] = i;
				nIndex++;
			}
		}
		int old = GetIntValue(nID);

		InitSpinnerText(nID, info0, info1);

		SetValue(nID, old);
	}

	/**
	 * Reads the sub-stream mask allowed with main resolution index; a zero falls back to the first
	 * CombEncodeInfo mask. It needs mEncodeCapability to be set.
	 */
	public int GetSubResMark(int index) {
		long subRes = G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][index]);
		if (subRes == 0) {
			subRes = G.getIntFromHex(mEncodeCapability.CombEncodeInfo.get(0).ResolutionMask);
		}
		return (int) subRes;
	}

	/**
	 * Combines channel 0's maximum encode power with the sub-stream mask for the chosen resolution
	 * to get the main stream's highest frame rate.
	 */
	public int getMainMaxRate(int nResIndex) {
		int mainRes = G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]);
		int subRes = G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][nResIndex]);
		return DevSDK.GetMainMaxRate(mainRes, subRes, nResIndex, 0);
	}

	public int getNetRate(int nres, int nQua, SimplifyEncodeBean SE) {
		return DevSDK.GetDefaultBitRate(getCaptureComp(SE.MainFormat.Video.Compression, SE), nres, nQua, SE.MainFormat.Video.GOP, SE.MainFormat.Video.FPS, 0, DataCenter.Instance().mDevType);
	}

	/**
	 * H.264 maps to 7, H.265 to 8, and any other codec to -1.
	 */
	public int getCaptureComp(String compression, SimplifyEncodeBean SE) {
		if (SE.MainFormat.Video.Compression.equals("H.264"))
			return 7;
		else if (SE.MainFormat.Video.Compression.equals("H.265"))
			return 8;
		else
			return -1;
	}

	/**
	 * Packs the six values that DevSDK.CheckSubResRate expects. An array that is null or shorter
	 * than 6 returns false without a check.
	 */
	public boolean checkSubResRate(int[] rate, int nRes, SimplifyEncodeBean SE) {
		if (rate != null && rate.length >= 6) {
			rate[0] = G.getIntFromHex(mEncodeCapability.MaxEncodePowerPerChannel[0]); // 主码流设备能力，
			rate[1] = G.getIntFromHex(mEncodeCapability.ExImageSizePerChannelEx[0][nRes]);// 副码流设备能力
			rate[2] = nRes; // 分辨率
			rate[3] = SE.MainFormat.Video.FPS;// 主码流帧数
			rate[4] = ResolutionInfo.GetIndex(SE.ExtraFormat.Video.Resolution);// 副码流类型
			rate[5] = SE.ExtraFormat.Video.FPS;// 副码流帧数

			if (DevSDK.CheckSubResRate(rate) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates each slider's text label with the matching unit while it is dragged.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.ad_fps:
				SetValue(R.id.ad_fps_tv, (progress + FunSDK.TS("f")));
				break;
			case R.id.ad_video_clip:
				SetValue(R.id.ad_video_clip_tv, (progress + FunSDK.TS("m")));
				break;
			case R.id.ad_prerecord:
				SetValue(R.id.ad_prerecord_tv, (progress + FunSDK.TS("s")));
				break;
		}
	}

	@Override
	protected boolean initLoginMode(boolean arg0) {
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Releases the configs and the listener under the same class-name key used in initConfigView.
	 */
	@Override
	public void onDestroy() {
		mConfigManager.removeConfig("Camera.FishEye");
		mConfigManager.removeConfig("Simplify.Encode");
		mConfigManager.removeConfig("Record");
		mConfigManager.removeConfig("Camera.FishEye");
		mConfigManager.removeListener(getClass().getName());
		super.onDestroy();
	}
}
