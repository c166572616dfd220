/*
 * Asks for a device user name and password for the device whose serial DataCenter holds, and
 * displays that serial. OK saves the credentials locally with FunSDK and requests the SystemInfo
 * config. Config results then lead to a General.Location request, a time zone and time sync based
 * on the parsed location, and, on an OPTimeSetting result, the device naming screen. Back, from
 * either the key or the title bar, returns to MainActivity.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;

/**
 * 输入设置用户名及密码
 * 第一次验证密码
 */
public class InputDevicePsdActivity extends BaseActivity{

	private XTitleBar mTitle;
	private EditText mEtName;
	private UserPassEditText mEtPassword;
	private ButtonCheck mBcEye;
	private Button mBtnOk;
	private SDBDeviceInfo mDevInfo;
	private int errorNumber = 4;
	private String devName;
	private String devPsd;
	private HandleConfigData<Object> mConfigData;

	@Override
	protected boolean initLoginMode(boolean autoLogin) {
		return false;
	}

	@Override
	public void MyOnCreate(Bundle bundle) {
		setContentView(R.layout.activity_input_device_password);
		initView();
		initListener();
	}

	private void initView() {
		mTitle = findViewById(R.id.input_password_title);
		mEtName = findViewById(R.id.input_dev_name);
		mEtPassword = findViewById(R.id.input_dev_psd);
		mBcEye = findViewById(R.id.show_input_psd);
		mBtnOk = findViewById(R.id.input_devive_psd_ok);
		mBtnOk.setOnClickListener(this);
		TextView mDevSn = findViewById(R.id.show_sn);
		// The serial is the st_14_sSn field converted with G.ToString, the same value passed to
		// both calls in OnClicked.
		mDevSn.setText("SN: " + G.ToString(DataCenter.Instance().common.st_14_sSn));
	}

	private void initListener(){
		// The password field starts in the state selected by passing true, with the eye control
		// checked to match.
		SetShowPsd(R.id.input_dev_psd,true);
		mBcEye.Checked(true);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				openActivity(MainActivity.class);
				MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
			}
		});

		mBcEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
				SetShowPsd(R.id.input_dev_psd);
				return true;
			}
		});
		mConfigData = new HandleConfigData<>();
	}

	@Override
	public void OnClicked(int id) {
		if (id == R.id.input_devive_psd_ok) {
			devName = mEtName.getText().toString();
			devPsd = mEtPassword.getText().toString();
			// The wait indicator shown here is hidden in OnFunSDKResult only on an error or when
			// the location reply cannot be parsed.
			APP.ShowWait();
			FunSDK.DevSetLocalPwd(G.ToString(DataCenter.Instance().common.st_14_sSn), devName, devPsd);
			FunSDK.DevGetConfigByJson(GetId(), G.ToString(DataCenter.Instance().common.st_14_sSn), "SystemInfo", 1024, -1, 5000, 0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				openActivity(MainActivity.class);
				MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
			}
			break;
		}
		// Returns true for every key code, so no key reaches default handling; only back does
		// anything.
		return true;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if(msg.arg1 < 0){
			// Any negative arg1 hides the wait indicator and shows the error through ErrorManager.
			APP.DismissWait();
			ErrorManager.Instance().ShowError(msg.what,msg.arg1,msgContent.str,false);
			return 0;
		}

		switch (msg.what) {
			case 5129:{
				// Only a 5129 result naming OPTimeSetting moves on to SetDevNameActivity.
				if ("OPTimeSetting".equals(msgContent.str)) {
					openActivity(SetDevNameActivity.class);
				}
				break;
			}
			case 5128:{
				if ("General.Location".equals(msgContent.str)) {
					byte[] bytes = msgContent.pData;
					// The location reply is parsed into a LocationBean, which drives the time zone
					// sync; the time sync follows.
					if (mConfigData.getDataObj(G.ToString(bytes),
							LocationBean.class)) {
						LocationBean location = (LocationBean) mConfigData.getObj();
						syncDevTimeZone(GetId(), GetCurDevId(), location);
						syncDevTime(GetId(), GetCurDevId());
					} else {
						APP.DismissWait();
					}
				}else {
					// A 5128 result for any config other than General.Location triggers a
					// General.Location request for the current device.
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location", 1024, -1, 5000, 0);
				}
				break;
			}
		}
		return 0;
	}
}
