/*
 * Shows a device's about page, with its serial number, model, software version, build time, run
 * time and connection mode, a QR code of encoded device info, and actions for factory reset, time
 * sync and firmware upgrade. createWeakResult sends the first queries through FunSDK, and every
 * reply comes back into OnFunSDKResult. That method dispatches on msg.what and msgContent.str,
 * fills fields such as mSystemInfo and mLocationBean, and sends follow-up commands. A successful
 * time query leads to the fish-lens request, and a successful default-config set leads to a reboot
 * command whose reply sends OPFeedDefault. mCheckUpgrade, set from the upgrade-check reply,
 * decides whether an upgrade starts from that result or from the file in mUpgradeFilePath, which
 * is chosen through onActivityResult or result().
 */
package com.sydevia.devset;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.OPFeedDefaultBean;
import com.sydevia.dialog.FirmwareUpdateDlg;
import com.sydevia.dialog.OperationDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.FileManagerFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements ChoiceFileCallBack so that the file manager fragment can hand a chosen path to
 * result().
 */
public class DevAboutSettingActivity extends IDRBaseActivity implements FileManagerFragment.ChoiceFileCallBack {
    private XTitleBar mTitle;
    private ImageView mIvQr;
    private ListSelectItem mListSn;
    private ListSelectItem mListDev;
    private ListSelectItem mListSoftVer;
    private DeviceInfo mDevInfo;
    private Button mBtnRecover;
    private ListSelectItem mListBuildTime;
    private ListSelectItem mListRunTime;
    private ListSelectItem mListNatMode;
    private ListSelectItem mListProductAddress;
    private TextView mUpdateTextView;
    private RelativeLayout mUpdateLayout;
    private TimeTextView mTimeSynchronizatio;
    private String mUpgradeFilePath;
    /**
     * Starts at -1 before any check reply arrives. It then takes the check reply's arg1, and is
     * reset to 0 after a finished upgrade. Only a positive value lets onUpdate open the prompt and
     * is passed to DevStartUpgrade; any other value makes an upgrade use mUpgradeFilePath.
     */
    private int mCheckUpgrade = -1;

    private SystemInfoBean mSystemInfo;
    private HandleConfigData<Object> mConfigData;
    private Bitmap mLogo;
    private FishLensParam mFishLensParam;
    private DefaultConfigBean mDefault;
    private LocationBean mLocationBean;
    private FirmwareUpdateDlg mFirmwareUpdateDlg;
    private CircularProgressView mCheckUpdateProgress;
    private ButtonCheck mBtnSn;

