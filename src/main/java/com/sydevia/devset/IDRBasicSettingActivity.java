/*
 * Settings screen for a device's name, doorbell ring and call vibration. Once the base reports the
 * model ready, it reads the AVEnc.VideoWidget config and then the ChannelTitle list, whose first
 * entry becomes the displayed name. A rename runs as a chain through OnFunSDKResult: save
 * VideoWidget with the new title, write ChannelTitle, render the name in mTvOSD to pixels and send
 * them as TitleDot, then rename the local device record and post an EventBus event. The
 * isGetConfig flag separates the first ChannelTitle reply, which is the initial read, from later
 * ones on the save path. Choosing a ring opens a fragment, and vibration is stored locally.
 */
package com.sydevia.devset;

import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IDRBasicSettingActivity extends IDRBaseActivity
        implements ModifyNameDlg.OnSetDevNameListener {

    private XTitleBar mTitle;
    /** 修改设备名称 */
    private ListSelectItem mItemModifyDevName;
    /** 选择门铃铃声 */
    private ListSelectItem mItemRings;
    /** 修改设备名称 - 对话框 */
    private ModifyNameDlg mModifyDlg;
    /** 通道标题信息 */
    private List<String> mChannelTitleInfo;
    /**
     * VideoWidget config from the first read; its channel title is edited on rename and the whole
     * bean is sent back.
     */
    private VideoWidgetBean mVideoWidgetBean;
    /**
     * Parses replies into beans or lists and builds the JSON bodies to send; created in initData
     * before any request goes out.
     */
    private HandleConfigData<Object> mConfigData;
    /**
     * True until the first ChannelTitle reply has been parsed; after that, a ChannelTitle reply
     * means a save finished and starts the TitleDot step.
     */
    private boolean isGetConfig = true;
    private CheckBox mCheckBoxShock;
    /**
     * Kept across saves and rebuilt when the OSD view's size differs from the stored width and
     * height.
     */
    private SDK_TitleDot mTitleDot;
    /**
     * Holds the name whose rendered pixels are sent to the device as the on-screen title.
     */
    private TextView mTvOSD;

    @Override
    public void initActivity() {
        setContentView(R.layout.activity_idr_basic_setting);

        initView();
        initData();
    }

    private void initData() {
        mConfigData = new HandleConfigData<Object>();
    }

    @Override
    protected void createWeakResult(boolean isHome) {
        // 获取视频的信息
        getLoadingDlg().show();
        // The reply arrives as 5128 with str AVEnc.VideoWidget.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                "AVEnc.VideoWidget", 1024, 0, 5000, 0);
    }


    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.basic_set_title);
        mTvOSD = findViewById(R.id.osd_tv);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mItemModifyDevName = (ListSelectItem) findViewById(R.id.itemModifyDevName);
        mItemModifyDevName.setOnClickListener(this);
        mItemRings = (ListSelectItem) findViewById(R.id.itemRings);
        mItemRings.setOnClickListener(this);
        mCheckBoxShock = findViewById(R.id.checkBoxShock);
        // The initial check state comes from the stored per-device setting.
        mCheckBoxShock.setChecked(Define.getCallShock(this,GetCurDevId()));
        mCheckBoxShock.setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative result ends the current step with the dialog closed and the error shown, so
        // a failed save stops the chain there.
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            case 5128:
                // Replies without data, or for another config name, are ignored here.
                if (msgContent.pData != null && "AVEnc.VideoWidget".equals(msgContent.str)) {
                    if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                            VideoWidgetBean.class)) {
                        mVideoWidgetBean = (VideoWidgetBean) mConfigData.getObj();
                        // 获取通道标题
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048,
                                "ChannelTitle", -1, 5000, null, -1, 0);
                    } else {
                        getLoadingDlg().dismiss();
                        Toast.makeText(IDRBasicSettingActivity.this,
                                FunSDK.TS("Analyze_Config_Failed"),
                                Toast.LENGTH_LONG).show();
                        // An unparseable config closes the screen.
                        finish();
                    }
                }
                break;
            case 5129:
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    // mChannelTitleInfo exists only after the initial read succeeded; without it
                    // ChannelTitle cannot be written and the save reports failure.
                    if (mChannelTitleInfo != null) {
                        // 保存通道标题
                        mChannelTitleInfo.set(0, mItemModifyDevName.getRightText());
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1048, "ChannelTitle", -1, 5000,
                                mConfigData.getSendData("ChannelTitle", mChannelTitleInfo).getBytes(), -1, 0);
                    } else {
                        getLoadingDlg().dismiss();
                        Toast.makeText(IDRBasicSettingActivity.this,
                                FunSDK.TS("Save_Failed"),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 5131:
                if("ChannelTitle".equals(msgContent.str)) {
                    if(isGetConfig) {
                        if (msgContent.pData != null) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    String.class)) {
                                // ChannelTitle is parsed as a list of strings.
                                mChannelTitleInfo = (List<String>) mConfigData.getObj();
                                if (mChannelTitleInfo != null) {
                                    getLoadingDlg().dismiss();
                                    mItemModifyDevName.setRightText(mChannelTitleInfo.get(0));
                                    setOSDName(mChannelTitleInfo.get(0));
                                }
                                // Cleared even when the parsed list is null, so every later
                                // ChannelTitle reply follows the save path.
                                isGetConfig = false;
                            } else {
                                getLoadingDlg().dismiss();
                                Toast.makeText(IDRBasicSettingActivity.this,
                                        FunSDK.TS("Analyze_Config_Failed"),
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(IDRBasicSettingActivity.this,
                                    FunSDK.TS("get_config_f"),
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }else {
                        // The OSD view already carries the new name from setOSDName in
                        // onSetDevName; when no pixels come back, nothing is sent.
                        byte[] pixels = XUtils.getPixelsToDevice(mTvOSD);
                        if (pixels != null) {
                            if (mTitleDot == null || mTitleDot.st_0_width != (short) mTvOSD.getWidth()
                                    || mTitleDot.st_1_height != (short) mTvOSD.getHeight()) {
                                // Created again whenever the size changes; width and height are
                                // refreshed on every send and cut to short.
                                mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
                            }
                            G.SetValue(mTitleDot.st_3_pDotBuf, pixels);
                            mTitleDot.st_0_width = (short) mTvOSD.getWidth();
                            mTitleDot.st_1_height = (short) mTvOSD.getHeight();
                            // The reply comes back as 5131 with str TitleDot and is handled in the
                            // branch below.
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1050, "TitleDot", 1024, 5000,
                                    G.ObjToBytes(mTitleDot), -1, 0);
                        }
                    }
                }else if(msgContent.str.equals("TitleDot")) {
                    // The last device step is done; the local record's name is updated next, and a
                    // missing record ends the chain with the dialog closed.
                    SDBDeviceInfo deviceInfo = DataCenter.Instance().GetDBDeviceInfo(GetCurDevId());
                    if (deviceInfo == null) {
                        getLoadingDlg().dismiss();
                    } else {
                        G.SetValue(deviceInfo.st_1_Devname, mItemModifyDevName.getRightText());
                        // The 5005 reply to this call completes the rename.
                        FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(deviceInfo), "", "", 0);
                    }
                }
                break;
            case 5005:
                // Posts event code 11 with this device id on the default EventBus before reporting
                // success.
                EventBus.getDefault().post(new MessageEvent(11,GetCurDevId()));
                getLoadingDlg().dismiss();
                Toast.makeText(IDRBasicSettingActivity.this,
                        FunSDK.TS("Save_Success"),
                        Toast.LENGTH_LONG).show();
                break;
        }
        return 0;
    }

    @Override
    public void OnClicked(int v_code) {

        switch (v_code){
            // The dialog is pre-filled with the current name, and its result comes back through
            // onSetDevName.
            case R.id.itemModifyDevName:
                // 修改设备名称
                mModifyDlg = new ModifyNameDlg(IDRBasicSettingActivity.this,
                        mItemModifyDevName.getRightText());
                mModifyDlg.setDevNameListener(this);
                mModifyDlg.show();
                break;
            case R.id.itemRings:
                // 选择铃声
                IDRSelectRingFragment idrSelectRingFragment = new IDRSelectRingFragment();
                // Added over the content view and put on the back stack, so Back removes it.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, idrSelectRingFragment)
                        .addToBackStack(IDRSelectRingFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.checkBoxShock:
                // Saved per device on this phone only; nothing is sent to the device.
                Define.putCallShock(this, GetCurDevId(),mCheckBoxShock.isChecked());
                break;
            default:break;
        }
    }

    @Override
    public void onSetDevName(String devName) {
        getLoadingDlg().show();
        mItemModifyDevName.setRightText(devName);
        // 设置门铃设备名称
        if(mVideoWidgetBean != null) {
            mVideoWidgetBean.getChannelTitle().setName(devName);
        }
        setOSDName(devName);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.VideoWidget",
                mConfigData.getSendData(getFullName("AVEnc.VideoWidget"), mVideoWidgetBean),
                0, 5000, 0);
    }


    private void setOSDName(String name) {
        mTvOSD.setText(name);
        // Rounds the width up to the next multiple of 8 pixels: a measured 53.4 gives l 53, m 5
        // and width (int)(53.4 + 3) = 56, while an exact 48.0 stays 48. requestLayout applies the
        // new width.
        float length = mTvOSD.getPaint().measureText(name);
        int l = (int) length;
        int m = l % 8;
        if (m != 0) {
            float prewidth = length + 8 - m;
            int width = (int) prewidth;
            mTvOSD.setWidth(width);
        } else {
            mTvOSD.setWidth(l);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    protected boolean initLoginMode(boolean isInitInThread) {
        return false;
    }

}
