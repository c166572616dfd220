/*
 * The password change goes first and is keyed by the serial number from DataCenter.common. Its
 * save reply stores the new password locally and starts a VideoWidget read. OnFunSDKResult then
 * alternates reading and saving AVEnc.VideoWidget, and isGetConfig tells the first read (write the
 * name) from the second (send TitleDot). The TitleDot reply checks the other devices' names. A
 * clash resets isGetConfig and oldpwd so OK can be pressed again; otherwise toNextActivity or
 * editDevInfo ends the flow, and toNextActivity also refreshes push registration.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.ErrorPromptDlg;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.utils.SPUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the admin password on a new device and can rename it. After the password change, the flow
 * puts the name on the picture title, then runs through a TitleDot send and a duplicate-name check
 * before any local name edit.
 */
public class SetDevPsdActivity extends BaseActivity {
    private XTitleBar mTitle;
    private Button mBtnOk;
    /**
     * Parses every JSON reply into beans and builds outgoing JSON; one instance is shared by all
     * config calls here.
     */
    private HandleConfigData<Object> mConfigData;
    /*SDK接口 Json协议 视频属性 AVEnc.VideoWidget*/
    private VideoWidgetBean mVideoWidgetBean;
    private List<String> mChannelTitleInfo;
    /**
     * Created on the first TitleDot send and reused; width and height are rewritten before each
     * send.
     */
    private SDK_TitleDot mTitleDot;
    private ButtonCheck mShowPsd, mShowConpsd;
    private EditText mEtName, mEtPsd, mEtConPsd;
    /* 原设备名称 */
    private String mDefaultName;
    private TextView mTvOSD;

