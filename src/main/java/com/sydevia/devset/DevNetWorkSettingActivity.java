/*
 * Lets the user move a device between hotspot (AP) mode and router mode, and pick the router
 * network it should join. MyOnCreate wires the views and chooses the starting mode from whether
 * the phone is joined to a device hotspot. It also asks the SDK for the device's NetWork.Wifi
 * config, and the reply in OnFunSDKResult fills the SSID and password fields. scanWifi scans on a
 * pool thread, stores the filtered list in DataCenter and signals mHandler on the main thread,
 * which refreshes the list and closes the loading dialog. Saving either sends an AP switch command
 * or opens QuickConfigResultActivity; a RESULT_OK from that screen closes this one.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkWifi;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.APBaseActivity;
import com.sydevia.activity.QuickConfigResultActivity;
import com.sydevia.adapter.WifiListAdapter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class DevNetWorkSettingActivity extends APBaseActivity implements
		AdapterView.OnItemClickListener {

	protected ListView mListView;
	protected ImageView mRefreshWifi;
	protected TextView mWifiName;
	protected EditText mWifiPassword;
	protected ButtonCheck showPassword;
	protected Button Save;
	protected CheckBox mAPSetting;
	protected CheckBox mRouterSetting;
	protected LinearLayout mRouterLayout;
	protected TextView mCurrentModel;
	protected TextView mAPModelTip;
	private WifiListAdapter mAdapter;
	protected XTitleBar mTitleBar;
	private Handler mHandler;
	/**
	 * Last NetWork.Wifi config parsed from the device; here it is only read to fill the name and
	 * password fields.
	 */
	private NetworkWifi mNetworkWifi;
	private DeviceWifiManager mWifiManager;
	/**
	 * Set in MyOnCreate and again on a router-mode save from whether the phone is on a device
	 * hotspot. onStart does not recompute it.
	 */
	private boolean linkDeviceByAP = false;
	/**
	 * Scan entry that matches the typed SSID at save time, or null when the current scan has no
	 * such entry; passed on to QuickConfigResultActivity as wifiResult.
	 */
	private ScanResult mScanResult;
	/**
	 * Tags the QuickConfigResultActivity launch, so onActivityResult closes this screen only for
	 * that result.
	 */
	private static final int requestCode = 0x100;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_network_setting);
		mTitleBar = (XTitleBar) findViewById(R.id.network_setting_title);
		mListView = (ListView) findViewById(R.id.wifi_list);
		mRefreshWifi = (ImageView) findViewById(R.id.wifi_refresh);
		mWifiName = (TextView) findViewById(R.id.wifi);
		mWifiPassword = (EditText) findViewById(R.id.wifi_psd);
		showPassword = (ButtonCheck) findViewById(R.id.psd_show);
		mAPSetting = (CheckBox) findViewById(R.id.ap_setting);
		mRouterSetting = (CheckBox) findViewById(R.id.router_setting);
		mCurrentModel = (TextView) findViewById(R.id.current_model);
		Save = (Button) findViewById(R.id.save);
		mRouterLayout = (LinearLayout) findViewById(R.id.router_layout);
		mAPModelTip = (TextView) findViewById(R.id.AP_model_tip);
		mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				refreshWifi();
			}
		});
		mAPSetting.setOnClickListener(this);
		mRefreshWifi.setOnClickListener(this);
		mWifiManager = DeviceWifiManager.getInstance(this);
		// Clearing the shared list first makes the adapter start empty rather than show a list
		// left by an earlier screen; the handler swaps in fresh results.
		DataCenter.Instance().mWifiList = null;
		mAdapter = new WifiListAdapter(DataCenter.Instance().mWifiList,
				this);
		mListView.setAdapter(mAdapter);
		// Runs on the main thread and is the only place scan results reach the adapter. Message 0
		// means a filtered list is ready in DataCenter, and message 1 means the scan found
		// nothing; both close the loading dialog that scanWifi opened.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						mAdapter.updateData(DataCenter.Instance().mWifiList);
						LoadingDialog.getInstance(DevNetWorkSettingActivity.this)
								.dismiss();
						break;
					case 1:
						LoadingDialog.getInstance(DevNetWorkSettingActivity.this)
								.dismiss();
						break;
					default:
						break;
				}
			}
		};
		mListView.setOnItemClickListener(this);
		showPassword
				.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

					@Override
					public boolean onButtonClick(ButtonCheck view, boolean checked) {
						// A null transformation means the text is shown in plain form, so each
						// press flips the field between masked and plain.
						if (mWifiPassword.getTransformationMethod() == null) {
							mWifiPassword
									.setTransformationMethod(new PasswordTransformationMethod());
						} else {
							mWifiPassword.setTransformationMethod(null);
						}
						return true;
					}
				});
		Save.setOnClickListener(this);
		mAPSetting.setOnClickListener(this);
		mRouterSetting.setOnClickListener(this);
		// Being joined to a device hotspot means the phone talks to the device directly, so AP
		// mode is preselected and the router fields are hidden; otherwise router mode is
		// preselected.
		if (DeviceWifiManager.isXMDeviceWifi(mWifiManager.getSSID())) {
			mCurrentModel.setText(FunSDK.TS("Current_link_model_ap"));
			mRouterLayout.setVisibility(View.GONE);
			mAPModelTip.setVisibility(View.VISIBLE);
			mAPSetting.setChecked(true);
			linkDeviceByAP = true;
		} else {
			mCurrentModel.setText(FunSDK.TS("Current_link_model_router"));
			mRouterSetting.setChecked(true);
			mRouterLayout.setVisibility(View.VISIBLE);
			mAPModelTip.setVisibility(View.GONE);
			linkDeviceByAP = false;
		}
		showPassword.Checked(true);
		SetShowPsd(R.id.wifi_psd, true);
		// Reads the device's current Wi-Fi settings. The reply is handled under 5128 in
		// OnFunSDKResult and fills the SSID and password fields.
		FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "NetWork.Wifi",1024,-1, 5000, 0);
	}


	@Override
	public void OnClicked(int id) {
		switch (id) {
			case R.id.wifi_refresh:
				scanWifi(DeviceWifiManager.SCAN_ROUTER);
				break;
			// The two mode boxes act as a radio pair: whichever one is clicked, the other takes
			// the opposite state, and either the router fields or the AP tip is shown to match.
			case R.id.ap_setting:
				if (mAPSetting.isChecked()) {
					mRouterSetting.setChecked(false);
					mRouterLayout.setVisibility(View.GONE);
					mAPModelTip.setVisibility(View.VISIBLE);
				} else {
					mRouterSetting.setChecked(true);
					mRouterLayout.setVisibility(View.VISIBLE);
					mAPModelTip.setVisibility(View.GONE);
				}
				break;
			case R.id.router_setting:
				if (mRouterSetting.isChecked()) {
					mAPSetting.setChecked(false);
					mRouterLayout.setVisibility(View.VISIBLE);
					mAPModelTip.setVisibility(View.GONE);
				} else {
					mAPSetting.setChecked(true);
					mRouterLayout.setVisibility(View.GONE);
					mAPModelTip.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.save:
				// In AP mode, after the user confirms, this sends {Name: OPNetModeSwitch,
				// OPNetModeSwitch: {Action: ToAP}} as a general command; the loading dialog stays
				// up until an SDK reply closes it.
				if (mAPSetting.isChecked()) {
					XMPromptDlg.onShow(this, FunSDK.TS("AP_model_tip"),
							FunSDK.TS("cancel"), FunSDK.TS("confirm"), null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LoadingDialog.getInstance(
											DevNetWorkSettingActivity.this).show();
									JSONObject root = new JSONObject();
									JSONObject child = new JSONObject();
									child.put("Action", "ToAP");
									root.put("Name", "OPNetModeSwitch");
									root.put("OPNetModeSwitch", child);
									FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
											1450, "OPNetModeSwitch", 0, 5000,
											root.toJSONString().getBytes(), 0,
											0);
								}
							});
					break;
				} else if (mRouterSetting.isChecked()) {
					if (!mWifiName.getText().equals("")) {
						XMPromptDlg.onShow(this,
								FunSDK.TS("Switch_link_model_router"),
								FunSDK.TS("cancel"), FunSDK.TS("confirm"), null,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final String ssid = mWifiName.getText().toString();
										String psd = mWifiPassword.getText().toString();
										// Looks up the typed SSID in the phone's scan results. An
										// SSID that was typed or loaded from config but is absent
										// from the scan gives null, which skips both the password
										// conversion and the band check.
										mScanResult = mWifiManager.getCurScanResult(ssid);
										if (mScanResult != null) {
											// When the helper reports type 3 and the password is
											// 10 or 26 characters long, the password is converted
											// with asciiToString. Only the copy saved under
											// wifi_pwd_<ssid> uses the converted value; the intent
											// extras and Available_Network_Password keep the text
											// as typed.
											int type = XUtils.getEncrypPasswordType(mScanResult.capabilities);
											if (type == 3 && (psd.length() == 10 || psd.length() == 26)) {
												psd = XUtils.asciiToString(psd);
											}
										}
										// ScanResult frequency is in MHz, so this refuses 5 GHz
										// networks: 5180 is rejected here, while 2437 passes.
										if (mScanResult != null && mScanResult.frequency > 4900 && mScanResult.frequency < 5900) {
											Toast.makeText(getApplicationContext(), FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
											return;
										}
										linkDeviceByAP = DeviceWifiManager.isXMDeviceWifi(mWifiManager.getSSID());
										if (linkDeviceByAP) {
											FunSDK.DevSetLocalPwd("192.168.10.1", "admin",
													FunSDK.DevGetLocalPwd(GetCurDevId()));
										}
										Intent config = new Intent(DevNetWorkSettingActivity.this,
												QuickConfigResultActivity.class);
										SPUtil.getInstance(getApplicationContext())
												.setSettingParam("Available_Network_SSID", mWifiName.getText().toString());
										SPUtil.getInstance(getApplicationContext())
												.setSettingParam("Available_Network_Password", mWifiPassword.getText().toString());
										config.putExtra("WifiName", mWifiName.getText().toString());
										config.putExtra("password", mWifiPassword.getText().toString());
										config.putExtra("wifiResult", mScanResult);
										config.putExtra("AP_CONFIG_NETWORK_MODE", true);
										config.putExtra("linkDeviceByAP", linkDeviceByAP);
										config.putExtra("fromActivity", "DevNetWorkSettingActivity");
										SPUtil.getInstance(DevNetWorkSettingActivity.this).setSettingParam("wifi_pwd_" + ssid, psd);
										// Started for a result so that a RESULT_OK coming back
										// closes this screen as well.
										startActivityForResult(config,requestCode);
									}
								});
					} else {
						Toast.makeText(
								getApplicationContext(),
								FunSDK.TS("Enter_link_wifi"),
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// Reached only when neither mode box is checked.
					Toast.makeText(
							getApplicationContext(),
							FunSDK.TS("Select_switch_model"),
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen starts again, so the mode label follows any hotspot change
		// made elsewhere and the list is rescanned.
		if (DeviceWifiManager.isXMDeviceWifi(mWifiManager.getSSID())) {
			mCurrentModel.setText(FunSDK.TS("Current_link_model_ap"));
		} else {
			mCurrentModel.setText(FunSDK.TS("Current_link_model_router"));
		}
		scanWifi(DeviceWifiManager.SCAN_ROUTER);
	}

	@Override
	public void onNetWorkState(NetworkInfo.DetailedState state, int level, String SSID, String extraInfo) {

	}

	@Override
	protected boolean initLoginMode(boolean loginMode) {
		return false;
	}

	@Override
	public boolean isDevAPToRouter() {
		return false;
	}

	@Override
	public void onIsWiFiAvailable(boolean enable) {

	}

	/**
	 * Turns Wi-Fi on if needed, shows the loading dialog, then scans off the main thread. The
	 * worker keeps only entries outside 4900–5900 MHz, publishes them through DataCenter and
	 * signals mHandler. When both the list and getWifiNumber are empty, it sends message 1 so that
	 * only the dialog is closed.
	 */
	public void scanWifi(final int wifiType) {
		// 打开WiFi
		if (!getWiFiManager().isWiFiEnabled()) {
			getWiFiManager().openWifi();
		}
		LoadingDialog.getInstance(this).show(FunSDK.TS("Scanning_WiFi"));
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
			public void run() {
				super.run();
				getWiFiManager().startScan(wifiType, 3000);
				ArrayList<ScanResult> wifis = (ArrayList<ScanResult>) getWiFiManager()
						.getWifiList();
				if (wifis.size() == 0
						&& getWiFiManager().getWifiNumber() == 0) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				List<ScanResult> allList = new ArrayList<>();
				for (ScanResult scanResult : wifis) {
					if (scanResult.frequency > 4900 && scanResult.frequency < 5900) {
						continue;
					}
					allList.add(scanResult);
				}
				// Written on the worker thread and read by the handler after message 0, so the
				// list must be assigned before the message is sent.
				DataCenter.Instance().mWifiList = allList;
				mHandler.sendEmptyMessage(0);
			}
		}, 4);
	}


	private void refreshWifi() {
		scanWifi(DeviceWifiManager.SCAN_ROUTER);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Any negative arg1 is an error: the dialog is closed and ErrorManager shows it, so the
		// cases below see only non-negative results.
		if (msg.arg1 < 0) {
			LoadingDialog.getInstance(this).dismiss();
			ErrorManager.Instance().ShowError(msg.what, msg.arg1,
					msgContent.str, true);
			return 0;
		}
		switch (msg.what) {
			// Closes the dialog. Only arg1 == 1 counts as success, which stops the SDK's Wi-Fi
			// config, reports success and leaves the screen.
			case 5127:
				LoadingDialog.getInstance(this).dismiss();
				if (msg.arg1 == 1) {
					FunSDK.DevStopWifiConfig();
					Toast.makeText(getApplicationContext(),
							FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what,msg.arg1,msgContent.str, true);
				}
				break;
			case 5131:
				Toast.makeText(getApplicationContext(),
						FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 5128:
				// Only the NetWork.Wifi config requested in MyOnCreate is used here. An empty
				// payload, or data that fails to parse, leaves the fields unchanged.
				if ("NetWork.Wifi".equals(msgContent.str)) {
					if(msgContent.pData != null && msgContent.pData.length > 0){
						HandleConfigData<NetworkWifi> wifi = new HandleConfigData<NetworkWifi>();
						if (wifi.getDataObj(G.ToString(msgContent.pData), NetworkWifi.class)) {
							mNetworkWifi = (NetworkWifi) wifi.getObj();
							mWifiName.setText(mNetworkWifi.getSSID());
							mWifiPassword.setText(mNetworkWifi.getKeys());
						}
					}
				}
				break;
		}
		return 0;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.wifi_list) {
			String name = ((ScanResult) mAdapter.getItem(position)).SSID;
			// Choosing a device hotspot switches the phone to that hotspot instead of filling the
			// form. Any other network fills the SSID and recalls the password last saved under
			// wifi_pwd_<ssid>, or an empty string if none was saved.
			if (DeviceWifiManager.isXMDeviceWifi(name)) {
				getAPSwitch().RouterToDevAP(((ScanResult) mAdapter.getItem(position)).SSID, false);
			} else {
				mWifiName.setText(((ScanResult) mAdapter.getItem(position)).SSID);
                mWifiPassword.setText(SPUtil.getInstance(this).getSettingParam("wifi_pwd_" + mWifiName.getText().toString(), ""));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the config screen launched with requestCode, returning RESULT_OK, closes this
        // screen; every result is still passed on to the base class.
        if (requestCode == DevNetWorkSettingActivity.requestCode && resultCode == Activity.RESULT_OK) {
			finish();
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
}