    @Override
    protected void initActivity() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.devset_about);
        initView();
        initData();
    }

    @Override
    protected void createWeakResult(boolean bHome) {
        // Sent before the mDevInfo check, so it goes out even when the activity then finishes. Its
        // reply comes back as message 5131 with str "OPTimeQuery".
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1452, "OPTimeQuery", -1, 5000, null, 0, 0);
        if (null != mDevInfo) {
            // Every reply closes this dialog, because OnFunSDKResult dismisses it first.
            getLoadingDlg().show();
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
            // Its result arrives as message 5125 and sets mCheckUpgrade.
            FunSDK.DevCheckUpgrade(GetId(), GetCurDevId(), 0);
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "General.Location", 1024, -1, 5000,
                    0);

        } else {
            finish();
        }
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.about_dev_title);
        mBtnRecover = (Button) findViewById(R.id.about_tip);
        // Reset stays disabled until setDevInfo has SystemInfo to show.
        SetEnable(R.id.about_tip, false);
        mIvQr = (ImageView) findViewById(R.id.about_sn_core);
        mListSn = (ListSelectItem) findViewById(R.id.about_sn);
        mListDev = (ListSelectItem) findViewById(R.id.about_dev_version);
        mListSoftVer = (ListSelectItem) findViewById(R.id.about_soft);
        mListBuildTime = (ListSelectItem) findViewById(R.id.about_date);
        mListRunTime = (ListSelectItem) findViewById(R.id.about_runtime);
        mListNatMode = (ListSelectItem) findViewById(R.id.about_net_mode);

        mBtnRecover.setOnClickListener(this);
        mListProductAddress = (ListSelectItem) findViewById(R.id.about_dev_production_address);
        mListProductAddress.setOnClickListener(this);

        // Decoded once here and reused as the centre image of the QR code in setDevInfo.
        mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTimeSynchronizatio = (TimeTextView) findViewById(R.id.auto_synctime);
        mTimeSynchronizatio.setOnClickListener(this);

        mUpdateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        // onTouch only changes the background colour and returns false, so the touch is not
        // consumed.
        mUpdateLayout.setOnTouchListener(this);
        mUpdateTextView = (TextView) findViewById(R.id.tv_dev_about_video_update);
        mCheckUpdateProgress = (CircularProgressView) findViewById(R.id.progress_view);
        mFirmwareUpdateDlg = new FirmwareUpdateDlg(this);
        mFirmwareUpdateDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        // After a finished upgrade the right button closes everything and ends the
                        // activity. Otherwise it acts as retry and restarts the upgrade, using the
                        // same positive-mCheckUpgrade-or-file rule as onShowUpdateDlg.
                        if (mFirmwareUpdateDlg.isDownloadCompleted()) {
                            mFirmwareUpdateDlg.onDismiss();
                            mUpdateTextView.setText(FunSDK.TS("already_latest"));
                            mCheckUpgrade = 0;
                            finish();
                        } else {
                            mFirmwareUpdateDlg.resetDownloadView();
                            mFirmwareUpdateDlg.setOneClickButton();
                            mFirmwareUpdateDlg.start();
                            if (mCheckUpgrade > 0) {
                                FunSDK.DevStartUpgrade(GetId(), GetCurDevId(), mCheckUpgrade, 0);
                            } else {
                                FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);
                            }
                        }
                        break;
                    case R.id.left_btn:
                        mFirmwareUpdateDlg.onDismiss();
                        break;
                }
            }
        });
        mFirmwareUpdateDlg.setTwoClickButton();
        // The dialog is sized to 80% of the screen width and 60% of its height. On a 1080×1920
        // screen that gives 864×1152.
        mFirmwareUpdateDlg.setLayout((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.6));
        // With these two settings, neither the back key nor a tap outside closes the progress
        // dialog.
        mFirmwareUpdateDlg.setCancelable(false);
        mFirmwareUpdateDlg.setCanceledOnTouchOutside(false);
        mFirmwareUpdateDlg.onShow();
        mFirmwareUpdateDlg.onDismiss();
        mBtnSn = (ButtonCheck) findViewById(R.id.btn_dev_info_sn);
        mBtnSn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Before the SystemInfo reply has been parsed, mSystemInfo is null, so the button
                // copies nothing.
                if (cmb != null && mSystemInfo != null) {
                    cmb.setText(mSystemInfo.getSerialNo());
                    Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG)
                            .show();
                }
                return false;
            }
        });
    }

    private void initData() {
        mConfigData = new HandleConfigData<Object>();
        mDefault = new DefaultConfigBean();
        // createWeakResult finishes the activity when this lookup gives null.
        mDevInfo = DataCenter.Instance().GetDevInfo();
    }

    /**
     * 显示升级失败
     */
    private void showErrorStat() {
        // Turns back on the home-sleep flag that onShowUpdateDlg cleared, and switches the dialog
        // to a two-button retry layout. A later right-button press then goes to the retry branch
        // of the listener.
        setIsHomeSendSleep(true);
        mFirmwareUpdateDlg.setRightBtnValue(FunSDK.TS("retry"));
        mFirmwareUpdateDlg.setTwoClickButton();
        mFirmwareUpdateDlg.setErrorState();
    }

    private void setDevInfo() {
        // Runs only after a SystemInfo reply has been parsed, and it also enables the reset
        // button.
        if (mSystemInfo != null) {
            SetEnable(R.id.about_tip, true);
            String sn = mSystemInfo.getSerialNo();
            mListSn.setRightText(sn);
            // Falls back to the hardware string when the model is null or empty.
            if (mSystemInfo.getDeviceModel() != null && !mSystemInfo.getDeviceModel().equals(""))
                mListDev.setRightText(mSystemInfo.getDeviceModel());
            else
                mListDev.setRightText(mSystemInfo.getHardWare());
            String version = mSystemInfo.getSoftWareVersion();
            // Splits the version after its 19th character. A 30-character version shows 19
            // characters, then 11 on the second line. A version of 19 characters or fewer is
            // shown on one line.
            if (version.length() > 19) {
                mListSoftVer.setRightText(version.substring(0, 19) + "\n" + version.substring(19));// 分两行显示
            } else {
                mListSoftVer.setRightText(version);
            }
            mListBuildTime.setRightText(mSystemInfo.getBuildTime());
            // The run time comes as a hex string, converted to an int and split by
            // XUtils.getUsedTime. The first three entries of the result are shown as days, hours
            // and minutes.
            int[] time = XUtils.getUsedTime(G.getIntFromHex(mSystemInfo.getDeviceRunTime()));
            mListRunTime.setRightText(time[0] + FunSDK.TS("day") + time[1] + FunSDK.TS("hour") + time[2]
                    + FunSDK.TS("minute"));

            // Connect type 0 shows P2P, 1 shows transmit and 5 shows RPS; any other value is shown
            // as "IP".
            if (mDevInfo.nNetConnnectType == 0) {
                mListNatMode.setRightText(FunSDK.TS("P2P_Mode"));
            } else if (mDevInfo.nNetConnnectType == 1) {
                mListNatMode.setRightText(FunSDK.TS("Transmit_Mode"));
            } else if (mDevInfo.nNetConnnectType == 5) {
                mListNatMode.setRightText(FunSDK.TS("RPS"));
            } else {
                mListNatMode.setRightText("IP");
            }

            String strToEcCode = "";
            // The QR payload encodes the serial, the user "admin", the password stored locally for
            // that serial, and the device type from DataCenter.
            strToEcCode = FunSDK.EncDevInfo(sn, "admin", FunSDK.DevGetLocalPwd(sn), DataCenter.Instance().mDevType);

            // QR Code
            try {
                // A WriterException is only logged, and the QR image is left as it was.
                mIvQr.setImageBitmap(createCode(
                        strToEcCode, mLogo, BarcodeFormat.QR_CODE, 600));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.about_tip:
                XMPromptDlg.onShow(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        // Sets the all-config flag and sends OPDefaultConfig with a 20-second
                        // timeout. A successful reply (5129) then triggers the reboot command.
                        mDefault.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1", mDefault), -1,
                                20 * 1000, 0);
                    }
                }, null);
                break;
            case R.id.auto_synctime:
                XMPromptDlg.onShow(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Time zone is sent before time. mLocationBean stays null until a
                        // General.Location reply has been parsed.
                        syncDevTimeZone(GetId(), GetCurDevId(), mLocationBean);
                        syncDevTime(GetId(), GetCurDevId());
                    }
                }, null);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissed for every reply, even those whose request showed no loading dialog.
        getLoadingDlg().dismiss();
        switch (msg.what) {
            // 检查升级结果
            case 5125:
                mCheckUpdateProgress.setVisibility(View.GONE);
                // A failed check ends handling here and leaves mCheckUpgrade unchanged.
                if (msg.arg1 < 0) {
                    mUpdateTextView.setText(FunSDK.TS("get_update_failure"));
                    mUpdateTextView.setEnabled(false);
                    onShowLocalDevUpgrade();
                    return 0;
                } else {
                    // For example, arg1 = 0 gives "already latest" and leaves onUpdate inactive,
                    // while arg1 = 3 shows "click update" and lets onUpdate prompt.
                    mCheckUpgrade = msg.arg1;
                    if (msg.arg1 == 0) {
                        onShowLocalDevUpgrade();
                    } else {
                        mUpdateTextView.setText(FunSDK.TS("click_update"));
                        mUpdateTextView.setCompoundDrawables(setTextDrawable(R.drawable.down2_normal), null, null,
                                null);
                    }
                    // For connect types 0 and 1, the update row is disabled and shows "already
                    // latest" whatever arg1 was. mCheckUpgrade keeps the value set above.
                    if (mDevInfo.nNetConnnectType == 0) {
                        mUpdateLayout.setEnabled(false);
                        mUpdateTextView.setText(FunSDK.TS("already_latest"));
                        return 0;
                    }

                    if (mDevInfo.nNetConnnectType == 1) {
                        mUpdateLayout.setEnabled(false);
                        mUpdateTextView.setText(FunSDK.TS("already_latest"));
                    }
                }
                break;

            case 5119:
                // A negative result puts the progress dialog into its retry state. Otherwise a
                // notice is played, with a localized text and a fixed English fallback.
                if (msg.arg1 < 0) {
                    showErrorStat();
                } else {
                    playSound(R.raw.update, FunSDK.TS("update_en"),
                            "The firmware is upgrading, please keep the device network normal, do not power off");
                }
                break;

            // 事件回调：arg1 为升级阶段，arg2 为进度或结果
            case 5120:
                // Stages 1, 2 and 3 show download, upload and upgrade progress. Any arg2 outside
                // 0..100, such as -1 or 101, is treated as failure and shows the retry state.
                switch (msg.arg1) {
                    case 1:
                        if (mFirmwareUpdateDlg.isShowing()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorStat();
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("downloading"), msg.arg2);
                            }
                        }
                        break;
                    case 2:
                        if (mFirmwareUpdateDlg.isShowing()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorStat();
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("uploading"), msg.arg2);
                            }
                        }
                        break;
                    case 3:
                        // Stage 3 progress is ignored once the dialog reports the download as
                        // completed.
                        if (mFirmwareUpdateDlg.isShowing() && !mFirmwareUpdateDlg.isDownloadCompleted()) {
                            if (msg.arg2 < 0 || msg.arg2 > 100) {
                                showErrorStat();
                            } else {
                                mFirmwareUpdateDlg.setProgress(FunSDK.TS("upgrading"), msg.arg2);
                            }
                        }
                        break;
                    case 10:
                        // At stage 10, a non-negative result with the dialog open marks the
                        // upgrade done. Because mCheckUpgrade becomes 0, onUpdate no longer
                        // prompts, and the current device is then logged out.
                        if (msg.arg2 < 0) {
                            showErrorStat();
                        } else {
                            if (mFirmwareUpdateDlg.isShowing()) {
                                mUpdateTextView.setText(FunSDK.TS("already_latest"));
                                mCheckUpgrade = 0;
                                mFirmwareUpdateDlg.setTwoClickButton();
                                mFirmwareUpdateDlg.setRightBtnValue(FunSDK.TS("ok"));
                                mFirmwareUpdateDlg.setCompleted();
                                DataCenter.Instance().curDevLogout(GetId(), 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // falls through

            // 获取配置
            case 5128: {
                // Config replies are routed by the config name in msgContent.str, and those
                // without data are ignored.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else if (msgContent.pData != null) {

                    if (msgContent.str.equals("SystemInfo")) {
                        // When getDataObj returns false, the previous mSystemInfo is kept and the
                        // views are not refreshed.
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                            mSystemInfo = (SystemInfoBean) mConfigData.getObj();
                            // The parsed info and arg2 are also stored in DataCenter under the
                            // device's serial.
                            DataCenter.Instance().UpdateDeviceInfo(mSystemInfo.getSerialNo(), mSystemInfo, msg.arg2);
                            setDevInfo();
                        }
                    } else if (msgContent.str.equals("Camera.FishLensParam")) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), FishLensParam.class)) {
                            mFishLensParam = (FishLensParam) mConfigData.getObj();
                            // The production-address row shows the PC MAC field of the fish-lens
                            // config.
                            mListProductAddress.setRightText(mFishLensParam.getPCMac());
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), LocationBean.class)) {
                            // Stored for the time-zone sync that the auto_synctime click triggers.
                            mLocationBean = (LocationBean) mConfigData.getObj();
                        }
                    }
                }
            }
            break;
            // 设置配置
            case 5129: {
                // Set-config replies are likewise routed by name, and failures go to ErrorManager.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.str.equals("OPDefaultConfig")) {
                        // After a successful factory reset, a reboot command with payload
                        // {"Action":"Reboot"} is sent. Its reply returns as 5131 with str
                        // "OPMachine".
                        com.alibaba.fastjson.JSONObject rebootObj = new com.alibaba.fastjson.JSONObject();
                        rebootObj.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1450, "OPMachine", 1024, 5000,
                                HandleConfigData.getSendData("OPMachine", "0x01", rebootObj).getBytes(), -1,
                                0);

                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                    } else if (msgContent.str.equals("OPTimeSetting")) {
                        // After a successful time set, the displayed clock restarts from the
                        // phone's current time, not from a device reading.
                        mTimeSynchronizatio.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mTimeSynchronizatio.onStartTimer();
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            // 软件回调返回
            case 5131: {
                if ("OPTimeQuery".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        com.alibaba.fastjson.JSONObject jsonOb = JSON.parseObject(G.ToString(msgContent.pData));
                        String time = jsonOb.getString("OPTimeQuery");
                        if (time != null) {
                            // The device time string must match yyyy-MM-dd HH:mm:ss; text that
                            // does not parse is only logged, and the clock is left unchanged.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = sdf.parse(time);
                                mTimeSynchronizatio.setDevSysTime(date.getTime());
                                mTimeSynchronizatio.onStartTimer();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The fish-lens config is requested only after a successful time query, so
                        // the production address fills only on that path.
                        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.FishLensParam", 1024, 0, 5000, 0);
                    } else {
                        // A failed time query or an empty payload falls back to the phone's clock.
                        mTimeSynchronizatio.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mTimeSynchronizatio.onStartTimer();
                    }
                } else if ("OPMachine".equals(msgContent.str)) {
                    // The reboot reply is followed by an OPFeedDefault command built by
                    // OPFeedDefaultBean.
                    JSONObject jsonObject = OPFeedDefaultBean.setObject();
                    FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2324, "OPFeedDefault", -1, 5000,
                            jsonObject.toString().getBytes(), -1, 0);
                }
                break;
            }

            default:
                break;
        }
        return 0;
    }

    /***********************************
     * 功能描述: 开始更新
     *
     * @param v
     ***********************************/
    public void onUpdate(View v) {
        // Does nothing while mCheckUpgrade is -1 (no check reply yet) or 0 (none found, or upgrade
        // finished).
        if (mCheckUpgrade > 0) {
            onShowUpdateDlg();
        }
    }

    private void onShowUpdateDlg() {
        OperationDlg dailog = new OperationDlg(this);
        dailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the right button starts an upgrade, and any button press dismisses the
                // prompt below.
                switch (view.getId()) {
                    case R.id.right_btn:
                        // 开始升级
                        if (mFirmwareUpdateDlg == null) {
                            return;
                        }
                        // The progress dialog switches to a single button while the upgrade is
                        // running.
                        mFirmwareUpdateDlg.setOneClickButton();
                        mFirmwareUpdateDlg.onShow();
                        mFirmwareUpdateDlg.start();
                        // Home sleep is turned off for the upgrade and turned back on by
                        // showErrorStat on failure.
                        setIsHomeSendSleep(false);
                        // A positive check result upgrades through the SDK; otherwise the file
                        // picked through onActivityResult or result() is sent.
                        if (mCheckUpgrade > 0) {
                            FunSDK.DevStartUpgrade(GetId(), GetCurDevId(), mCheckUpgrade, 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(GetId(), GetCurDevId(), mUpgradeFilePath, 0);

                        }
                        break;
                }
                dailog.onDismiss();
            }
        });
        dailog.setRightBtnValue(FunSDK.TS("click_now"));
        dailog.setLeftBtnValue(FunSDK.TS("click_later"));
        dailog.setPromptCBShow(false);
        dailog.setTwoClickButton();
        dailog.setCloseBtnVisible(true);
        dailog.setPromptInfo(FunSDK.TS("firmware_update_prompt"));
        dailog.setTitle(FunSDK.TS("Important_Hints"));
        // The prompt is 80% of the screen width and 50% of its height.
        dailog.setLayout((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.5));
        dailog.onShow(this);
    }

    /***********************************
     * 功能描述: 显示已是最新版本
     ***********************************/
    private void onShowLocalDevUpgrade() {
        mUpdateTextView.setText(FunSDK.TS("already_latest"));
    }

    /**
     * 触动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restores white when the press ends or is cancelled; a press turns the view grey.
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with RESULT_OK is handled, and the chosen path is read from the
        // "save_path" extra.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            mUpgradeFilePath = data.getStringExtra("save_path");
            File file = new File(mUpgradeFilePath);
            // A path that does not end in ".bin", or a directory, is rejected. Only a ".bin"
            // file goes on to the upgrade prompt.
            if (!mUpgradeFilePath.endsWith(".bin") || file.isDirectory()) {
                return;
            }
            // The prompt opens 100 ms later on a new Handler instead of at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShowUpdateDlg();
                }
            }, 100);
        }
    }

    @Override
    public void result(String path) {
        // Called by FileManagerFragment with the chosen path, which is kept even when the check
        // below rejects it.
        mUpgradeFilePath = path;
        File file = new File(mUpgradeFilePath);
        // Same rule as onActivityResult: a non-".bin" path or a directory is rejected.
        if (!mUpgradeFilePath.endsWith(".bin") || file.isDirectory()) {
            return;
        }
        // As in onActivityResult, the prompt waits 100 ms before opening.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onShowUpdateDlg();
            }
        }, 100);
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        // Always returns false, whatever mode is passed.
        return false;
    }
}
