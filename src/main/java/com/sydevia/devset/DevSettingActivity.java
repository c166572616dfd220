/*
 * Shows the device settings menu, where most rows open a settings screen and the rest hide or show
 * according to login type, firmware version and device abilities. On creation it asks the device
 * for its SystemInfo config, and OnFunSDKResult parses the reply into mSystemInfo and records it
 * in DataCenter. The cloud storage row depends on that info: openCloudStorage builds a query
 * string from the cached mSystemInfo and opens it in WebActivity. If nothing is cached yet, it
 * requests SystemInfo again with OPEN_CLOULD_STORAGE_SEQ, so the reply handler calls it a second
 * time. onSendMsg repeats the initial request.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.activity.SmartAnalyzeActivity;
import com.sydevia.devset.preset.view.PresetPreActivity;
import com.sydevia.utils.CheckNetWork;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements PwdErrorManager.OnRepeatSendMsgListener so that onSendMsg can re-run initData.
 */
public class DevSettingActivity extends BaseActivity implements PwdErrorManager.OnRepeatSendMsgListener {

    private XTitleBar mTitle;

    private ListSelectItem mListBasic;
    private ListSelectItem mListPsd;
    private ListSelectItem mListAlarm;
    private ListSelectItem mListStorage;
    private ListSelectItem mListCloudStorage;
    private ListSelectItem mListAdvanced;
    private ListSelectItem mListGeneral;
    private ListSelectItem mListRecordVoice;
    private ListSelectItem mListNetWorkSetting;
    private HandleConfigData hcd;
    /**
     * Base address to which getUrl appends the cloud storage query parameters.
     */
    private static final String CLOUD_STORAGE_BASE_URL = "https://cloudstorage.example/index.do";
    /**
     * Sequence number sent with the SystemInfo request made from openCloudStorage; the reply
     * handler compares msgContent.seq with it, while initData sends 0, so only this request
     * resumes opening cloud storage.
     */
    private static final int OPEN_CLOULD_STORAGE_SEQ = 1;
    private boolean needUpdateCloudStatus = false;
    /**
     * Cached device info; it stays null until a SystemInfo reply parses, and openCloudStorage
     * refetches while it is null.
     */
    private SystemInfoBean mSystemInfo;
    /**
     * Parser used for every SystemInfo reply; getDataObj fills it and getObj returns the parsed
     * bean.
     */
    private HandleConfigData mConfigData = new HandleConfigData();

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dev_set);
        hcd = new HandleConfigData();
        initView();
        // initData runs after initView so the views are bound before any reply can arrive.
        initData();
    }

    private void initData() {
        // The dialog is dismissed in OnFunSDKResult, whatever result comes back.
        LoadingDialog.getInstance(this).show();
        // Uses sequence 0, so the reply updates the cached info but never opens cloud storage.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.dev_set_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mListBasic = (ListSelectItem) findViewById(R.id.basic_set);
        mListPsd = (ListSelectItem) findViewById(R.id.psd_manage);
        mListAlarm = (ListSelectItem) findViewById(R.id.dync_alarm);
        mListStorage = (ListSelectItem) findViewById(R.id.storage_manage);
        mListCloudStorage = (ListSelectItem) findViewById(R.id.storage_cloud);
        mListAdvanced = (ListSelectItem) findViewById(R.id.advanced_set);
        mListGeneral = (ListSelectItem) findViewById(R.id.general);
        mListRecordVoice = (ListSelectItem) findViewById(R.id.record_voice_setting);
        mListNetWorkSetting = (ListSelectItem) findViewById(R.id.net_work_setting);

        // Each row registers the activity as its click listener, and OnClicked switches on the
        // view id.
        mListBasic.setOnClickListener(this);
        mListPsd.setOnClickListener(this);
        mListAlarm.setOnClickListener(this);
        mListStorage.setOnClickListener(this);
        mListCloudStorage.setOnClickListener(this);
        mListAdvanced.setOnClickListener(this);
        mListGeneral.setOnClickListener(this);
        mListRecordVoice.setOnClickListener(this);
        mListNetWorkSetting.setOnClickListener(this);
        findViewById(R.id.preset_set).setOnClickListener(this);
        findViewById(R.id.smart_analyze_set).setOnClickListener(this);

        // Login type 2 hides the alarm row, and type 3 hides the network row further down.
        if (DataCenter.Instance().mLoginSType == 2) {
            mListAlarm.setVisibility(View.GONE);
        }

        if (DataCenter.Instance().getLoginSType() != 3) {
            // The try catches a failure here, such as a null cached SystemInfo or a version
            // shorter than 18 characters; the record voice row then stays visible.
            try {
                if (DataCenter.Instance().getSystemInfo(GetCurDevId()).getSoftWareVersion() != null) {
                    // Characters 10 to 17 of the software version are compared with a fixed code,
                    // and a match hides the record voice row.
                    if (DataCenter.Instance().getSystemInfo(GetCurDevId()).getSoftWareVersion().substring(10, 18).equals("00030665")) {
                        mListRecordVoice.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (DataCenter.Instance().mLoginSType == 3) {
            mListNetWorkSetting.setVisibility(View.GONE);
        }

        // A positive OtherFunction/NotSupportMonitor ability hides both the storage row and the
        // advanced row.
        if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/NotSupportMonitor") > 0) {
            mListStorage.setVisibility(View.GONE);
            mListAdvanced.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads the CloudStore ability and sets the row's status text and colour for values 1, 2 and
     * 3. Each of these cases also hides the row, and any other value leaves the row untouched.
     */
    private void initClouldStorage() {
        int cloudStoreAbilityValue = FunSDK.GetDevAbility(GetCurDevId(), "XXXAbillity/CloudStore");
        switch (cloudStoreAbilityValue) {
            case 1:
                mListCloudStorage.setVisibility(View.GONE);
                mListCloudStorage.setRightText(FunSDK.TS("in_normal_use"));
                mListCloudStorage.setRightTextColor(getResources().getColor(R.color.healthy_green));
                break;
            case 2:
                mListCloudStorage.setVisibility(View.GONE);
                mListCloudStorage.setRightText(FunSDK.TS("out_of_date"));
                mListCloudStorage.setRightTextColor(getResources().getColor(R.color.warning_orange));
                break;
            case 3:
                mListCloudStorage.setVisibility(View.GONE);
                mListCloudStorage.setRightText(FunSDK.TS("not_opened"));
                mListCloudStorage.setRightTextColor(getResources().getColor(R.color.hint_color));
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void OnClicked(int viewId) {
        // Cloud storage and preset start their own screens and return early; the other cases set
        // intent for the shared startActivity at the end.
        Intent intent = null;
        switch (viewId) {
            case R.id.basic_set:
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.psd_manage:
                intent = new Intent(this, DevPsdManageActivity.class);
                break;
            case R.id.dync_alarm:
                intent = new Intent(this, DevDyncAlarmActivity.class);
                break;
            case R.id.storage_manage:
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.advanced_set:
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.general:
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.storage_cloud:
                // A zero from NetWorkUseful shows a toast and stops before any request is made.
                if (CheckNetWork.NetWorkUseful(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                openCloudStorage();
                return;
            case R.id.record_voice_setting:
                intent = new Intent(this, PetRecordManagerActivity.class);
                break;
            case R.id.net_work_setting:
                intent = new Intent(this, DevNetWorkSettingActivity.class);
                break;
            case R.id.preset_set:
                PresetPreActivity.actionStart(this, false);
                return;
            case R.id.smart_analyze_set:
                intent = new Intent(this, SmartAnalyzeActivity.class);
                break;
        }
        startActivity(intent);
    }

    private void openCloudStorage() {
        needUpdateCloudStatus = true;
        // Without cached info the page cannot be built, so SystemInfo is fetched with
        // OPEN_CLOULD_STORAGE_SEQ, and the reply handler calls this method again once mSystemInfo
        // is set.
        if (mSystemInfo == null) {
            LoadingDialog.getInstance(this).show();
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, OPEN_CLOULD_STORAGE_SEQ);
        } else {
            // The SDK string attribute with key 12 is sent as the user_id parameter.
            String accessToken = FunSDK.GetFunStrAttr(12);
            // LinkedHashMap keeps insertion order, so the parameters appear as user_id, uuid,
            // hardware, software.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("user_id", accessToken);
            params.put("uuid", DataCenter.Instance().strOptDevID);
            params.put("hardware", mSystemInfo.getHardWare());
            params.put("software", mSystemInfo.getSoftWareVersion());
            Log.d("ccy", "clould url = " + CLOUD_STORAGE_BASE_URL);
            WebActivity.actionStart(this, getUrl(CLOUD_STORAGE_BASE_URL, params), true, FunSDK.TS("Cloud_storage"));
        }
    }

    /**
     * Joins the parameters after a '?' as key=value pairs separated by '&', appending values
     * exactly as given. For example, base B with {a=1, b=2} gives B?a=1&b=2, and a null or empty
     * map returns B unchanged.
     */
    private String getUrl(String baseUrl, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(baseUrl);
        if (params != null && !params.isEmpty()) {
            builder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Drops the '&' left after the last pair; the map is non-empty here, so one is always
            // present.
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Dismissed for every result, including results not handled below.
        LoadingDialog.getInstance(this).dismiss();
        switch (message.what) {
            case 5128:
                // A negative arg1 is an error code and is passed to ErrorManager.
                if (message.arg1 < 0) {
                    ErrorManager.Instance().ShowError(message.what, message.arg1, msgContent.str, true, this);
                } else {
                    FunSDK.GetDevAbility(GetCurDevId(), "NetServerFunction/WifiModeSwitch");
                    if (msgContent.str.equals("SystemInfo")) {
                        // Only data that getDataObj accepts as a SystemInfoBean is used; anything
                        // else is ignored without a message.
                        if (msgContent.pData != null && mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                            this.mSystemInfo = ((SystemInfoBean) this.mConfigData.getObj());
                            // Stores the parsed info in DataCenter under the device serial number,
                            // passing arg2 along.
                            DataCenter.Instance().UpdateDeviceInfo(this.mSystemInfo.getSerialNo(), this.mSystemInfo, message.arg2);
                            // Only the request from openCloudStorage carries this sequence, so the
                            // earlier click completes once the info arrives.
                            if(msgContent.seq == OPEN_CLOULD_STORAGE_SEQ){
                                openCloudStorage();
                            }
                        }
                    }
                }
                break;
            case 5067:
                // Refreshes the cloud storage row from the device's CloudStore ability.
                initClouldStorage();
                break;
        }
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isMobThirdLogin) {
        return false;
    }

    @Override
    public void onSendMsg(int nSender) {
        initData();
    }
}
