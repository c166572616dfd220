package com.sydevia.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.xinterface.DeviceRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The device list screen's work with the cloud: reloading the account's list (5000), asking the
 * online state of the devices (5009), removing a device (5006) and setting a device's clock before
 * it is played. Results go to the OnUpdateUIListener: act 0 the list was reloaded, 1 device
 * states changed, 2 the reload is over (also after an error); onResetRefreshLayout(true) when the
 * list is empty. Online door bells are passed to idrStateChange as 10003.
 */
public class DeviceManager implements IFunSDKResult {

    public interface OnUpdateUIListener {
        void onUpdate(int act, int nVal, Object msg);

        void onResetRefreshLayout(boolean isNodevice);
    }

    public List<SDBDeviceInfo> mDeviceList;
    private final Activity mActivity;
    private final int mUserId;
    private OnUpdateUIListener mUpdateUIListener;
    private DeviceRefreshListener mRefreshListener;
    /** State replies still awaited by the running initDevState round. */
    private int mStateWaiting;

    public DeviceManager(Activity activity) {
        mActivity = activity;
        mUserId = FunSDK.RegUser(this);
    }

    /** Takes this manager off the SDK's result handlers, once its screen is gone. */
    public void onDestroy() {
        FunSDK.UnRegUser(mUserId);
    }

    public void setOnUpdateUIListener(OnUpdateUIListener listener) {
        mUpdateUIListener = listener;
    }

    public void setDeviceListRefreshListener(DeviceRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Account logins (1, 5) reload the account's list; visitor and hotspot logins the local one. */
    public void refreshList() {
        int type = DataCenter.Instance().getLoginSType();
        boolean account = type == 1 || type == 5;
        FunSDK.SysGetDevList(mUserId, account ? DataCenter.Instance().getCurrentLoginUser() : "",
                account ? DataCenter.Instance().getCurrentUserPassword() : "", 0);
    }

    /** Asks every listed device for its state; the loading dialog shown by the caller closes at the end. */
    public void initDevState() {
        mStateWaiting = mDeviceList == null ? 0 : mDeviceList.size();
        if (mStateWaiting == 0) {
            dismissLoading();
            update(1);
            return;
        }
        for (int i = 0; i < mDeviceList.size(); i++) {
            FunSDK.SysGetDevState(mUserId, mDeviceList.get(i).getSN(), i);
        }
    }

    public void initDevState(String sn) {
        FunSDK.SysGetDevState(mUserId, sn, -1);
    }

    public void refreshState(String sn) {
        initDevState(sn);
    }

    public void removeDev(int position) {
        if (mDeviceList == null || position < 0 || position >= mDeviceList.size()) {
            return;
        }
        APP.ShowWait();
        FunSDK.SysDeleteDev(mUserId, mDeviceList.get(position).getSN(), DataCenter.Instance().getCurrentLoginUser(),
                DataCenter.Instance().getCurrentUserPassword(), position);
    }

    /** Writes the phone's time zone and local time to the device (no reply is awaited). */
    public void onTimeSyn(String devId) {
        TimeZoneBean zone = new TimeZoneBean();
        zone.timeMin = -Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 60000;
        zone.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(-1, devId, "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone", "0x1", zone), -1, 5000, 0);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
        FunSDK.DevSetConfigByJson(-1, devId, "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x1", now), -1, 5000, 0);
    }

    private void dismissLoading() {
        if (LoadingDialog.IsSameDialog(mActivity)) {
            LoadingDialog.getInstance(mActivity).dismiss();
        }
    }

    private void update(int act) {
        if (mUpdateUIListener != null) {
            mUpdateUIListener.onUpdate(act, 0, null);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5000: // the device list
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    update(2);
                    break;
                }
                DataCenter.Instance().UpdateData(msgContent.pData);
                mDeviceList = DataCenter.Instance().GetDevList();
                if (mRefreshListener != null) {
                    mRefreshListener.sortDeviceList();
                }
                update(0);
                update(2);
                if (mDeviceList.isEmpty()) {
                    if (mUpdateUIListener != null) {
                        mUpdateUIListener.onResetRefreshLayout(true);
                    }
                } else {
                    initDevState();
                }
                break;
            case 5009: { // a device's state
                SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(msgContent.str);
                if (info != null) {
                    info.isOnline = msg.arg1 > 0;
                    if (info.isOnline && info.st_7_nType == 21 && mRefreshListener != null) {
                        mRefreshListener.idrStateChange(msgContent.str, 10003);
                    }
                }
                if (msgContent.seq < 0) {
                    update(1);
                } else if (mStateWaiting > 0 && --mStateWaiting == 0) {
                    dismissLoading();
                    if (mRefreshListener != null) {
                        mRefreshListener.sortDeviceList();
                    }
                    update(1);
                }
                break;
            }
            case 5006: // a device removed
                APP.DismissWait();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                SDBDeviceInfo removed = DataCenter.Instance().GetDBDeviceInfo(msgContent.str);
                if (removed != null) {
                    DataCenter.Instance().GetDevList().remove(removed);
                }
                mDeviceList = DataCenter.Instance().GetDevList();
                Intent intent = new Intent("com.sydevia.update_device");
                intent.putExtra("device_sn", msgContent.str);
                intent.putExtra("device_update_flag", 1);
                mActivity.sendBroadcast(intent);
                Toast.makeText(mActivity, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
                update(0);
                break;
            default:
                break;
        }
        return 0;
    }
}
