/*
 * Shows the alarm records of one day for a device, keeping only those linked to one sub-device. On
 * create it stops the alarm ring, takes the device serial from a push intent or from the shared
 * DataCenter, and clears a stored push counter. It then builds the list and sends one search for
 * 00:00:00 to 23:59:59 of mSearchDate. The reply arrives in OnFunSDKResult, which refills mList
 * from the returned JSON records and refreshes the adapter. Pull-to-refresh runs the same search
 * again.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.DetectionMsgAdapter;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmDetectionMsg extends BaseActivity implements MyListView.IXListViewListener{
	private XTitleBar title;
	private MyListView listView;
	private DetectionMsgAdapter adapter; 
	/**
	 * Set once to the current time in initView, so every search, refreshes included, covers the
	 * day the screen was opened.
	 */
	private Date mSearchDate;			//报警搜索时间
	private XPMS_SEARCH_ALARMINFO_REQ info;
	private List<AlarmInfo> mList;
	private String sn;
	private String subSn;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		//在这儿就要先停一下声音吧
		AlarmRingManager.getInstance(this).stopPlay();
		setContentView(R.layout.alarm_detection_msg_activity);
		// A push notification passes the serial under "sn_val". It is written into DataCenter so
		// that code reading strOptDevID sees this device.
		boolean isPushNoticeClick = getIntent().getBooleanExtra("push_notice", false);
		if (isPushNoticeClick) {
			sn = getIntent().getStringExtra("sn_val");
			DataCenter.Instance().strOptDevID = sn;
		} else {
			sn = DataCenter.Instance().strOptDevID;
		}
		subSn = getIntent().getStringExtra("subSn");
		// The key joins the serial and the sub-serial, e.g. sn "A1" and subSn "B2" give
		// "sensor_pushA1B2".
		SPUtil.getInstance(this).setSettingParam("sensor_push"+sn+subSn, 0);
		initView();
		initData();
	}
	
	private void initView() {
		title = (XTitleBar)findViewById(R.id.msg_title);
		listView = (MyListView)findViewById(R.id.msg_list_view);
		
		// Only pull-to-refresh is enabled, because one request fetches the whole day at once.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		title.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		
		mList = new ArrayList<AlarmInfo>();
		adapter = new DetectionMsgAdapter(this, mList);
		listView.setAdapter(adapter);

		//开始时间
		mSearchDate = new Date();
	}

	private void initData() {
		getLoadingDlg().show("");
		//开始查询
		info = new XPMS_SEARCH_ALARMINFO_REQ();
		// The request is filled field by field and then serialized with G.ObjToBytes for
		// MpsClient.
		G.SetValue(info.st_00_Uuid, sn);
		Calendar cal = Calendar.getInstance();
		cal.setTime(mSearchDate);
		info.st_02_StarTime.st_0_year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March comes back as 2 and is stored as 3.
		info.st_02_StarTime.st_1_month = cal.get(Calendar.MONTH) + 1;
		info.st_02_StarTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
		info.st_02_StarTime.st_4_hour = 0;
		info.st_02_StarTime.st_5_minute = 0;
		info.st_02_StarTime.st_6_second = 0;
		info.st_03_EndTime.st_0_year = cal.get(Calendar.YEAR);
		info.st_03_EndTime.st_1_month = cal.get(Calendar.MONTH) + 1;
		info.st_03_EndTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
		info.st_03_EndTime.st_4_hour = 23;
		info.st_03_EndTime.st_5_minute = 59;
		info.st_03_EndTime.st_6_second = 59;
		info.st_04_Channel = 0;
		info.st_06_Number = 0;
		MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(info), 0);
	}
	@Override
	public void OnClicked(int id) {
	}

	@Override
	protected boolean initLoginMode(boolean is_e_softap_config_mode) {
		return false;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		getLoadingDlg().dismiss();
		// Runs before the result checks, so the refresh header stops on errors as well as on
		// success.
		if (listView.isRefresh()) {
			listView.stopRefresh();
		}
		// This code is handled apart from other negative codes: it shows the same "no alarm info"
		// toast as an empty list instead of the generic error dialog.
		if (msg.arg1 == -222400) {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			return 0;
		}

		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}

		if (msg.what == 6003) {
			// The list is cleared in place because the adapter holds this same list object.
			if (null != mList && mList.size() > 0) {
				mList.clear();
			}
			// offset is a one-element array so that ArrayToString can return where it stopped
			// reading. That position becomes the start index for the next record.
			int[] offset = {0};
			int index = 0;
			// msgContent.arg3 is used as the number of records packed in pData.
			for (int i = 0; i < msgContent.arg3; i++) {
				String json = G.ArrayToString(msgContent.pData, index, offset);
				index = offset[0];

				AlarmInfo alarmInfo = new AlarmInfo();
				// If parsing fails, it is tried once more with a leading "{" added, which covers
				// records whose opening brace is missing.
				if (!alarmInfo.onParse(json)) {
					alarmInfo.onParse("{" + json);
				}
				if (alarmInfo.getLinkCenterExt() != null && alarmInfo.getLinkCenterExt().getSubSn().equals(subSn)){
					mList.add(alarmInfo);
				}
				//通道报警详情页才处理自己通道上的报警消息
			}
			// Also shows the toast when records came back but none matched subSn.
			if (mList.size() <= 0){
				Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}
		return 0;
	}

	@Override
	public void onRefresh() {
		// Only sends the request; the list changes later, when OnFunSDKResult handles the reply.
		initData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent for this activity stops the ring again; the list is not reloaded here.
		AlarmRingManager.getInstance(this).stopPlay();
	}
}
