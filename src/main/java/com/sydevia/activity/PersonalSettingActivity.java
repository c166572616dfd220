/*
 * Shows the personal settings screen: a change-password entry visible only for login type 1, a
 * clear-cache entry that shows the total cache size, and switches for hardware decoding and
 * G-sensor whose values are kept in SPUtil. init builds the views before initData loads stored
 * values into them. Clearing the cache empties the app cache, deletes the device-list and sort
 * cache files, clears the general preferences cache, sets one FunSDK integer attribute to 0, and
 * recomputes the size label. SDK results are ignored.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.SPUtil;

import java.io.File;

public class PersonalSettingActivity extends BaseActivity{

	private XTitleBar mTitle;
	private ListSelectItem mLsiNewPwd;
	private ListSelectItem mLsiClearBuffer, mLsiOpenDecode, mGSensorSwitch;

	// 是否支持硬件解码的标志
	private int isSupportHardDecoding = 0;
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_setting);
		init();
	}

	public void init(){
		initView();
		// initView must run first, because initData writes into mLsiClearBuffer, mLsiOpenDecode
		// and mGSensorSwitch, which initView assigns.
		initData();
	}
	
	public void initData(){
		mLsiClearBuffer.setRightText(getTotalCacheSize());
		// 是否支持硬件解码
		isSupportHardDecoding = SPUtil.getInstance(this).getSettingParam("device_decoding_type", 0);
		mLsiOpenDecode.setRightImage(isSupportHardDecoding);

		mGSensorSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));

	}
	
	/**
	 * 常用设置初始化
	 */
	public void initView() {
		mTitle = (XTitleBar) findViewById(R.id.personal_setting_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		// 修改密码
		mLsiNewPwd = (ListSelectItem) findViewById(R.id.personal_modify_psd);
		// The change-password row is shown only for login type 1. Its click reaches OnClicked,
		// because the activity is the listener.
		if (DataCenter.Instance().mLoginSType == 1) {
			SetViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
		} else {
			SetViewVisibility(R.id.personal_modify_psd, View.GONE);
		}
		// 清除缓存
		mLsiClearBuffer = (ListSelectItem) findViewById(R.id.personal_clear_cache);
		mLsiOpenDecode = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
		mGSensorSwitch = (ListSelectItem) findViewById(R.id.personal_gsensor_switch);

		mLsiNewPwd.setOnClickListener(this);
		mLsiClearBuffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.clearCache();
				// These are the same two files that getTotalCacheSize counts, so the label
				// recomputed after deletion no longer includes them.
				FileUtils.deleteFiles(new File(CacheUtil.getCacheDir(getApplicationContext()),
						CacheConfigUtil.getTempDeviceListCacheName()));
				FileUtils.deleteFiles(new File(CacheUtil.getCacheDir(getApplicationContext()),
						CacheConfigUtil.getSortCacheFileName()));
				SPUtil.getInstance(getApplicationContext()).clearGeneralCache();
				FunSDK.SetFunIntAttr(13,0);
				mLsiClearBuffer.setRightText(getTotalCacheSize());
				Toast.makeText(PersonalSettingActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
			}
		});
		mLsiOpenDecode.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
			@Override
			public void onClick(View view) {
				// Hardware decoding is enabled only when the switch value equals 1. The same value
				// is stored, so initData restores it next time.
				DecoderManaer.SetEnableHDec(1 == mLsiOpenDecode.getRightValue());
				SPUtil.getInstance(PersonalSettingActivity.this).setSettingParam("device_decoding_type", mLsiOpenDecode.getRightValue());
			}
		});
		mGSensorSwitch.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
			@Override
			public void onClick(View view) {
				// The G-sensor value is only stored here; nothing else is applied.
				SPUtil.getInstance(getApplication()).setSettingParam("gsensor_switch", mGSensorSwitch.getRightValue());
			}
		});
	}

	@Override
	public void OnClicked(int id) {
		if ( id == R.id.personal_modify_psd) {
			startActivity(new Intent(this, ModifyUserPwdActivity.class));
		}
	}
	
	private String getTotalCacheSize(){
		String info;
		long size;
		
		// The total is the MyApplication cache size plus, when the current login user is
		// non-empty, the sizes of the two cache files. Example: an app cache of 1000 bytes and
		// files of 200 and 300 give 1500, which FormetFileSize formats. With an empty user, only
		// the 1000 is counted.
		size = MyApplication.getCacheSize()
	            + (!DataCenter.Instance().getCurrentLoginUser().equals("") ? 
            		FileUtils.getFileOrFilesSize(new File(CacheUtil.getCacheDir(this), CacheConfigUtil.getTempDeviceListCacheName())) + FileUtils.getFileOrFilesSize(new File(CacheUtil.getCacheDir(this), CacheConfigUtil.getSortCacheFileName()))
            		: 0);
		
		info = FileUtils.FormetFileSize(size, 0);
		
		return info;
	}

	@Override
	public int OnFunSDKResult(final Message msg, MsgContent msgContent) {
		// Returns 0 for every message without acting on it.
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean isAutoLogin) {
		return false;
	}
}