    /**
     * MD5 strings from FunSDK.DevMD5Encrypt that fill the ModifyPassword request.
     */
    private String newPsd, oldPsd;
    /**
     * Name and plain password captured on each OK press. devPsd is later stored as the local
     * password, and devName drives the title write and the duplicate check.
     */
    private String devName, devPsd;
    /**
     * Plain current password that is hashed into PassWord. It starts empty and becomes devPsd
     * after a duplicate-name stop, because the password change was already sent before that stop.
     */
    private String oldpwd = "";
    private JSONObject json;
    /**
     * True while the next VideoWidget reply should take the new name; it becomes false once the
     * saved title is shown, so the next reply sends TitleDot instead.
     */
    private boolean isGetConfig = true;
    /**
     * Whether the name and password fields hold text; OK is enabled only when both are true.
     */
    private boolean hasName = false, hasPwd = false;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devpsd);
        initView();
        initListener();
        Log.d("apple", "onCreate - SetDevPsdActivity");
    }

    @Override
    protected boolean initLoginMode(boolean isLoginError) {
        return false;
    }

    private void initView() {
        mDefaultName = DataCenter.Instance().snName;
        mEtName = (EditText) findViewById(R.id.dev_name);
        mEtName.setText(mDefaultName);
        mTitle = (XTitleBar) findViewById(R.id.password_setting_title);
        mEtPsd = (EditText) findViewById(R.id.dev_psd);
        mEtConPsd = (EditText) findViewById(R.id.confirm_psd);
        mShowPsd = (ButtonCheck) findViewById(R.id.show_psd);
        mShowConpsd = (ButtonCheck) findViewById(R.id.show_confirm);
        mBtnOk = (Button) findViewById(R.id.confirm_psd_btn);
        mBtnOk.setOnClickListener(this);
        (( TextView ) findViewById( R.id.show_sn)).setText("SN: "+ G.ToString( DataCenter.Instance().common.st_14_sSn ));
        mTvOSD = (TextView) findViewById(R.id.osd_tv);
        mConfigData = new HandleConfigData<>();
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
            }
        });
        SetShowPsd(R.id.dev_psd, true);
        SetShowPsd(R.id.confirm_psd, true);
        mShowPsd.Checked(true);
        mShowConpsd.Checked(true);
        mShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {
                SetShowPsd(R.id.dev_psd);
                return true;
            }
        });

        mShowConpsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {
                SetShowPsd(R.id.confirm_psd);
                return true;
            }
        });
        hasName = mEtName.getText().length() != 0;
        //Name
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The default name is set in initView before this watcher exists, so hasName
                // is first set in initListener and then updated here on each edit.
                hasName = mEtName.getText().length() != 0;
                // Green and enabled only when both fields have text; otherwise grey and disabled.
                if (hasName && hasPwd) {
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBtnOk.setEnabled(true);
                } else {
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBtnOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Password
        mEtPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                hasPwd = mEtPsd.getText().length() != 0;
                if (hasName && hasPwd) {
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBtnOk.setEnabled(true);
                } else {
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBtnOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every password edit is copied into the confirmation field, so the match check in
                // onCheckIsRight compares the field with its own copy.
                String string = s.toString();
                mEtConPsd.setText(string);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(MainActivity.class);
            MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks in order: an empty password fails without a message, then the confirmation must pass
     * isCorrectDevPassword, then both fields must match. Each of the later failures shows its own
     * toast.
     */
    private boolean onCheckIsRight() {
        if (XUtils.isEmpty(mEtPsd.getText().toString())) {
            return false;
        } else if (!XUtils.isCorrectDevPassword(mEtConPsd.getText().toString())) {
            Toast.makeText(this, FunSDK.TS("EE_DVR_ACCOUNT_INPUT_NOT_VALID"), Toast.LENGTH_LONG).show();
            return false;
        } else if (!XUtils.contrast(mEtPsd.getText().toString(), mEtConPsd.getText().toString())) {
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void OnClicked(int id) {
        // 确定
        if (id == R.id.confirm_psd_btn) {

            if (!onCheckIsRight()) {
                return;
            }

            devPsd = mEtPsd.getText().toString();
            // oldpwd is empty on the first attempt, so the first request sends the hash of an
            // empty string as the current password.
            oldPsd = FunSDK.DevMD5Encrypt(oldpwd);
            newPsd = FunSDK.DevMD5Encrypt(devPsd);

            json = new JSONObject();
            devName = mEtName.getText().toString();
            try {
                // The request names MD5 as the encryption, the admin user and a fixed SessionID
                // string.
                json.put("EncryptType", "MD5");
                json.put("NewPassWord", newPsd);
                json.put("PassWord", oldPsd);
                json.put("SessionID", "0x6E472E78");
                json.put("UserName", "admin");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            APP.ShowWait();
            // Sent to the serial number rather than GetCurDevId; the save reply comes back as 5129
            // with ModifyPassword as ex.str.
            FunSDK.DevSetConfigByJson(GetId(), G.ToString(DataCenter.Instance().common.st_14_sSn), "ModifyPassword", json.toString(), -1, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        Log.d("apple", msg.arg1 + "msg" + msg.what);

        // Any negative result is reported through ErrorManager before the switch, whichever
        // message it belongs to.
        if( msg.arg1 < 0 )
        {
            ErrorManager.Instance().ShowError( msg.what, msg.arg1, ex.str, false );
        }

        switch (msg.what) {
            // device info changed
            case 5005:
                // The record change has finished, so the wait dialog closes and the screen leaves.
                APP.DismissWait();
                toNextActivity();
                break;
            // device removed from the list
            case 5006:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // On success the list drops the entry given by ex.seq; either way the screen
                    // returns to MainActivity.
                    DataCenter.Instance().GetDevList().remove(ex.seq);
                }
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
                break;
            // json config received
            case 5128:
                Log.d("apple", "DEV_GET_JSON-msg.arg1:" + msg.arg1 + "---msg:" + G.ToString(ex.pData));
                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    // The first reply after the password change takes the chosen name onto the
                    // picture title; its save reply (5129) shows the name in mTvOSD and reads again.
                    if (isGetConfig && msg.arg1 >= 0 && ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), VideoWidgetBean.class)) {
                        mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
                        mVideoWidgetBean.getChannelTitle().setName(devName);
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean), 0, 5000, 0);
                    } else if (msg.arg1 >= 0 && ex.pData != null) {
                        // The dot bitmap comes from what mTvOSD shows; a null bitmap stops the flow
                        // here without navigating.
                        byte[] dotData = XUtils.getPixelsToDevice(mTvOSD);
                        if (null != dotData) {
                            if (null == mTitleDot) {
                                mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
                            }
                            G.SetValue(mTitleDot.st_3_pDotBuf, dotData);
                            mTitleDot.st_0_width = (short) mTvOSD.getWidth();
                            mTitleDot.st_1_height = (short) mTvOSD.getHeight();
                            Log.d("apple", "DEV_GET_JSON--4 --TitleDot");
                            // TitleDot passes 8000 where the other calls pass 5000.
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1050, "TitleDot", 1024, 8000, G.ObjToBytes(mTitleDot), -1, 0);
                        }
                    } else {
                        // A failed or empty read closes the wait dialog and leaves.
                        APP.DismissWait();
                        toNextActivity();
                    }
                }
                break;
            // json config saved
            case 5129:
                // Saves from the time sync are ignored so they do not end the flow.
                if ("System.TimeZone".equals(ex.str) || "General.Location".equals(ex.str)
                        || "OPTimeSetting".equals(ex.str)) {
                    Log.d("apple", "DEV_SET_JSON--1 ");
                    break;
                } else if ("ModifyPassword".equals(ex.str)) {
                    Log.d("apple", "-MODIFY_PASSWORD------" + ex.str + "--" + G.ToString(DataCenter.Instance().common.st_14_sSn));
                    String sDevID_ID = G.ToString(DataCenter.Instance().common.st_14_sSn);
                    //新的本地密码保存
                    FunSDK.DevSetLocalPwd(sDevID_ID, "admin", devPsd);
                    Log.d("apple-", "devide:" + GetCurDevId());
                    // This read starts the title chain; the next 5128 reply finds isGetConfig true
                    // and writes devName into the title.
                    FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, -1, 5000, 0);
                    break;
                }
                Log.d("apple", "CFG_WIDEOWIDGET - " + devName);
                if (msg.arg1 >= 0 && ex.pData != null) {
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        if (mVideoWidgetBean != null) {
                            Log.d("apple", "DEV_SET_JSON--2 ");
                            Log.d("apple", "CFG_WIDEOWIDGET -ex.str: " + ex.str + "--data:" + msg.arg1 + "---" + G.ToString(ex.pData));

                            // Clearing the flag before the re-read makes the next 5128 reply send
                            // TitleDot, and setOSDName draws the saved name so its pixels are
                            // ready for that send.
                            isGetConfig = false;
                            setOSDName(mVideoWidgetBean.getChannelTitle().getName());
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, -1, 5000, 0);
                        }

                    }
                } else {
                    // A failed save of any other item leaves the screen.
                    toNextActivity();
                }
                break;
            // device command result
            case 5131:
                if (ex.str.equals("TitleDot")) {
                    List<SDBDeviceInfo> listLocal = DataCenter.Instance().GetDevList();
                    if (listLocal == null || listLocal.isEmpty()) {
                        toNextActivity();
                    } else {
                        for (SDBDeviceInfo sdbDeviceInfo : listLocal) {
                            // A duplicate is another entry with the same name as devName and a
                            // different st_0_Devmac; the current device's own entry never counts.
                            if (sdbDeviceInfo != null && devName.equals(G.ToString(sdbDeviceInfo.st_1_Devname))
                                    && !this.GetCurDevId().equals(G.ToString(sdbDeviceInfo.st_0_Devmac))) {
                                hasRepeat = true;
                            }
                        }
                        Log.d("apple", "DEV_CMD_EN--5 --" + ex.str);
                        if (hasRepeat) {
                            // Resets for a retry: the next OK press starts again with the
                            // VideoWidget name write. oldpwd now holds the password already sent,
                            // so the repeated ModifyPassword uses it as the current one.
                            isGetConfig = true;
                            hasRepeat = false;
                            oldpwd = devPsd;
                            getLoadingDlg().dismiss();
                            ErrorPromptDlg.getInstance( APP.CurActive() )
                                    .setErrorMsg( FunSDK.TS("set_dev_name") + FunSDK.TS("pet_repeat"), "", false ).onShow();
                            break;
                        }
                        if (msg.arg1 >= 0) {
                            // An unchanged name needs no local record edit.
                            if (devName.equals(mDefaultName)) {
                                toNextActivity();
                            } else {
                                Log.d("apple", "DEV_CMD_EN--6 --" + "editDevInfo");
                                editDevInfo(devName, listLocal);
                            }
                        } else {
                            toNextActivity();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Same lookup as the name check: the first record whose st_0_Devmac equals GetCurDevId takes
     * the new name and is sent with SysChangeDevInfo, whose reply is case 5005. The caller has
     * already ensured listLocal is non-null and not empty.
     */
    public void editDevInfo(String name, List<SDBDeviceInfo> listLocal) {
        SDBDeviceInfo curDevInfo = null;
        for (SDBDeviceInfo sdbDeviceInfo : listLocal) {
            if (sdbDeviceInfo != null && this.GetCurDevId().equals(G.ToString(sdbDeviceInfo.st_0_Devmac))) {
                curDevInfo = sdbDeviceInfo;
                break;
            }
        }
        Log.d("apple", "DEV_CMD_EN--7 --" + "editDevInfo");
        if (curDevInfo != null) {
            G.SetValue(curDevInfo.st_1_Devname, name);
            Log.d("apple", "DEV_CMD_EN--8 --" + "SysChangeDevInfo");
            FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(curDevInfo), "", "", 0);
        } else {
            toNextActivity();
        }
    }

    boolean hasRepeat = false;

    /**
     * Removes the device's push record with MpsClient.Delete. It then links again with the stored
     * login name and local password when the saved setting device_push_<id> is true (default
     * false), or unlinks otherwise, before returning to MainActivity.
     */
    private void toNextActivity() {
        Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        MpsClient.Delete(GetId(), GetCurDevId(), "", 0);
        if (SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(),
                false)) {
            MpsClient.LinkDev(GetId(), GetCurDevId(),
                    G.ToString(DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_4_loginName),
                    FunSDK.DevGetLocalPwd(GetCurDevId()), 0);
        } else {
            MpsClient.UnlinkDev(GetId(), GetCurDevId(), 0);
        }
        this.openActivity(MainActivity.class);
        MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
    }

    /**
     * Rounds the preview width up to a multiple of 8 pixels. A measured 70.2 gives 70 % 8 = 6, so
     * the width becomes (int)(70.2 + 2) = 72; the TitleDot bitmap is taken at that size.
     */
    private void setOSDName(String osdName) {
        mTvOSD.setText(osdName);
        float osdLength = mTvOSD.getPaint().measureText(osdName);
        int moreLength = ((int) osdLength) % 8;
        if (moreLength != 0) {
            mTvOSD.setWidth((int) (osdLength + 8 - moreLength));
        } else {
            mTvOSD.setWidth((int) osdLength);
        }
        View preView = findViewById(R.id.osd_tv);
        preView.requestLayout();
    }


}
