/*
 * Shows a device's push interval, auto-sleep delay and do-not-disturb settings, and writes the
 * edited settings back to the device. Loading is a chain of SDK requests: createWeakResult asks
 * for NetWork.PMS, and its result in OnFunSDKResult triggers the System.ManageShutDown request.
 * Saving follows the same pattern, with each write's result starting the next write. Spinner
 * choices change the parsed JSON in place, and isPressItem is set by onTouch so that only
 * user-driven selections are applied. Do-not-disturb is stored locally through IDRMsgPushModel
 * rather than on the device.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRMsgPushModel;

public class DeveloperActivity extends IDRBaseActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "zyy---------";
    /**
     * Holds the whole parsed reply, with the settings nested under the key "NetWork.PMS". It is
     * edited in place and sent back whole by saveConfig.
     */
    private JSONObject mMessagePush;//消息推送设置
    /**
     * Holds the whole parsed reply, with the settings under "System.ManageShutDown". It is reset
     * to null when that key is absent, which makes saveConfig refuse to save.
     */
    private JSONObject mAutoSleepObject;//自动休眠设置
    /**
     * Its settings sit under the key named by the object's own "Name" field, not under a fixed
     * key.
     */
    private JSONObject mAlarmFirObject;//人体触发设置
    /**
     * True only between a touch on a spinner and the next selection event. This keeps setSelection
     * calls made while loading from rewriting the JSON.
     */
    private boolean isPressItem = false;
    /**
     * Labels are turned back into seconds by stripping "s", so "120s" becomes 120. Array order
     * must match spinner position order.
     */
    private String[] pushArray = new String[]{"10s", "30s", "120s"};
    private String[] sleepArray = new String[]{"15s", "30s"};
    /**
     * Position 0 stands for an EventLatch of 0 and position 1 for 10, matching the "10s" label.
     */
    private String[] bodyTriggerArray = new String[]{FunSDK.TS("Immediately_execute"), "10s"};

    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_developer);
        ((XTitleBar) findViewById(R.id.developer_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        ((XTitleBar) findViewById(R.id.developer_title)).setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        InitSpinnerText(R.id.sleep_time, sleepArray, new int[]{0, 1});
        InitSpinnerText(R.id.message_push_interval, pushArray, new int[]{0, 1, 2});

        ((Spinner) findViewById(R.id.sleep_time)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.message_push_interval)).setOnItemSelectedListener(this);
        // The touch fires before the resulting selection, so it arms isPressItem for exactly one
        // onItemSelected call.
        findViewById(R.id.sleep_time).setOnTouchListener(this);
        findViewById(R.id.message_push_interval).setOnTouchListener(this);

        findViewById(R.id.no_disturb_mode_switch).setOnClickListener(this);
        findViewById(R.id.body_trigger_switch).setOnClickListener(this);

        ((CheckBox) findViewById(R.id.no_disturb_mode_switch)).setChecked((!IDRMsgPushModel.isOpenCallUI(this,GetCurDevId())));

    }

    @Override
    protected boolean initLoginMode(boolean showDialog) {
        return false;
    }

    @Override
    protected void createWeakResult(boolean showDialog) {
        LoadingDialog.getInstance(this).show();
        // The loading dialog stays up across the chained System.ManageShutDown read and is
        // dismissed when that read finishes or fails.
        FunSDK.DevGetConfigByJson(this.GetId(), GetCurDevId(), "NetWork.PMS", 1024, -1, 5000, 0);

    }

    private void saveConfig() {
        // Both objects are required because the save chain writes NetWork.PMS first and then
        // System.ManageShutDown from its result handler.
        if (mMessagePush == null || mAutoSleepObject == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.getInstance(this).show();
        FunSDK.DevSetConfigByJson(this.GetId(), GetCurDevId(), "NetWork.PMS", mMessagePush.toJSONString(), -1, 5000, 0);
    }

    @Override
    public void OnClicked(int Id) {
        switch (Id) {
            case R.id.body_trigger_switch:
                if (mAlarmFirObject != null) {
                    // This only updates the in-memory copy under the key named by "Name".
                    mAlarmFirObject.getJSONObject(mAlarmFirObject.getString("Name")).put("Enable", ((CheckBox) findViewById(R.id.body_trigger_switch)).isChecked());
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.no_disturb_mode_switch:
                // The stored flag is the inverse of the box, and it is saved at once, without
                // waiting for the title-bar save.
                boolean isOpen = !((CheckBox) findViewById(R.id.no_disturb_mode_switch)).isChecked();
                IDRMsgPushModel.setOpenCallUI(this,GetCurDevId(),isOpen);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Programmatic selections arrive here too. Without a prior touch they are ignored, so
        // loaded values are not written back as edits.
        if (!isPressItem) { //判断是否用户手动选择
            return;
        }
        switch (parent.getId()) {
            case R.id.message_push_interval:
                if (mMessagePush != null) {
                    // Example: position 1 gives "30s", which becomes "30" and then 30, and that is
                    // stored as PushInterval.
                    int pushInterval = Integer.parseInt(pushArray[position].replace("s", ""));
                    mMessagePush.getJSONObject("NetWork.PMS").put("PushInterval", pushInterval);
                }
                break;
            case R.id.sleep_time:
                if (mAutoSleepObject != null) {
                    // Example: position 0 gives "15s", which becomes 15 and is written as
                    // ShutDownMode.
                    int shutDownMode = Integer.parseInt(sleepArray[position].replace("s", ""));
                    mAutoSleepObject.getJSONObject("System.ManageShutDown").put("ShutDownMode", shutDownMode);
                }
                break;
            case R.id.body_trigger_time:
                int EventLatch = 0;
                if (mAlarmFirObject != null) {
                    // Any other position leaves EventLatch at 0.
                    if (position == 0) {
                        EventLatch = 0;
                    }else if(position==1){
                        EventLatch = 10;
                    }
                    mAlarmFirObject.getJSONObject(mAlarmFirObject.getString("Name")).getJSONObject("EventHandler").put("EventLatch", EventLatch);
                }
                break;
        }
        // Disarms the flag, so another touch is needed before the next selection counts.
        isPressItem = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_push_interval:
            case R.id.sleep_time:
            case R.id.body_trigger_time:
                isPressItem = true;
                break;
        }
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative what or arg1 is treated as a failure at any step of the read or write chain.
        // It ends the chain here with the dialog dismissed.
        if (msg.what < 0 || msg.arg1 < 0) {
            LoadingDialog.getInstance(this).dismiss();
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            case 5128: { // device config read result
                // An empty payload ends loading quietly, leaving the related object null so saving
                // is refused.
                if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    LoadingDialog.getInstance(this).dismiss();
                    return 0;
                }
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        this.finish();
                        return 0;
                    }
                    try {
                        // On a parse failure the screen closes, since nothing can be saved without
                        // this object.
                        mMessagePush = JSON.parseObject(G.ToString(msgContent.pData));
                    } catch (Exception e) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        this.finish();
                        return 0;
                    }

                    // Example: a PushInterval of 120 matches "120s" at index 2. A value with no
                    // matching label leaves the spinner unchanged.
                    int pushInterval = ((JSONObject) mMessagePush.get("NetWork.PMS")).getInteger("PushInterval");

                    for (int i = 0; i < pushArray.length; i++) {
                        if (Integer.parseInt(pushArray[i].replace("s", "")) == pushInterval) {
                            ((Spinner) findViewById(R.id.message_push_interval)).setSelection(i);
                            break;
                        }
                    }
                    // This is the second step of the load chain. Its result comes back into this
                    // same case with str set to "System.ManageShutDown".
                    FunSDK.DevGetConfigByJson(this.GetId(), GetCurDevId(), "System.ManageShutDown", 1024, -1, 5000, 0);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    mAutoSleepObject = JSON.parseObject(G.ToString(msgContent.pData));
                    // A reply without the expected key is discarded, so saveConfig reports a data
                    // exception rather than sending it.
                    if (mAutoSleepObject.get("System.ManageShutDown") == null) {
                        mAutoSleepObject = null;
                        LoadingDialog.getInstance(this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        return 0;
                    }
                    int shutDownMode = ((JSONObject) mAutoSleepObject.get("System.ManageShutDown")).getInteger("ShutDownMode");

                    for (int i = 0; i < sleepArray.length; i++) {
                        if (Integer.parseInt(sleepArray[i].replace("s", "")) == shutDownMode) {
                            ((Spinner) findViewById(R.id.sleep_time)).setSelection(i);
                            break;
                        }
                    }
                    LoadingDialog.getInstance(this).dismiss();
                } else if ("Alarm.PIR".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    mAlarmFirObject = JSON.parseObject(G.ToString(msgContent.pData));
                    // This reads the settings under the key named by "Name". The spinner is set
                    // only for latch values of 0 or 10.
                    int EventLatch = mAlarmFirObject.getJSONObject(mAlarmFirObject.getString("Name")).getJSONObject("EventHandler").getInteger("EventLatch");
                    ((CheckBox) findViewById(R.id.body_trigger_switch)).setChecked(mAlarmFirObject.getJSONObject(mAlarmFirObject.getString("Name")).getBooleanValue("Enable"));
                    if (EventLatch == 0) {
                        ((Spinner) findViewById(R.id.body_trigger_time)).setSelection(0);
                    } else if (EventLatch == 10) {
                        ((Spinner) findViewById(R.id.body_trigger_time)).setSelection(1);
                    }
                }
                break;
            }
            case 5129: // device config write result
                if ("NetWork.PMS".equals(msgContent.str)) {
                    // The second write starts only after the first succeeds. A failure stops at
                    // the error branch above, before this.
                    FunSDK.DevSetConfigByJson(this.GetId(), GetCurDevId(), "System.ManageShutDown", mAutoSleepObject.toJSONString(), -1, 5000, 0);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    // Closing happens only after the final System.ManageShutDown write reports
                    // success.
                    this.finish();
                }else if("Alarm.PIR".equals(msgContent.str)){
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
