/*
 * Lets the user rename a device that was just added, and puts that name on the device's video
 * title before going back to MainActivity. Setup reads AVEnc.VideoWidget and then the ChannelTitle
 * list through command 1048. Both replies arrive in OnFunSDKResult, and isGetConfig stays true
 * until the list is loaded. Pressing OK saves the new title into the VideoWidget config, then
 * sends the updated ChannelTitle list, then a TitleDot bitmap drawn from mTvOSD. The local device
 * record changes only if the name differs from the starting one. A failed VideoWidget save, a
 * failed ChannelTitle or TitleDot send, and the final record change all end in toNextActivity.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;

import java.util.List;

public class SetDevNameActivity extends BaseActivity {
    private EditText mEtName;
    private XTitleBar mTitle;
    /**
     * Parses device JSON into beans with getDataObj/getObj and builds outgoing JSON with
     * getSendData; this one instance serves every config and command reply in the class.
     */
    private HandleConfigData<Object> mConfigData;
    /* 原设备名称 */
    private String mDefaultName;
    private ButtonCheck mBcDelete;
    private BtnColorBK mBtnOk;
    /*SDK接口 Json协议 视频属性 AVEnc.VideoWidget*/
    private VideoWidgetBean mVideoWidgetBean;
    private TextView mTvOSD;
    /**
     * Channel titles read from the ChannelTitle command reply; only index 0 is shown in the
     * preview and overwritten with the new name.
     */
    private List<String> mChannelTitleInfo;
    /**
     * Cleaned name from the last OK press; it is read again when the save reply and the TitleDot
     * reply arrive.
     */
    private String name;
    /**
     * Created on the first TitleDot send and reused after that; its width and height fields are
     * rewritten before each send.
     */
    private SDK_TitleDot mTitleDot;
    /**
     * True until the ChannelTitle list has been read, so the first ChannelTitle reply is handled
     * as a read and later ones as the cue to send TitleDot.
     */
    private boolean isGetConfig = true;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devname);
        initView();
        initListener();
    }

    private void initView() {
        // The starting name comes from DataCenter.snName; it is compared later with the typed name
        // to decide whether the local record must change.
        mDefaultName = DataCenter.Instance().snName;
        mTitle = (XTitleBar) findViewById(R.id.devname_title);
        mEtName = (EditText) findViewById(R.id.dev_name);
        mBcDelete = (ButtonCheck) findViewById(R.id.delete_input);
        mEtName.setText(mDefaultName);
        mBtnOk = (BtnColorBK) findViewById(R.id.ok_btn);
        mTvOSD = (TextView) findViewById(R.id.osd_tv);
        mConfigData = new HandleConfigData<Object>();
        // Starts the read chain: the reply goes to OnFunSDKResult, which then requests
        // ChannelTitle. Until both have loaded, OK skips the device update.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, 0, 5000, 0);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
            }
        });
        mBcDelete.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {
                mEtName.setText("");
                return false;
            }
        });
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.ok_btn) {
            name = mEtName.getText().toString();
            // Double quotes and backslashes are removed before use, so typing a"b\c gives abc; a
            // name made only of those characters becomes empty and is rejected by the check below.
            name = name.replace("\"", "").replace("\\", "");
            if (XUtils.isEmpty(name)) {
                Toast.makeText(SetDevNameActivity.this, FunSDK.TS("devname_null"), Toast.LENGTH_SHORT).show();
            } else if (mVideoWidgetBean != null && mChannelTitleInfo != null) {
                mVideoWidgetBean.getChannelTitle().setName(name);
                APP.ShowWait();
                // The preview is redrawn now so that mTvOSD already shows the new name when its
                // pixels are taken for TitleDot later.
                setOSDName(name);
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean), 0, 5000, 0);
            } else {
                toNextActivity();
            }
        }
    }

    /**
     * Writes name into the local record whose st_0_Devmac matches GetCurDevId and submits it with
     * SysChangeDevInfo; that reply is handled as case 5005, which navigates. An empty list or no
     * matching record navigates at once.
     */
    public void editDevInfo(String name) {
        final List<SDBDeviceInfo> listLocal = DataCenter.Instance().GetDevList();
        if (listLocal == null || listLocal.isEmpty()) {
            toNextActivity();
            return;
        }

        SDBDeviceInfo curDevInfo = null;
        for (SDBDeviceInfo sdbDeviceInfo : listLocal) {
            // Null entries are skipped and the first matching MAC wins.
            if (sdbDeviceInfo != null && GetCurDevId().equals(G.ToString(sdbDeviceInfo.st_0_Devmac))) {
                curDevInfo = sdbDeviceInfo;
                break;
            }
        }

        if (curDevInfo != null) {
            G.SetValue(curDevInfo.st_1_Devname, name);
            FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(curDevInfo), "", "", 0);
        } else {
            toNextActivity();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        switch (msg.what) {
            // device info changed
            case 5005:
                toNextActivity();
                break;
            // json config received
            case 5128:
                // A failed read or an empty payload is ignored here, which leaves mVideoWidgetBean
                // null so OK only leaves the screen.
                if (msg.arg1 >= 0 && ex.pData != null) {
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), VideoWidgetBean.class)) {
                            this.mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
                            String info = "ChannelTitle";
                            // Sent with no data; its reply is handled under 5131 while isGetConfig
                            // is still true.
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, info, -1, 5000, null, -1, 0);
                        }
                    } else if ("General.Location".equals(ex.str)) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), LocationBean.class)) {
                            LocationBean mLocationBean = (LocationBean) mConfigData.getObj();
                            // 设置时区
                            syncDevTimeZone(GetId(), GetCurDevId(), mLocationBean);
                            // 同步时间
                            syncDevTime(GetId(), GetCurDevId());
                            // After the time zone and time sync, the VideoWidget read is issued
                            // again so the title chain also starts from this path.
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget", 1024, 0, 5000, 0);
                        }
                    }
                }
                break;
            // json config saved
            case 5129:
                // Time zone, location and time saves come from the sync above; they are skipped so
                // they neither close the wait dialog nor navigate.
                if ("System.TimeZone".equals(ex.str) || "General.Location".equals(ex.str)
                        || "OPTimeSetting".equals(ex.str)) {
                    break;
                }
                APP.DismissWait();
                if (msg.arg1 >= 0 && ex.pData != null) {
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        if (mChannelTitleInfo != null) {
                            // Index 0 takes the new name, and the whole list is sent back with the
                            // same command number used for the read, this time with data.
                            mChannelTitleInfo.set(0, name);
                            String info = "ChannelTitle";
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, info, -1, 5000, mConfigData.getSendData(info, mChannelTitleInfo).getBytes(), -1, 0);
                        }
                    }
                } else {
                    toNextActivity();
                }
                break;
            // device command result
            case 5131:
                if (ex.str.equals("ChannelTitle")) {
                    // The first successful ChannelTitle reply loads the list and shows its first
                    // title. Any reply while the flag is still set stops here, so a failed read
                    // leaves the flag true.
                    if (isGetConfig) {
                        if (msg.arg1 >= 0 && ex.pData != null
                                && mConfigData.getDataObj(G.ToString(ex.pData), String.class)) {
                            this.mChannelTitleInfo = (List<String>) mConfigData.getObj();
                            isGetConfig = false;
                            setOSDName(mChannelTitleInfo.get(0));
                        }
                        break;
                    }
                    if (msg.arg1 >= 0) {
                        // The bitmap is taken from what mTvOSD shows now; if none comes back,
                        // nothing is sent and the screen stays open.
                        byte[] dotData = XUtils.getPixelsToDevice(mTvOSD);
                        if (null != dotData) {
                            if (null == mTitleDot) {
                                mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
                            }
                            G.SetValue(mTitleDot.st_3_pDotBuf, dotData);
                            // Sizes are refreshed because setOSDName may have changed the view
                            // width since mTitleDot was built; both are narrowed to short.
                            mTitleDot.st_0_width = (short) mTvOSD.getWidth();
                            mTitleDot.st_1_height = (short) mTvOSD.getHeight();
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1050, "TitleDot", 1024, 5000, G.ObjToBytes(mTitleDot), -1, 0);
                        }
                    } else {
                        toNextActivity();
                    }
                } else if (ex.str.equals("TitleDot")) {
                    if (msg.arg1 >= 0) {
                        // An unchanged name needs no local record edit.
                        if (name.equals(mDefaultName)) {
                            toNextActivity();
                        } else {
                            editDevInfo(name);
                        }
                    } else {
                        toNextActivity();
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * Shows the success toast and returns to MainActivity; every exit path of the rename chain
     * goes through here.
     */
    private void toNextActivity() {
        Toast.makeText(SetDevNameActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        this.openActivity(MainActivity.class);
        MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
    }

    /**
     * Shows osdName and rounds the view width up to a multiple of 8 pixels. A measured 53.4 gives
     * (int)53 % 8 = 5, so the width becomes (int)(53.4 + 8 - 5) = 56; a measured 48.0 stays 48.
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

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is opened and the task returns to it, as
        // the title's left button does.
        super.onBackPressed();
        openActivity(MainActivity.class);
        MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
    }

    @Override
    protected boolean initLoginMode(boolean isLoginError) {
        return false;
    }
}
