/*
 * Settings screen for one doorbell device, whose connection and battery state are handled by
 * IDRModel. Once the model reports a connection, the screen requests the device's "Alarm.PIR"
 * config, then the WeChat alarm state, and fills the switches from the replies. Taps open
 * sub-screens or send a toggle request, and every SDK reply comes back to OnFunSDKResult keyed by
 * msg.what. Shared state is mAlarmFirObject (read on connect, edited and sent back on toggle) and
 * mBatteryStorageResult (taken from the intent or EventBus, used by the SD card check). onDestroy
 * unregisters from EventBus, and when the screen was opened with idrStartPlay 1 it also queues the
 * device to sleep.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.LowPowerPrompt;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AuthorizesEntity;
import com.sydevia.entity.UserInfoEntity;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as a password-resend listener; its onSendMsg re-runs initData.
 */
public class DoorBellSettingActivity extends BaseActivity implements PwdErrorManager.OnRepeatSendMsgListener {
	private XTitleBar mTitle;
    private ListSelectItem mListBasic;//Basic Settings
    private ListSelectItem mListPsd;//Password management
    private ListSelectItem mListStorage;//Memory card management
    private ListSelectItem mListGeneral;//General
	private ListSelectItem mDeveloperSetting;//Developer settings
	private CheckBox mCbWeChatAlarm;
	/**
	 * Whole PIR config as the device returned it, with the editable fields inside a nested object
	 * keyed by the value of its own "Name" field; null until a 5128 reply parses, and the body
	 * trigger switch refuses to send while it is null.
	 */
	private JSONObject mAlarmFirObject;
	private IDRModel mIDRModel;
	private static final String TAG = "zyy------";
	/**
	 * Seeded from the "storage" extra and replaced by each BatteryStorageResult event; while null,
	 * checkSDCard falls back to the model's last storage status.
	 */
	private BatteryStorageResult mBatteryStorageResult;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_doorbell_setting);
		initView();
		initData();
		// Registering before the model starts means storage events posted during connection are
		// already received.
		EventBus.getDefault().register(this);
		mIDRModel = new IDRModel(this, 21, GetCurDevId());
		mIDRModel.onCreate(mCreateCallBack);
	}

	/**
	 * Held in a field because passError's retry passes the same callback again, so every
	 * successful reconnection triggers a fresh PIR fetch.
	 */
	private CallBack<Boolean> mCreateCallBack =new CallBack<Boolean>(){
		@Override
		public void onSuccess(Boolean bGrpState) {
			// Battery info is requested only when the group state is true and the screen was
			// opened with idrStartPlay 1; the PIR config request that follows runs on every
			// success, and its reply arrives as 5128.
			if(bGrpState&&getIntent().getIntExtra("idrStartPlay", 0)==1){
				mIDRModel.receiveBatteryInfo(new LowPowerPrompt(DoorBellSettingActivity.this, mIDRModel.getSN()));
			}
			//Get the status of the body triggered alarm
			FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Alarm.PIR", 1024, 0, 5000, 0);
		}
		@Override
		public void onFail(int error) {
			getLoadingDlg().dismiss();
		}

		@Override
		public void onError(Message msg, MsgContent msgContent) {
			getLoadingDlg().dismiss();
			// Code -11301 opens the password dialog so the user can retry; any other error only
			// shows a toast.
			if (msg.arg1 == -11301){
				passError(msg);
			}else{
				Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void passError(Message msg) {
		XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {

			@Override
			public void onSendMsg(int action) {
				// Retries with the same callback; the loading dialog is shown only when onCreate
				// returns true.
				if (mIDRModel.onCreate(mCreateCallBack)){
					getLoadingDlg().show(FunSDK.TS("Searching"));
				}
			}
		});
	}

	private void initView() {
		mTitle = findViewById(R.id.dev_set_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});

		mListBasic = (ListSelectItem) findViewById(R.id.basic_set);//Basic Settings
		mListPsd = (ListSelectItem) findViewById(R.id.psd_manage);//Password management
		mListStorage = (ListSelectItem) findViewById(R.id.storage_manage);//Memory card management
		mListGeneral = (ListSelectItem) findViewById(R.id.general);//General
		mDeveloperSetting = (ListSelectItem)findViewById(R.id.developer_setting);//Developer settings
		mCbWeChatAlarm = (CheckBox) findViewById(R.id.cbWeChatAlarm);
		mCbWeChatAlarm.setOnClickListener(this);
		findViewById(R.id.body_trigger_switch).setOnClickListener(this); //Body triggered alarm
		findViewById(R.id.Open_alarm_switch).setOnClickListener(this);
		mListBasic.setOnClickListener(this);
		mListPsd.setOnClickListener(this);
		mListStorage.setOnClickListener(this);
		mListGeneral.setOnClickListener(this);
		mDeveloperSetting.setOnClickListener(this);
	}

	private void initData() {
		// Integer.MIN_VALUE marks a missing extra; any other value, including 0 or a negative one,
		// builds a result.
		int storage = getIntent().getIntExtra("storage",Integer.MIN_VALUE);
		if (storage != Integer.MIN_VALUE){
			mBatteryStorageResult =new BatteryStorageResult(storage);
		}
		// This dialog stays up until the 5128 reply or an error path dismisses it.
		LoadingDialog.getInstance(this).show();
		// Push switch starts from the per-device "device_push_" preference (default false), which
		// the 6000 and 6001 replies rewrite.
		boolean isOpen = SPUtil.getInstance(this)
				.getSettingParam("device_push_"+GetCurDevId(), false);
		Log.d(TAG, "open  : " + isOpen);
		((CheckBox)findViewById(R.id.Open_alarm_switch)).setChecked(isOpen);
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		// The loading dialog is shown only when onRestart returns true; success dismisses it and
		// re-requests battery info if the screen was opened with idrStartPlay 1.
		if (mIDRModel.onRestart(new CallBack() {
			@Override
			public void onSuccess(Object result) {
				getLoadingDlg().dismiss();
				if(getIntent().getIntExtra("idrStartPlay", 0)==1){
					mIDRModel.reReceiveBatteryInfo(new LowPowerPrompt(DoorBellSettingActivity.this, mIDRModel.getSN()));
				}
			}
			@Override
			public void onFail(int error) {
			}

			@Override
			public void onError(Message msg, MsgContent msgContent) {
				getLoadingDlg().dismiss();
				if (msg.arg1 == -11301){
					passError(msg);
				}else{
					Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
				}
			}
		})){
			getLoadingDlg().show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mIDRModel.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mIDRModel.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Only for screens opened with idrStartPlay 1: stop play, queue the device for sleep and
		// publish its wake state, with STATE_WAKING replaced by 10003 before posting.
		if(getIntent().getIntExtra("idrStartPlay", 0)==1){
			Define.exitPlayDevices(GetCurDevId());
			IDRModel.addToSleepQueue(this, GetCurDevId());
            int state = mIDRModel.getWeakUpState();
            if (state == IDRModel.STATE_WAKING){
                state = 10003;
            }
			EventBus.getDefault().post(new IDRStateResult(GetCurDevId(),state));
		}
		// Runs last so getWeakUpState above is read before the model is cleared.
		mIDRModel.clear();
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.general:
			startActivity(new Intent(this, DevAboutSettingActivity.class));
			break;
		case R.id.basic_set:
			startActivity(new Intent(this, IDRBasicSettingActivity.class));
			break;
		case R.id.psd_manage:
			startActivity(new Intent(this, DevPsdManageActivity.class));
			break;
		case R.id.developer_setting://Developer settings
            startActivity(new Intent(this,DeveloperActivity.class));
            break;
		case R.id.storage_manage:
			// The storage screen opens only when checkSDCard reports a card present.
			if(!checkSDCard())return;
			startActivity(new Intent(this, DevStorageSettingActivity.class));
			break;
		case R.id.Open_alarm_switch:
			LoadingDialog.getInstance(this).show();
			CheckBox cb = (CheckBox)findViewById(R.id.Open_alarm_switch);
			// The click has already flipped the box, so its new state picks link or unlink; the
			// 6000 and 6001 handlers reverse the box on failure and otherwise store the new state
			// in the device_push preference.
			if(cb.isChecked()){//open
				MpsClient.LinkDev(GetId(), GetCurDevId(), G.ToString(DataCenter.Instance().
					GetDBDeviceInfo(GetCurDevId()).st_4_loginName), FunSDK.DevGetLocalPwd(GetCurDevId()), 0);
			}else{//Close
				MpsClient.UnlinkDev(GetId(), GetCurDevId(),0 );
			}
			break;
		case R.id.body_trigger_switch:
			// Sets Enable inside the nested object and sends the whole config back, answered by
			// 5129. For example, with Name "Alarm.PIR",
			// {"Name":"Alarm.PIR","Alarm.PIR":{"Enable":false}} goes out with Enable equal to the
			// box.
			if(mAlarmFirObject != null){
				JSONObject obj = mAlarmFirObject.getJSONObject(mAlarmFirObject.
						getString("Name"));
				obj.put("Enable",((CheckBox)findViewById(R.id.body_trigger_switch)).isChecked());
				LoadingDialog.getInstance(this).show();
				FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Alarm.PIR", mAlarmFirObject.toJSONString(), -1, 5000, 0);
			}else{
				Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cbWeChatAlarm:
			setWeChatAlarm();
			break;
		default:
			break;
		}
	}

	/**
	 * An unchecked box after the click means close, answered by 5065. Otherwise the box is reset
	 * to unchecked and only the 5064 success reply checks it again; the prompt is skipped once
	 * "not again" was stored.
	 */
	private void setWeChatAlarm(){
		if (!mCbWeChatAlarm.isChecked()){
			APP.ShowWait();
			FunSDK.SysCloseWXAlarmListen(GetId(),GetCurDevId(),0);
			return;
		}
		mCbWeChatAlarm.setChecked(false);
		if(SPUtil.getInstance(this).getSettingParam("WECHAT_ALARM_NO_AGAIN", false)) {
			openWeChatAlarm();
		}else {
			XMPromptDlg.onShow(this, FunSDK.TS("concerned_wechat_prompt"), FunSDK.TS("i_know"),
					R.color.prompt_cancel, 0, FunSDK.TS("not_again"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ticking "not again" in the dialog stores WECHAT_ALARM_NO_AGAIN, so
							// later opens go straight to openWeChatAlarm.
							if(XMPromptDlg.mNotAgainIsChecked){
								SPUtil.getInstance(DoorBellSettingActivity.this).setSettingParam("WECHAT_ALARM_NO_AGAIN",true);
							}
							openWeChatAlarm();
						}
					});
		}
	}

	private void openWeChatAlarm() {
		APP.ShowWait();
		FunSDK.SysOpenWXAlarmListen(GetId(),GetCurDevId(),0);
	}

	@Subscribe
	public void receiverStorageBttery(BatteryStorageResult batteryStorageResult){
		mBatteryStorageResult = batteryStorageResult;
	}

	/**
	 * Status -2 or 2 means the card is still loading, 1 means present, and any other value means
	 * no card. For example, status 0 shows the no-card toast and returns false.
	 */
	private boolean checkSDCard(){
		int storageState = -1;
		if (mBatteryStorageResult != null){
			storageState = mBatteryStorageResult.getStorageStatus();
		}else {
			storageState = mIDRModel.getLastStorageStatus();
		}
		if (storageState == -2 || storageState == 2){
			Toast.makeText(MyApplication.getInstance(),"设备加载SD卡中，请稍候重试", Toast.LENGTH_SHORT).show();
			return false;
		}else if (storageState == 1){
			return true;
		}else {
			Toast.makeText(MyApplication.getInstance(),"设备无SD卡", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Login type 1 first fetches user info (5049) with the stored credentials and checks WeChat
	 * state only if the account is WeChat-bound. Type 5 checks directly, and other types send
	 * nothing.
	 */
	private void getWXAlarm() {
		switch (DataCenter.Instance().getLoginSType()){
			case 1://Local account login
				LoadingDialog.getInstance(this).show();
				String username = SPUtil.getInstance(this).
						getSettingParam("user_username", "");
				String password = SPUtil.
						getInstance(this).getSettingParam("user_password", "");
				FunSDK.SysGetUerInfo(GetId(), username, password, 0);
				break;
			case 5://Support wechat alarm if login with cloud account
				LoadingDialog.getInstance(this).show();
				FunSDK.SysWXAlarmStateCheck(GetId(),GetCurDevId(),0);
				break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Dispatches on msg.what; a negative arg1 means the request failed. Always returns 0.
		switch (msg.what) {
			case 5128:
				if (msg.arg1 < 0) {
					LoadingDialog.getInstance(this).dismiss();
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true,this);
				} else {
					// getWXAlarm runs before the null check, so the WeChat query goes out even
					// when the config did not parse; a null config hides the body trigger row.
					if ("Alarm.PIR".equals(msgContent.str)) {
						LoadingDialog.getInstance(this).dismiss();
						mAlarmFirObject = JSON.parseObject(G.ToString(msgContent.pData));
						getWXAlarm();
						if(mAlarmFirObject == null){
							findViewById(R.id.relativeLayoutBody).setVisibility(View.GONE);
							return 0;
						}
						((CheckBox)findViewById(R.id.body_trigger_switch)).setChecked(
								mAlarmFirObject.getJSONObject(mAlarmFirObject.getString("Name"))
								.getBooleanValue("Enable"));
					}
				}
				break;
			case 5129:
				if(msg.arg1 < 0){
					LoadingDialog.getInstance(this).dismiss();
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true,this);
				}else{
					if("Alarm.PIR".equals(msgContent.str)){
						LoadingDialog.getInstance(this).dismiss();
						Toast.makeText(this, FunSDK.TS("Save_Success"), 
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 6001:
				LoadingDialog.getInstance(this).dismiss();
				if(msg.arg1 < 0){
					((CheckBox)findViewById(R.id.Open_alarm_switch)).setChecked(true);
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true,this);
				}else{
					Toast.makeText(this, FunSDK.TS("Save_Success"), 
							Toast.LENGTH_SHORT).show();
					SPUtil.getInstance(this).setSettingParam("device_push_"+GetCurDevId(), false);
				}
				break;
			case 6000:
				LoadingDialog.getInstance(this).dismiss();
				if(msg.arg1 < 0){
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true,this);
					((CheckBox)findViewById(R.id.Open_alarm_switch)).setChecked(false);
				}else{
					Toast.makeText(this, FunSDK.TS("Save_Success"), 
							Toast.LENGTH_SHORT).show();
					SPUtil.getInstance(this).setSettingParam("device_push_"+GetCurDevId(), true);
				}
				break;
			case 5049:
				if (msg.arg1 < 0) {
					APP.DismissWait();
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false, this);
				}else {
					// The "data" field becomes UserInfoEntity; a missing entity or authorization
					// block ends the chain with the dialog dismissed.
					UserInfoEntity entity = JSONObject.parseObject(
							JSON.parseObject(msgContent.str).getString("data"),UserInfoEntity.class);
					if(entity == null){
						LoadingDialog.getInstance(this).dismiss();
						return 0;
					}
					AuthorizesEntity authorizesEntity = entity.getAuthorizesEntity();
					if(entity.getAuthorizesEntity() == null){
						LoadingDialog.getInstance(this).dismiss();
						return 0;
					}
					if (authorizesEntity.isWxBind()){//Support WeChat push alarm
						LoadingDialog.getInstance(this).show();
						FunSDK.SysWXAlarmStateCheck(GetId(),GetCurDevId(),0);
					}else{//Don't support WeChat push alarm
						LoadingDialog.getInstance(this).dismiss();
					}
				}
				break;
			case 5064:{
				APP.DismissWait();
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,
							false, null);
				}else {
					// Only a successful open reply checks the box, matching the reset done in
					// setWeChatAlarm.
					mCbWeChatAlarm.setChecked(true);
					Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
				}

			}
			break;
			case 5065:{
				APP.DismissWait();
				if (msg.arg1 < 0) {
					// A failed close puts the box back to checked.
					mCbWeChatAlarm.setChecked(true);
					ErrorManager.Instance().ShowError(msg.what, msg.arg1,
							msgContent.str, false, null);
				}else {
					Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case 5066:{
				APP.DismissWait();
				if (msg.arg1 < 0) {
					// Error -604600 still shows the WeChat row, unchecked; other errors hide the
					// row; success shows it checked.
					if (msg.arg1 == -604600){
						mCbWeChatAlarm.setChecked(false);
						findViewById(R.id.relaWeChatAlarm).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.relaWeChatAlarm).setVisibility(View.GONE);
						ErrorManager.Instance().ShowError(msg.what, msg.arg1,
								msgContent.str, true, null);
					}
				}else {
					findViewById(R.id.relaWeChatAlarm).setVisibility(View.VISIBLE);
					mCbWeChatAlarm.setChecked(true);
				}
			}
			break;
        }
		return 0;
	}

	@Override
	public void onSendMsg(int action) {
		initData();
	}

	@Override
	protected boolean initLoginMode(boolean canFingerprint) {
		return false;
	}
}
