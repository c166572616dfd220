/*
 * Runs a background Android service that registers with FunSDK, starts the MpsClient push client
 * with stored credentials, and links known devices so that their alarm messages reach the phone.
 * Device records come from DataCenter, or from an asynchronous device-list result, and go into the
 * shared baseVector. A pool task then links every entry that is in neither openedVector nor
 * closedVector. Link and unlink results arrive in OnFunSDKResult. Their seq is the baseVector
 * index given to LinkDev or UnlinkDev, and it is used to move the entry between the two static
 * vectors. Alarm results are filtered by device and by a per-device preference, then become a
 * notification with sound, are posted on EventBus, or show a dialog; EventBus call results open
 * screens.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.dialog.CustomPromptDlg;
import com.xm.csee.R;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.model.IDRMsgPushModel;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.WelcomePageActivity;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.entity.PushDeviceInfo;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.thread.BaseThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlarmPushService extends Service implements IFunSDKResult {
    private static final String TAG = "zyy----";
    /**
     * Fallback for both the user name and the password when the login type is 1 and nothing is
     * stored; login type 5 falls back to an empty string instead.
     */
    private static final String DEFAULT_USERNAME_AND_PWD = "xworld";
    /**
     * Handed to BaseThreadPool.doTask in bindDevice together with 0 when the link pass is
     * scheduled.
     */
    private static final int PUSH_DEVICE_REFRESH_TIME = 60;

    /**
     * Fetched once in onCreate and used by the alarm branch both to create the notification
     * channel and to post notifications.
     */
    private NotificationManager manager;
    /**
     * Replaced by a new builder on each alarm message; only the builder for the most recent alarm
     * is kept here.
     */
    private Notification.Builder builder;

    // 设备在closed中：在服务里面是没有改变push和uipush的，这些设备就不在服务的处理范围内
    public static Vector<PushDeviceInfo> closedVector;

    // 该服务的全部数据
    private static Vector<PushDeviceInfo> baseVector;

    // 设备在opened中：在服务里面只改变了push没有改变uipush，这些设备要在服务的处理范围内
    public static Vector<PushDeviceInfo> openedVector;

    // 所有设备数据
    public List<SDBDeviceInfo> mDeviceList = new ArrayList<SDBDeviceInfo>();

    /**
     * Filled in onCreate from the login-type-specific settings and used only to initialise
     * MpsClient and derive the push token.
     */
    private String mUserName = "";
    private String mPassWord = "";

    /**
     * Static so that the static helpers and the nested receiver can pass it to MpsClient; -1 means
     * not registered, and onDestroy resets it to that value.
     */
    private static int userId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets receiverIDRCallResult get IDRCallResult events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        baseVector = DataCenter.Instance().getPushVector();
        // Both status lists start empty on each creation, so every device in baseVector can be
        // linked again.
        openedVector = new Vector<>();
        closedVector = new Vector<>();

        // The returned id routes FunSDK results to OnFunSDKResult, and every MpsClient call needs
        // it, so this must come before Init.
        userId = FunSDK.RegUser(this);
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //从本地配置中取推送云服务的用户名和密码
        if (DataCenter.Instance().getLoginSType() == 1) {
            mUserName = SPUtil.getInstance(this).getSettingParam("user_username", DEFAULT_USERNAME_AND_PWD);
            mPassWord = SPUtil.getInstance(this).getSettingParam("user_password", DEFAULT_USERNAME_AND_PWD);
        } else if (DataCenter.Instance().getLoginSType() == 5) {
            mUserName = SPUtil.getInstance(this).getSettingParam("user_username_wechat", "");
            mPassWord = SPUtil.getInstance(this).getSettingParam("user_password_wechat", "");
        }
        Log.d(TAG, "初始化推送   mUserName  " + mUserName);

        // The user, the password and a push token derived from both are written into SMCInitInfo,
        // which is then serialised to bytes for MpsClient.Init.
        SMCInitInfo info = new SMCInitInfo();
        G.SetValue(info.st_0_user, mUserName);
        G.SetValue(info.st_1_password, mPassWord);
        String strToken = XUtils.getPushToken(this, mUserName, mPassWord);
        G.SetValue(info.st_2_token, strToken);
        MpsClient.Init(userId, G.ObjToBytes(info), 0);

        // With login type 0 the device list is requested, and linking waits for the 5000 result.
        // Other login types use DataCenter's list at once.
        if (DataCenter.Instance().getLoginSType() == 0) {
            onLogin();
        } else {
            mDeviceList = DataCenter.Instance().GetDevList();
            initPushList();
            // Must follow initPushList, because it reads the freshly rebuilt baseVector.
            initVectorData();
            // 动态绑定设备
            bindDevice();
        }
    }

    //获取本地设备列表，初始化推送列表到本地服务中
    private void initPushList() {
        // Clearing before the refill means devices that are gone from mDeviceList do not stay.
        // Only entries whose st_0_Devmac passes notEmpty and isSn are added, and contains, which
        // uses PushDeviceInfo equality, skips duplicates.
        baseVector.removeAllElements();
        for (SDBDeviceInfo info : mDeviceList) {
            String sn = G.ToString(info.st_0_Devmac);
            if (XUtils.notEmpty(sn) && XUtils.isSn(sn)) {
                PushDeviceInfo deviceInfo = new PushDeviceInfo(sn, info);
                //防止出现重复推送设备
                if (!baseVector.contains(deviceInfo)) {
                    baseVector.addElement(deviceInfo);
                }
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent only defers to the superclass, so no extras are read.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The userFirstLogin flag links every device whose st_7_nType is 21, provided the login
        // type is 1 or 5.
        if (intent.getBooleanExtra("userFirstLogin", false)) {
            openIDRPush();
        }
        // Both extras are needed. A true pushFlag only clears the sn from the closed and opened
        // lists, so the device becomes eligible for linking again. A false pushFlag sends unlink
        // requests whose results move the entry into closedVector.
        if (intent.hasExtra("pushFlag") && intent.hasExtra("sn")) {
            boolean pushFlag = intent.getBooleanExtra("pushFlag", false);
            String sn = intent.getStringExtra("sn");
            if (pushFlag) {
                addBindDevice(sn);
            } else {
                removeBindDevice(sn);
            }
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 针对单个设备开启推送
     */
    private static void openIDRPush(String sn) {
        // Static so that DeviceUpdateReceiver can call it. baseVector is null until the service
        // has been created, and the loop stops at the first sn match. The index i is passed as seq
        // so that the 6000 result finds the entry through baseVector.get(seq).
        if (baseVector == null) return;
        for (int i = 0; i < baseVector.size(); i++) {
            PushDeviceInfo bvInfo = baseVector.get(i);
            if (bvInfo.getSn().equals(sn)) {
                com.xm.device.idr.define.Log.callLog("LinkDev_openIDRPush_" + G.ToString(bvInfo.getInfo().st_0_Devmac));
                MpsClient.LinkDev(userId, G.ToString(bvInfo.getInfo().st_0_Devmac),
                        G.ToString(bvInfo.getInfo().st_4_loginName),
                        FunSDK.DevGetLocalPwd(G.ToString(bvInfo.getInfo().st_0_Devmac)), i);
                break;
            }
        }
    }

    /**
     * 所有IDR设备开启推送
     */
    private void openIDRPush() {
        // Unlike bindDevice, this ignores openedVector and closedVector and links every type-21
        // entry. Each call passes its baseVector index as seq.
        if ((DataCenter.s_instance.getLoginSType() == 1) || (DataCenter.s_instance.getLoginSType() == 5)) {
            for (int i = 0; i < baseVector.size(); i++) {
                PushDeviceInfo bvInfo = baseVector.get(i);
                if (bvInfo.getInfo().st_7_nType == 21) {
                    com.xm.device.idr.define.Log.callLog("LinkDev_openIDRPushALL_" + G.ToString(bvInfo.getInfo().st_0_Devmac));
                    MpsClient.LinkDev(userId, G.ToString(bvInfo.getInfo().st_0_Devmac),
                            G.ToString(bvInfo.getInfo().st_4_loginName),
                            FunSDK.DevGetLocalPwd(G.ToString(bvInfo.getInfo().st_0_Devmac)), i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        //注销推送服务时，删除所有之前成功关联的推送
        for (PushDeviceInfo info : openedVector) {
            removeBindDevice(info.getSn());
        }
        //进行解注册，在取消关联后最后进行注销
        if (userId >= 0) {
            FunSDK.UnRegUser(userId);
            userId = -1;
        }
        super.onDestroy();
    }

    /**
     * Type 1 reads the stored account and writes the same values back, and type 5 reads the wechat
     * keys. Both default to empty, unlike the xworld default in onCreate. SysGetDevList answers
     * asynchronously as message 5000.
     */
    private void onLogin() {
        String userName = "";
        String password = "";
        if (DataCenter.Instance().getLoginSType() == 1) {
            userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
            password = SPUtil.getInstance(this).getSettingParam("user_password", "");
            SPUtil.getInstance(this).setSettingParam("user_username", userName);
            SPUtil.getInstance(this).setSettingParam("user_password", password);
        } else if (DataCenter.Instance().getLoginSType() == 5) {
            userName = SPUtil.getInstance(this).getSettingParam("user_username_wechat", "");
            password = SPUtil.getInstance(this).getSettingParam("user_password_wechat", "");
        }
        FunSDK.SysGetDevList(userId, userName, password, 0);
    }

    // 绑定设备
    private void bindDevice() {
        // The task runs on a pool thread while callbacks change the same Vectors. Vector
        // synchronises single calls but not the contains-then-link sequence.
        BaseThreadPool.getInstance().doTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If baseVector is empty but mDeviceList is not, no
                                                    // entry had a valid sn and the pass ends. If both
                                                    // are empty, DataCenter's list is tried. For
                                                    // example, if DataCenter holds three devices,
                                                    // mDeviceList takes them, initPushList fills
                                                    // baseVector, and the loop links each one.
                                                    if (baseVector.size() <= 0) {
                                                        if (mDeviceList.size() > 0) {
                                                            return;
                                                        }
                                                        if (DataCenter.Instance().GetDevList().size() > 0) {
                                                            mDeviceList = DataCenter.Instance().GetDevList();
                                                            //开启推送服务并添加设备
                                                            initPushList();
                                                        } else {
                                                            return;
                                                        }
                                                    }

                                                    // Each request passes its index i as seq, so the
                                                    // 6000 and 6001 results map back to the right entry
                                                    // only while baseVector keeps the same order.
                                                    for (int i = 0; i < baseVector.size(); i++) {
                                                        PushDeviceInfo info = baseVector.get(i);
                                                        // 手动关闭、无网络绑定，设备不能在关闭列表和已打开列表
                                                        if (openedVector.contains(info) || closedVector.contains(info)) {
                                                            continue;
                                                        }
                                                        com.xm.device.idr.define.Log.callLog("LinkDev_" + G.ToString(info.getInfo().st_0_Devmac));
                                                        MpsClient.LinkDev(userId, G.ToString(info.getInfo().st_0_Devmac),
                                                                G.ToString(info.getInfo().st_4_loginName),
                                                                FunSDK.DevGetLocalPwd(G.ToString(info.getInfo().st_0_Devmac)), i);
                                                    }
                                                }
                                            }
                , 0, PUSH_DEVICE_REFRESH_TIME);
    }

    /**
     * 动态增加、删除推送设备
     */
    private static void addBindDevice(String sn) {
        // A null closedVector means the service was never created; openedVector is created
        // together with it in onCreate. At most one matching entry is removed from each list, and
        // the break also ends the for-each before it continues over a changed Vector. No link is
        // made here.
        if (closedVector == null)
            return;
        if (XUtils.isEmpty(sn)) {
            return;
        }
        for (PushDeviceInfo info : closedVector) {
            if (XUtils.contrast(info.getSn(), sn)) {
                closedVector.removeElement(info);
                break;
            }
        }
        for (PushDeviceInfo info : openedVector) {
            if (XUtils.contrast(info.getSn(), sn)) {
                openedVector.removeElement(info);
                break;
            }
        }
    }

    /**
     * Used by DeviceUpdateReceiver for type 1. The open and closed state is cleared first, then
     * every matching entry is unlinked and removed from baseVector.
     */
    private static void deleteDevice(String sn) {
        if (XUtils.isEmpty(sn)) {
            return;
        }
        if (baseVector == null) {
            return;
        }
        addBindDevice(sn);
        for (int i = 0; i < baseVector.size(); i++) {
            PushDeviceInfo bvInfo = baseVector.get(i);
            if (bvInfo.getSn().equals(sn)) {
                // Seq -1 makes the 6001 handler skip the result, since the entry is being removed
                // and no index would stay valid.
                MpsClient.UnlinkDev(userId, G.ToString(bvInfo.getInfo().st_0_Devmac), -1);
                baseVector.remove(bvInfo);
                // Stepping back keeps the index on the element that shifted down. A match at 2 is
                // removed, i becomes 1, then the loop increment returns to 2, which holds the
                // former element 3.
                i--;
            }
        }
    }

    /**
     * Entries stay in baseVector. Every match is unlinked with its index as seq, so a successful
     * 6001 result moves it into closedVector.
     */
    private static void removeBindDevice(String sn) {
        if (XUtils.isEmpty(sn)) {
            return;
        }
        for (int i = 0; i < baseVector.size(); i++) {
            PushDeviceInfo bvInfo = baseVector.get(i);
            if (bvInfo.getSn().equals(sn)) {
                MpsClient.UnlinkDev(userId, G.ToString(bvInfo.getInfo().st_0_Devmac), i);
            }
        }
    }

    private void initVectorData() {
        // newClosedVector is the same object as closedVector, so additions land directly in the
        // shared list. Devices whose getPush(this, false) is false are put there, and bindDevice
        // then skips them.
        Vector<PushDeviceInfo> newClosedVector = closedVector;

        for (PushDeviceInfo info : baseVector) {

            if (!info.getPush(this, false)) {
                newClosedVector.addElement(info);
            }
        }
    }


    /**
     * Public lookup by sn used by the alarm branch. An empty sn returns null.
     */
    public SDBDeviceInfo getDevice(String sn) {
        if (TextUtils.isEmpty(sn))
            return null;

        //刷新服务内部设备列表引用
        if (DataCenter.Instance().GetDevList() != null &&
                !DataCenter.Instance().GetDevList().isEmpty()) {
            mDeviceList = DataCenter.Instance().GetDevList();
        }
        // When mDeviceList is non-null, baseVector is never consulted. An sn that is missing from
        // that list returns null, and the alarm branch then unlinks that device.
        if (mDeviceList != null) {
            for (SDBDeviceInfo info : mDeviceList) {
                if (info == null) {
                    continue;
                }
                if (sn.equals(G.ToString(info.st_0_Devmac))) {
                    return info;
                }
            }
            return null;
        } else {
            if (baseVector != null) {
                for (int i = 0; i < baseVector.size(); i++) {
                    PushDeviceInfo pushDeviceInfo = baseVector.get(i);
                    if (pushDeviceInfo == null) {
                        continue;
                    }
                    if (sn.equals(pushDeviceInfo.getSn())) {
                        return pushDeviceInfo.getInfo();
                    }
                }
            }
            return null;
        }

    }

    /**
     * Every result returns 0, whatever its outcome.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 设备列表获取结果
            case 5000: {
                // UpdateData turns the payload into the device list, and then the same three steps
                // as in onCreate run in the same order.
                mDeviceList = DataCenter.Instance().UpdateData(msgContent.pData);
                //开启推送服务并添加设备
                initPushList();
                initVectorData();
                // 动态绑定设备
                bindDevice();
                break;
            }
            case 6005: {
                // The sn only leaves both status lists; linking it is left to a later pass.
                addBindDevice(msgContent.str);
                break;
            }
            // 取消关联结果
            case 6001: {
                com.xm.device.idr.define.Log.callLog("MC_UnlinkDev_" + msgContent.str);
                // A result is only used on success and with a valid index. Results sent with seq
                // -1 from deleteDevice or from an unknown alarming device are skipped. The entry
                // is added to closedVector and removed from openedVector.
                if (msg.arg1 >= 0 && msgContent.seq >= 0 &&
                        baseVector != null && baseVector.size() > msgContent.seq) {
                    PushDeviceInfo info = baseVector.get(msgContent.seq);
                    //取消绑定时，将设备 在servier内部的push设备列表的引用进行更新
                    addOrRemoveElement(closedVector, openedVector, info);
                }
                break;
            }
            // 关联结果
            case 6000: {
                // On success the entry goes into openedVector and leaves closedVector. For type-21
                // devices the device_push_ preference is set to true, which the alarm branch below
                // requires.
                if (msg.arg1 >= 0 &&
                        baseVector != null && baseVector.size() > msgContent.seq) {
                    PushDeviceInfo info = baseVector.get(msgContent.seq);
                    //绑定push hanle 时，将设备 在servier内部的push设备列表的引用进行更新
                    addOrRemoveElement(openedVector, closedVector, info);
                    if (info != null && info.getInfo() != null && info.getInfo().st_7_nType == 21) {
                        SPUtil.getInstance(getApplicationContext()).setSettingParam("device_push_" + G.ToString(info.getInfo().st_0_Devmac), true);
                    }
                }
                break;
            }
            // 报警消息
            case 6007:
            case 6008: {
                String devId = msgContent.str;
                //在所有设备列表中不走以下逻辑。
                SDBDeviceInfo sdb = getDevice(devId);
                // An alarm from a device that the lookup cannot find is unlinked, so that it stops
                // pushing.
                if (sdb == null) {
                    if (!TextUtils.isEmpty(devId)) {
                        MpsClient.UnlinkDev(userId, devId, -1);
                        com.xm.device.idr.define.Log.callLog("报警 不存在设备_" + devId);
                    }
                    break;
                }
                //push设置为否时，不走通知
                if (XUtils.isEmpty(devId) || !SPUtil.getInstance(this).getSettingParam("device_push_" + devId, false)) {
                    com.xm.device.idr.define.Log.callLog("报警_不推送" + devId);
                    break;
                }
                Intent intent = new Intent();
                builder = new Notification.Builder(getApplication());
                String pData = G.ToString(msgContent.pData);
                System.out.println("alarm-->" + pData);
                AlarmInfo info = new AlarmInfo();
                info.onParse(pData);
                com.xm.device.idr.define.Log.callLog("报警_" + sdb + "  " + sdb.st_7_nType + "  " + info.getEvent() + "  " + info.getPic());
                // msgHandle runs for every event before the feed check, and its result later
                // chooses between stopping the ring and playing it. Long.parseLong throws if the
                // alarm id is not numeric, and that ends this callback.
                int filterResID = IDRMsgPushModel.msgHandle(this, devId, sdb.st_7_nType, info.getEvent(), info.getPic(), Long.parseLong(info.getId()), info.getStartTime());
                // Only these three feed events reach the notification; other events go only
                // through msgHandle and the battery check below.
                if (info.getEvent().equals("FeedAlarm") || info.getEvent().equals("FeedShortage") || info.getEvent().equals("FeedClog")) {
                    String tickerText = info.getPushMsg();

                    //宠物状态检测界面中，不做推送
                    if (MyApplication.isPetMonistor) {
                        EventBus.getDefault().post(tickerText);
                        break;
                    }
                    intent.setClass(this, FeedingRecordActivity.class);
                    ComponentName cn = new ComponentName(getPackageName(), FeedingRecordActivity.class.getName());

                    builder.setAutoCancel(true);
                    builder.setContentTitle(tickerText);
                    builder.setSmallIcon(R.drawable.logo);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                    builder.setTicker(tickerText);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel id is set here, and the channel itself is created below
                        // before notify. createNotificationChannel does not reset an existing
                        // channel, so calling it on every alarm keeps the first settings.
                        builder.setChannelId("1011");
                    }
                    // 应用处于后台时从启动入口恢复
                    if (com.sydevia.utils.SPUtil.ApplicationRunningState(getApplication()) == 300) {
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    intent.putExtra("push_notice", true);
                    intent.putExtra("sn_val", msgContent.str);
                    intent.putExtra("channel_val", -1);
                    intent.putExtra("devType", sdb.st_7_nType);
                    intent.setComponent(cn);
                    Intent intent1 = new Intent(this, NotificationClick.class);
                    // A random request code keeps each PendingIntent separate, so
                    // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
                    // notification.
                    PendingIntent dintent = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setDeleteIntent(dintent);
                    PendingIntent pIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pIntent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationChannel channel = new NotificationChannel("1011", FunSDK.TS("Push"), NotificationManager.IMPORTANCE_LOW);
                        manager.createNotificationChannel(channel);

                    }
                    // Fixed id 1, so each new feed alarm replaces the previous notification
                    // instead of stacking.
                    manager.notify(1, builder.build());
                    // The ring is stopped only when msgHandle returned localAlarm and the call UI
                    // is open for this device; otherwise the alarm sound plays.
                    if (filterResID == R.string.localAlarm && IDRMsgPushModel.isOpenCallUI(this, devId)) {
                        AlarmRingManager.getInstance(getApplicationContext()).stopPlay();
                    } else {
                        playSound(this);
                    }
                }

                // Runs whether or not the feed branch ran, and shows the message in a dialog on
                // the current activity.
                if (info.getEvent().equals("BatteryAlarm")) {
                    String tip = info.getPushMsg();
                    CustomPromptDlg.getInstance(APP.CurActive()).setErrorMsg(
                            FunSDK.TS("warm prompt"), tip, FunSDK.TS("confirm"), false)
                            .onShow();
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    //从servier中拿到当前设备列表引用更新（push和unpush）两个列表
    public static void addOrRemoveElement(Vector<PushDeviceInfo> from, Vector<PushDeviceInfo> to, PushDeviceInfo info) {
        // Names are reversed from their use: info is always added to from, even if it is already
        // there, and only the first equal entry in to is removed. For example, with to holding A,
        // B, A, removing A leaves B, A.
        from.addElement(info);
        int pos = -1;
        if (to != null && to.size() > 0) {
            for (int i = 0; i < to.size(); i++) {
                if (to.get(i).equals(info)) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos >= 0) {
            to.remove(pos);
        }
    }

    /**
     * Works only through static members, so it can update baseVector without a service reference.
     * Both branches do nothing while the service has not been created.
     */
    public static class DeviceUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 0 adds the DataCenter record if it is absent and links it when it is type 21
            // under login type 1 or 5. Type 1 unlinks the sn and removes it. Other values are
            // ignored.
            int type = intent.getIntExtra("device_update_flag", -1);
            String sn = intent.getStringExtra("device_sn");
            if (type == 0) {
                SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(sn);
                if (info != null) {
                    PushDeviceInfo pushDeviceInfo = new PushDeviceInfo(sn, info);
                    if (baseVector != null) {
                        if (!baseVector.contains(pushDeviceInfo)) {
                            baseVector.add(pushDeviceInfo);
                        }
                    }
                }
                if (info != null && ((DataCenter.s_instance.getLoginSType() == 1) || (DataCenter.s_instance.getLoginSType() == 5)) && info.st_7_nType == 21) {
                    openIDRPush(G.ToString(info.st_0_Devmac));
                }
            } else if (type == 1) {
                deleteDevice(sn);
            }
        }
    }

    /**
     * Handles only three result strings, and others are ignored. Each branch starts its activity
     * with FLAG_ACTIVITY_NEW_TASK, because the service has no activity task.
     */
    @Subscribe
    public void receiverIDRCallResult(IDRCallResult result) {
        switch (result.getResult()) {
            case "RESULT_REOPEN_APP":
                Intent it = new Intent(this, WelcomePageActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            case "RESULT_OPEN_MSG":
                openMsgUI(result.getDevSN());
                break;
            case "RESULT_OPEN_REVIEW":
                SDBDeviceInfo deviceInfo = DataCenter.Instance().GetDBDeviceInfo(result.getDevSN());
                DataCenter.Instance().mDevType = deviceInfo.st_7_nType;
                // The device type is stored in DataCenter before the preview opens, and
                // single-element arrays carry the sn, the type and the preview handle.
                openChannel(new String[]{result.getDevSN()}, new int[]{deviceInfo.st_7_nType}, deviceInfo, new int[]{result.getPreviewHandle()});
                break;
            default:
                break;
        }
    }

    //打开消息
    private void openMsgUI(String strOptDevID) {
        // The chosen device is stored in DataCenter before the login checks, so it stays set even
        // when a toast ends the call.
        DataCenter.Instance().strOptDevID = strOptDevID;
        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID);
        DataCenter.Instance().setCurrentSDBDeviceInfo(info);
        DataCenter.Instance().mDevType = info.st_7_nType;
        // Login type 3 and login type 2 show a message and stop before opening the screen.
        if (DataCenter.Instance().mLoginSType == 3) {
            Toast.makeText(getApplicationContext(), "直连模式不支持该操作哦!!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.Instance().getLoginSType() == 2) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AlarmMessActivity.class);
        intent.putExtra("devType", info.st_7_nType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //打开实时预览
    private void openChannel(String[] devList, int[] devType, SDBDeviceInfo devInfo, int[] reviewHandle) {
        // Only the first sn becomes the current device, and the time zone and clock are written to
        // it before MonitorActivity starts.
        DataCenter.Instance().strOptDevID = devList[0];
        DataCenter.Instance().setCurrentSDBDeviceInfo(devInfo);
        onTimeSyn(DataCenter.Instance().strOptDevID);
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.putExtra("devIds", devList);
        intent.putExtra("devTypes", devType);
        intent.putExtra("reviewHandles", reviewHandle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the time zone first and then the current local time, formatted as yyyy-MM-dd HH:mm:ss,
     * each as a System.TimeZone or OPTimeSetting JSON config.
     */
    public void onTimeSyn(String strOptDevID) {
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        timeZoneBean.timeMin = minutesWestOfUtc();
        timeZoneBean.FirstUserTimeZone = 0;
        //    时区写入
        FunSDK.DevSetConfigByJson(-1, strOptDevID, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", timeZoneBean), -1, 5000, 0);
        //    时间同步
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String strTime = simpleDateFormat.format(calendar.getTime());
        FunSDK.DevSetConfigByJson(-1, strOptDevID, "OPTimeSetting", HandleConfigData.getSendData("OPTimeSetting", "0x1", strTime), -1, 5000, 0);
    }

    private int minutesWestOfUtc() {
        //    时区
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET excludes daylight saving. It is counted in whole minutes. For example,
        // UTC+8 gives 28800000 / 1000 / 60 = 480, so timeMin is -480. UTC+5:30 gives -330.
        long zone = calendar.get(Calendar.ZONE_OFFSET) / 1000 / 60;
        //    时区写入
        int timeMin = -(int) zone;
        return timeMin;
    }

    /**
     * Synchronized on the service instance, so concurrent calls start playback one at a time.
     */
    public synchronized void playSound(final Context context) {
        AlarmRingManager.getInstance(context).play();
    }

    /**
     * Builds PATH_PHOTO_TEMP, a separator, then devID, id, start time, 1, alarm and temp.jpg
     * joined by underscores. For example, devID abc, id 7 and start time t give
     * abc_7_t_1_alarm_temp.jpg under that folder.
     */
    String getAlarmPath(AlarmInfo alarmInfo, String devID) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(MyApplication.PATH_PHOTO_TEMP)
                .append(File.separator)
                .append(devID).append("_")
                .append(alarmInfo.getId()).append("_")
                .append(alarmInfo.getStartTime()).append("_")
                .append("1").append("_")
                .append("alarm").append("_")
                .append("temp.jpg");

        return stringBuilder.toString();
    }
}
