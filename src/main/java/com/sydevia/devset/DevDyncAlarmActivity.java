package com.sydevia.devset;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.DevDyncAlarmBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.OPConsumerProCmdBean;
import com.lib.sdk.bean.OPConsumerProCmdBean2;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.base.APP;
import com.xm.csee.R;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.adapter.AlarmModeMenuAdapter;
import com.sydevia.adapter.DetectionListAdapter;
import com.sydevia.adapter.DevDyncAlarmAdapter;
import com.sydevia.dialog.AlarmBellDlg;
import com.sydevia.dialog.AlarmIntervalDlg;
import com.sydevia.dialog.AlarmPeriodDlg;
import com.sydevia.dialog.AlarmTypeDlg;
import com.sydevia.entity.TimeItem;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.sensor.SensorCommon;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能门磁报警
 */
@Deprecated
public class DevDyncAlarmActivity extends BaseActivity implements PwdErrorManager.OnRepeatSendMsgListener,
        AlarmTypeDlg.OnSetTypeLs, AlarmIntervalDlg.OnSetIntervalLs, DevDyncAlarmAdapter.onClickListener {

    public static final String ACTION_SENSOR_BROADCAST = "SensorBroadcast";

    public static final int ADD_DEV_RESULT_CODE = 0xFF;

    private static final int REQUEST_CODE_PICK_RINGTONE = 1;    // 警报声
    private static final int REQUEST_CODE_SETTING_ALARM_TIME = 5;    // 警报时间

    private List<AlarmModeMenuBean> menuData = new ArrayList<>();

    private List<GetAllModeListBean> mModeList = new ArrayList<>();

    private List<DevDyncAlarmBean> normalData = new ArrayList<>();

    private DetectionListAdapter detectionAdapter;

    private Dialog smartTipsDlg;

    private AlarmBellDlg mDlgBell;
    private AlarmTypeDlg mDlgType;
    private AlarmPeriodDlg mDlgPeriod;
    private AlarmIntervalDlg mDlgInterval;

    private OPConsumerProCmdBean mCmdInfo;

    private NetworkPmsBean mPmsInfo;
    private AlarmInfoBean mAlarmInfo;
    private HandleConfigData<Object> mConfigData;

    private DevDyncAlarmBean mListAlarmOpen;// 报警开关
    private DevDyncAlarmBean mListPeriod; // 报警时间段
    private DevDyncAlarmBean mListType;    // 报警类型
    private DevDyncAlarmBean mListBell;    // 消息警报声
    private DevDyncAlarmBean mListInterval;    // 图片存储间隔
    private DevDyncAlarmBean mListAlarmDection;    // 门磁

    private RelativeLayout titleParent;
    private ImageView titleBack; // 返回图标
    private TextView mTitle; // 标题
    private ImageView titleArrow;

    private MyListView myListView;

    private AlarmModeMenuAdapter menuAdapter;
    private DevDyncAlarmAdapter mainAdapter;

    private SystemFunctionBean sysFunctionBean;

    private String customModeName;

    public boolean isSmart = false;

    private Dialog renameDlg;
    private EditText renameEd;
    private String newDevName;
    private int curPos;

    private ListView menuListView;

    private Bitmap bitmap;
    private int displayWidth;
    private int bmpWidth, bmpHeight;
    private Bitmap bmp;

    private String curMode = "001";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alarm_mode);
        initView();
        initData();
    }

    private void initView() {
        titleParent = (RelativeLayout) findViewById(R.id.devset_alarm_title);
        mTitle = (TextView) findViewById(R.id.title);
        titleBack = (ImageView) findViewById(R.id.left_iv);
        titleArrow = (ImageView) findViewById(R.id.iv_arrow);
        myListView = (MyListView) findViewById(R.id.devset_my_list_view);
        menuListView = (ListView) findViewById(R.id.mode_menu_lv);

        mDlgInterval = new AlarmIntervalDlg(this);
        mDlgType = new AlarmTypeDlg(this);
        mDlgPeriod = new AlarmPeriodDlg(this);

        mListAlarmOpen = new DevDyncAlarmBean(240, FunSDK.TS("alarm_open"), FunSDK.TS("alarm_open_tip")
                , null, R.drawable.icon_off);
        mListInterval = new DevDyncAlarmBean(241, FunSDK.TS("Alarm_interval"), null, null, R.drawable.icon_next);
        mListType = new DevDyncAlarmBean(242, FunSDK.TS("alarm_type"), null, null, R.drawable.icon_next);
        mListPeriod = new DevDyncAlarmBean(243, FunSDK.TS("alarm_time"), null, null, R.drawable.icon_next);
        mListBell = new DevDyncAlarmBean(244, FunSDK.TS("alarm_mess_ring"), null, null, R.drawable.icon_next);
        mListAlarmDection = new DevDyncAlarmBean(245, FunSDK.TS("alarm_detection_dev"), null, null, R.drawable.icon_add);

        normalData.add(mListAlarmOpen);
        normalData.add(mListInterval);
        normalData.add(mListType);
        normalData.add(mListPeriod);
        normalData.add(mListBell);

        mainAdapter = new DevDyncAlarmAdapter(this, normalData, null);
        mainAdapter.setOnNormalClickListener(this);

        myListView.setPullRefreshEnable(false);
        myListView.setPullLoadEnable(false);
        myListView.setXListViewListener(refreshLs);

        myListView.setAdapter(mainAdapter);

        initListener();
        setRingTongShow();
    }

    /**
     * 智能门磁的界面设置
     */
    private void initViewByDevType() {
        APP.ShowWait();
        getDetectionData("GetAllModeList", "");
        titleArrow.setVisibility(View.VISIBLE);
        titleParent.bringToFront();

        // 添加门磁设备按钮
        if (!normalData.contains(mListAlarmDection)) {
            normalData.add(1, mListAlarmDection);
        }
        mainAdapter.notifyDataSetChanged();

        if (sensorBroadcast == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SENSOR_BROADCAST);
            sensorBroadcast = new SensorBroadcast();
            registerReceiver(sensorBroadcast, intentFilter);
        }
    }

    class SensorBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSensor();
        }
    }

    private SensorBroadcast sensorBroadcast;

    protected void refreshSensor() {
        if (mDevListInfo == null) {
            return;
        }
        GetAllDevListBean info;

        for (int i = 0; i < mDevListInfo.size(); i++) {
            info = mDevListInfo.get(i);
            if (info.DevType != 0x690000) { // 网关不查询联网状态
                APP.ShowWait();
                getDetectionData("GetLinkState", GetCurDevId(), info.DevID, i);
            }
        }
    }

    /**
     * 不带devid
     *
     * @param CMD
     * @param arg
     */
    private void getDetectionData(String CMD, String arg) {
        getDetectionData(CMD, arg, "", 0);
    }

    /**
     * 带列表位置
     *
     * @param CMD
     * @param arg
     * @param pos
     */
    private void getDetectionData(String CMD, String arg, int pos) {
        getDetectionData(CMD, arg, "", pos);
    }

    /**
     * 使用两个arg
     *
     * @param CMD
     * @param arg1
     * @param arg2
     * @param pos
     */
    private void getDetectionData(String CMD, String arg1, String arg2, int pos) {
        mCmdInfo = new OPConsumerProCmdBean();
        mCmdInfo.setCmd(CMD);
        mCmdInfo.setArg1(arg1);
        mCmdInfo.setArg2(arg2);
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2046, CMD, 0, 5000,
                HandleConfigData.getSendData("OPConsumerProCmd", "0x01", mCmdInfo).getBytes(), -1, pos);
        mCmdInfo = null;
    }

    private void changeSensorStatus(int pos) {
        APP.ShowWait();
        OPConsumerProCmdBean2 changeInfo = new OPConsumerProCmdBean2();
        changeInfo.Cmd = "ChangeDevStatus";
        changeInfo.Arg1 = mDevListInfo.get(pos).DevID;
        changeInfo.Arg2 = changeInfo.new Arg2();

        changeInfo.Arg2.sceneId = curMode;
        changeInfo.Arg2.status = mDevListInfo.get(pos).Status ? 0 : 1;

        String data = HandleConfigData.getSendData("OPConsumerProCmd", "0x01", changeInfo);
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2046, "ChangeDevStatus",
                0, 5000, data.getBytes(), -1, pos);
    }

    private List<GetAllDevListBean> mDevListInfo = new ArrayList<>();

    private void initDetectionLv() {
        if (mDevListInfo == null || mDevListInfo.isEmpty()) {
            return;
        }
        if (myListView != null) {
            myListView.setPullRefreshEnable(true);
        }
        // 网关主动排序为第一
        for (int i = 0; i < mDevListInfo.size(); i++) {
            if (i != 0 && mDevListInfo.get(i).DevType == 0x690000) {
                GetAllDevListBean bean = mDevListInfo.get(i);
                mDevListInfo.remove(i);
                mDevListInfo.add(0, bean);
            }
        }

        mainAdapter.setSensorData(mDevListInfo);

        detectionAdapter = mainAdapter.getDetectionListAdapter();
        detectionAdapter.setOnDetectionListener(new DetectionListAdapter.OnDetectionListener() {

            @Override
            public void onLongClick(View view, int position) {
                openRenameDlg(position);
            }

            @Override
            public void onDelete(View view, int position) {
                APP.ShowWait();
                getDetectionData("DeleteDev", mDevListInfo.get(position).DevID, position);
            }

            @Override
            public void onClick(View view, int position) {
                if (menuAdapter == null || menuAdapter.isClosed) {
                    if (mDevListInfo.get(position).DevType == 0x690000) {
                        openSmartTipsDlg();
                    } else {
                        APP.DismissWait();
                        mDevListInfo.get(position).msgCount = 0;
                        SPUtil.getInstance(DevDyncAlarmActivity.this).setSettingParam("sensor_push"
                                + GetCurDevId() + mDevListInfo.get(position).DevID, 0);
                        Intent intent = new Intent(DevDyncAlarmActivity.this, AlarmDetectionMsg.class);
                        intent.putExtra("subSn", mDevListInfo.get(position).DevID);
                        startActivity(intent);
                    }
                } else {
                    openOrCloseMenu(false);
                }
            }

            @Override
            public void onStatusClick(View view, int position) {
                changeSensorStatus(position);
            }

        });

        mainAdapter.notifyDataSetChanged();
    }

    protected void openRenameDlg(int pos) {
        curPos = pos;
        if (renameDlg == null) {
            renameDlg = new Dialog(this, R.style.SimpleDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.detection_rename_dlg, null);
            renameDlg.setContentView(view);
            InitItemLaguage(GetRootLayout(view));

            ImageView closeIv = (ImageView) view.findViewById(R.id.close);
            renameEd = (EditText) view.findViewById(R.id.rename_ed);
            TextView okTv = (TextView) view.findViewById(R.id.ok);

            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameDlg.dismiss();
                }
            });

            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APP.ShowWait();
                    newDevName = getWholeText(renameEd.getText().toString(), 31);
                    getDetectionData("ChangeDevName", mDevListInfo.get(curPos).DevID, newDevName, curPos);
                    renameDlg.dismiss();
                }
            });
        }
        renameEd.setText("" + mDevListInfo.get(pos).DevName);
        renameDlg.show();
    }

    public static String getWholeText(String text, int limit) {
        try {
            if (text != null && text.getBytes("utf-8").length > limit) {
                int wTotal = 0;//统计总字节数长度
                char[] chars = text.toCharArray();
                int i = 0;
                for (; i < chars.length; i++) {
                    if (chars[i] >= '\u0000' && chars[i] <= '\u007F') {
                        wTotal += 1;
                    } else if (chars[i] >= '\u0080' && chars[i] <= '\u07FF') {
                        wTotal += 2;
                    } else {
                        wTotal += 3;
                    }
                    if (wTotal > limit) {
                        // 临时变量i就是需要截取的位数
                        break;
                    }
                }
                // 未超出限制时从0截取
                if (i == chars.length) {
                    i = 0;
                }
                return String.valueOf(chars, 0, i);
            }
        } catch (UnsupportedEncodingException e) {
        }

        Log.d("ccy", "text byte len = " + text.getBytes().length);
        return text;
    }

    private void updateDetectionLv() {
        mainAdapter.notifyDataSetChanged();
    }

    private void initMenu() {
        mTitle.setOnClickListener(this);
        titleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitle.performClick();
            }
        });
        initDefaultMenuData();

        menuAdapter = new AlarmModeMenuAdapter(this, menuData);
        menuListView.setAdapter(menuAdapter);
        menuListView.post(new Runnable() {
            @Override
            public void run() {
                menuAdapter.setListView(menuListView);
                openOrCloseMenu(false);
            }
        });

        menuAdapter.setOnMenuClickListener(new AlarmModeMenuAdapter.OnMenuClickListener() {

            @Override
            public void onClick(View view, int pos) {
                APP.ShowWait();
                getDetectionData("ChangeMode", "00" + (pos + 1));
                openOrCloseMenu(false);
            }

            @Override
            public void onNameChanged(String name, int pos) {
                APP.ShowWait();
                customModeName = getWholeText(name, 31);
                getDetectionData("ChangeModeName", "003", customModeName, 0);
            }
        });

    }

    /**
     * 打开或收缩界面
     *
     * @param open 打开若为true
     */
    private void openOrCloseMenu(Boolean open) {
        if (titleArrow == null || menuAdapter == null) {
            return;
        }
        if (open) {
            titleArrow.setImageResource(R.drawable.ic_up_arrow);
            menuAdapter.openMenu();
        } else {
            titleArrow.setImageResource(R.drawable.ic_down_arrow);
            menuAdapter.closeMenu();
        }
    }

    /**
     * 初始化三种情景模式固定的item
     */
    private void initDefaultMenuData() {
        menuData.clear();
        AlarmModeMenuBean atHomeBean = new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"),
                FunSDK.TS("mode_default_tips1"));
        AlarmModeMenuBean lookHomeBean = new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"),
                FunSDK.TS("mode_default_tips1"));
        AlarmModeMenuBean customBean = new AlarmModeMenuBean(R.drawable.ic_customize, mModeList.get(2).DefineName,
                FunSDK.TS("mode_default_tips2"));
        menuData.add(atHomeBean);
        menuData.add(lookHomeBean);
        menuData.add(customBean);
    }

    private void initListener() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDlgType.setTypeLs(this);// 报警类型回调
        mDlgInterval.setIntervalLs(this);// 报警间隔回调
    }

    // 销毁删除图片\销毁弹框
    @Override
    public void onDestroy() {
        if (mDlgInterval != null) {
            mDlgInterval.dismiss();
        }
        if (mDlgType != null) {
            mDlgType.dismiss();
        }
        if (mDlgPeriod != null) {
            mDlgPeriod.dismiss();
        }
        if (mDlgBell != null) {
            mDlgBell.dismiss();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (sensorBroadcast != null) {
            unregisterReceiver(sensorBroadcast);
        }
        super.onDestroy();
    }

    private void initData() {
        APP.ShowWait(FunSDK.TS("Waiting2"));

        mConfigData = new HandleConfigData<>();

        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemFunction", 8192, 0, 5 * 1000, 0);

        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Detect.MotionDetect",
                1024, 0, 5 * 1000, 0);
    }

    private void getConfig() {
        mAlarmInfo = DataCenter.Instance().mAlarmInfoBean;

        boolean pushSwitch = SPUtil.getInstance(this).getSettingParam("device_push_" + GetCurDevId(), false);
        mListAlarmOpen.setRightIcon(pushSwitch ? R.drawable.icon_open : R.drawable.icon_off);
        if (mAlarmInfo != null) {
            if (mAlarmInfo.EventHandler.SnapEnable && mAlarmInfo.EventHandler.RecordEnable) {
                mListType.setRightText(FunSDK.TS("alarm_type_text"));
            } else if (!mAlarmInfo.EventHandler.SnapEnable && !mAlarmInfo.EventHandler.RecordEnable) {
                mListType.setRightText(FunSDK.TS(""));
            } else if (mAlarmInfo.EventHandler.SnapEnable) {
                mListType.setRightText(FunSDK.TS("type_img"));
            } else {
                mListType.setRightText(FunSDK.TS("type_video"));
            }
        }
        if (mPmsInfo != null) {
            if (mPmsInfo.PushInterval <= 0) {
                normalData.remove(mListInterval);
            } else {
                if (mPmsInfo.PushInterval < 30) {
                    mPmsInfo.PushInterval = 30;
                }

                mListInterval.setRightText(TimeUtils.formatTimes(mPmsInfo.PushInterval)); // 存储间隔，与云存间隔确定单位
            }
        }

        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    private void saveConfig() {
        mAlarmInfo = DataCenter.Instance().mAlarmInfoBean;
        if (mAlarmInfo != null) {
            if (mListAlarmOpen.getRightIcon() == R.drawable.icon_off) {
                MpsClient.UnlinkDev(GetId(), GetCurDevId(), 0);
            } else {
                // 云通知开关
                MpsClient.LinkDev(GetId(), GetCurDevId(),
                        G.ToString(DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_4_loginName),
                        FunSDK.DevGetLocalPwd(GetCurDevId()), 0);
            }
            mAlarmInfo.Enable = true;
            SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(),
                    mListAlarmOpen.getRightIcon() != R.drawable.icon_off);
            mAlarmInfo.EventHandler.MessageEnable = true;

            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Detect.MotionDetect",
                    mConfigData.getSendData(getFullName("Detect.MotionDetect"), mAlarmInfo), 0, 5 * 1000, 0);
        }
        mainAdapter.notifyDataSetChanged();
    }

    // 设置RingTong
    public void setRingTongShow() {
        int mRing = SPUtil.getInstance(this).getSettingParam("ring_selcet_flag", 0);
        if (mRing == 1) {
            mListBell.setRightText(FunSDK.TS("ring_buzz"));
        } else if (mRing == 2) {
            mListBell.setRightText(FunSDK.TS("ring_alarm"));
        } else if (mRing == 3) {
            String ringTitle = SPUtil.getInstance(this).getSettingParam("ring_title", "");
            mListBell.setRightText(ringTitle);
        } else {
            mListBell.setRightText(FunSDK.TS("ring_alarm"));
            System.out.println("我是默认情况---------------》》" + FunSDK.TS("警报声"));
            // 系统默认警报声
            String defRingUri = "android.resource://" + getPackageName() + "/2131623936";
            SPUtil.getInstance(this).setSettingParam("RingTongUri", defRingUri);
            SPUtil.getInstance(this).setSettingParam("ring_selcet_flag", 2);
            SPUtil.getInstance(this).setSettingParam("ring_title", FunSDK.TS("ring_alarm"));
        }
        mDlgBell = new AlarmBellDlg(this);// ring tong
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.title:
                if (menuAdapter.isClosed) {
                    openOrCloseMenu(true);
                } else {
                    openOrCloseMenu(false);
                }
                break;
        }
    }

    private void openSmartTipsDlg() {
        if (smartTipsDlg == null) {
            smartTipsDlg = new Dialog(this, R.style.SimpleDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.smart_tips_dlg, null);
            smartTipsDlg.setContentView(view);
            InitItemLaguage(GetRootLayout(view));

            TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smartTipsDlg.dismiss();
                }
            });
        }
        smartTipsDlg.show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            case 5128:
                if (msg.arg1 < 0) {
                    APP.DismissWait();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    return 0;
                }
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)) {
                            DataCenter.Instance().mAlarmInfoBean = (AlarmInfoBean) mConfigData.getObj();
                            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "NetWork.PMS",
                                    -1, 5000, null, -1, 0);
                        } else {
                            APP.DismissWait();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        APP.DismissWait();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                }
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                            sysFunctionBean = (SystemFunctionBean) mConfigData.getObj();
                            if (sysFunctionBean.AlarmFunction.ConsumerRemote && sysFunctionBean.AlarmFunction.SensorAlarmCenter) {
                                Log.d("ccy", "is smart");
                                isSmart = true;
                                initViewByDevType();
                            }
                        }
                    }
                }
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    return 0;
                }
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5131: {
                APP.DismissWait();
                if (msg.arg1 < 0) {
                    if (myListView != null) {
                        if (myListView.isRefresh()) {
                            myListView.stopRefresh();
                        }
                    }
                    if ("NetWork.PMS".equals(msgContent.str)) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true, this);
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, this);
                    }
                    return 0;
                }
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), NetworkPmsBean.class)) {
                            mPmsInfo = (NetworkPmsBean) mConfigData.getObj();
                            getConfig();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("GetAllDevList".equals(msgContent.str)) { // 获取所有门磁列表
                    if (msgContent.pData != null) {
                        Log.d("ccy"
                                , "getAll  == " + G.ToString(msgContent.pData) + "\n============================");
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), GetAllDevListBean.class)) {
                            mDevListInfo = (List<GetAllDevListBean>) mConfigData.getObj();
                            Log.d("ccy", "detection list size = " + mDevListInfo.size());
                        }

                    }
                } else if ("DeleteDev".equals(msgContent.str)) {
                    SPUtil.getInstance(this).setSettingParam("sensor_push" + GetCurDevId() +
                            mDevListInfo.get(msgContent.seq).DevID, 0);
                    mDevListInfo.remove(msgContent.seq);
                    updateDetectionLv();

                } else if ("ChangeDevName".equals(msgContent.str)) {
                    Log.d("ccy", "change name success  pos = " + msgContent.seq);
                    Log.d("ccy", "" + G.ToString(msgContent.pData));
                    mDevListInfo.get(msgContent.seq).DevName = newDevName;
                    updateDetectionLv();

                } else if ("ChangeDevStatus".equals(msgContent.str)) {
                    APP.DismissWait();
                    Log.d("ccy", "status change success");
                    mDevListInfo.get(msgContent.seq).Status = !mDevListInfo.get(msgContent.seq).Status;
                    updateDetectionLv();

                } else if ("GetAllModeList".equals(msgContent.str)) { // 获取所有的情景模式
                    Log.d("ccy",
                            "all mode list = " + G.ToString(msgContent.pData) + "\n=================================");
                    if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                            GetAllModeListBean.class)) {
                        mModeList = (List<GetAllModeListBean>) mConfigData.getObj();
                        initMenu();
                        APP.ShowWait();
                        getDetectionData("GetModeConfig", "");
                    }

                } else if ("GetModeConfig".equals(msgContent.str)) { // 获取当前模式下的设备配置
                    Log.d("ccy", "cur mode = " + G.ToString(msgContent.pData)
                            + "\n =================================");
                    if (mConfigData.getDataObj(G.ToString(msgContent.pData),
                            GetModeConfigBean.class)) {
                        GetModeConfigBean info = (GetModeConfigBean) mConfigData.getObj();
                        curMode = info.CurMode;
                        mTitle.setText(menuData.get(Integer.valueOf(curMode) - 1).title); //当前模式
                        mDevListInfo = info.SensorDevCfgList;
                        initDetectionLv();
                        refreshSensor();
                    }
                } else if ("ChangeModeName".equals(msgContent.str)) { // 修改自定义情景模式的名称
                    Log.d("ccy", "custom mode new name = " + customModeName
                            + "\n=============================");
                    menuData.get(2).title = customModeName; // 更新菜单中的名称
                    mTitle.setText(customModeName); // 更新当前标题
                    menuAdapter.notifyDataSetChanged();

                } else if ("ChangeMode".equals(msgContent.str)) { //切换选项
                    APP.ShowWait();
                    getDetectionData("GetModeConfig", "");

                } else if ("GetLinkState".equals(msgContent.str)) { //获取设备联网状态
                    Log.d("ccy", G.ToString(msgContent.pData));
                    JSONObject obj = JSON.parseObject(G.ToString(msgContent.pData));
                    if (obj.getJSONObject("GetLinkState").getIntValue("LinkState") == 1) {
                        // 设备已经连接
                        getDetectionData("InquiryStatus", obj.getJSONObject("GetLinkState")
                                .getString("DevID"), "", msgContent.seq);
                        detectionAdapter.updateLeftImg(true, msgContent.seq);
                    } else {
                        Log.d("ccy", "not linked pos = " + msgContent.seq);
                        detectionAdapter.updateLeftImg(false, msgContent.seq);
                    }
                } else if ("InquiryStatus".equals(msgContent.str)) { // 查询传感器信息
                    RefreshSensorMsg(G.ToString(msgContent.pData), msgContent.seq);
                }
                break;
            }
            default:
                break;
        }

        mainAdapter.notifyDataSetChanged();
        return 0;
    }

    // 刷新传感器tips信息
    private void RefreshSensorMsg(String JsonStr, int pos) {
        SensorCommon sensor = new SensorCommon();
        String tips = sensor.getTips(JsonStr);
        Log.d("ccy", "inquiry tips = " + tips);
        mDevListInfo.get(pos).tips = tips;
        if (myListView.isRefresh()) {
            myListView.stopRefresh();
        }

        // 刷新推送消息数
        int count = SPUtil.getInstance(this).getSettingParam("sensor_push"
                + GetCurDevId() + mDevListInfo.get(pos).DevID, 0);

        Log.d("ccypush"  , GetCurDevId() + mDevListInfo.get(pos).DevID + "\n msgCount = " + count);
        mDevListInfo.get(pos).msgCount = count;

        checkDefaultStatus();

        APP.DismissWait();
        updateDetectionLv();
    }

    /**
     * 新添加门磁后，第一次查询状态时对门磁状态进行初始化
     * 无法知道当前设备属于哪一个分组，只能在第一次进到当前页面进行初始化
     */
    private void checkDefaultStatus() {
        if (mDevListInfo == null) {
            return;
        }
        GetAllDevListBean info;
        for (int i = 0; i < mDevListInfo.size(); i++) {
            info = mDevListInfo.get(i);
            if (SPUtil.getInstance(this).getSettingParam("sensor_first_add" + curMode
                    + info.DevID, false)) {
                if ("001".equals(curMode)) {
                    if (info.Status) {
                        changeSensorStatus(i);
                    }
                } else if ("002".equals(curMode)) {
                    if (!info.Status) {
                        changeSensorStatus(i);
                    }
                } else if ("003".equals(curMode)) {
                    if (info.Status) {
                        changeSensorStatus(i);
                    }
                }
            }
            SPUtil.getInstance(this).setSettingParam("sensor_first_add" + curMode + info.DevID, false);
        }
    }

    @Override
    protected boolean initLoginMode(boolean isLocal) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_RINGTONE:
                if (resultCode != RESULT_OK) {
                    String uri1 = SPUtil.getInstance(this).getSettingParam("ring_title", "");
                    mListBell.setRightText(uri1);
                    mDlgBell.getConfig();
                    return;
                }
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String title = RingtoneManager.getRingtone(this, pickedUri).getTitle(this);
                if (pickedUri != null) {
                    SPUtil.getInstance(this).setSettingParam("RingTongUri", pickedUri.toString());
                    SPUtil.getInstance(this).setSettingParam("ring_selcet_flag", 3);
                    SPUtil.getInstance(this).setSettingParam("ring_title", title);
                    mDlgBell.mShowRingTitle.setText(title);
                    mDlgBell.mShowRingTitle.setVisibility(View.VISIBLE);
                    mListBell.setRightText(title);
                    AlarmRingManager.getInstance(this).createRingtone(pickedUri.toString());
                }
                break;
            case REQUEST_CODE_SETTING_ALARM_TIME:

                if (resultCode == RESULT_OK) {
                    TimeItem timeInfo = (TimeItem) data.getSerializableExtra("timeInfo");
                    int mPosition = data.getIntExtra("mPosition", -1);

                    mDlgPeriod.update(mPosition, timeInfo);
                    timeInfo.setTimeSection((mPosition + 1), mDlgPeriod.mAlarmInfo.EventHandler.TimeSection);
                }
                break;
            case ADD_DEV_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    String id = data.getStringExtra("DevID");
                    if (id != null) {
                        SPUtil.getInstance(this).setSettingParam("sensor_first_add001" + id, true);
                        SPUtil.getInstance(this).setSettingParam("sensor_first_add002" + id, true);
                        SPUtil.getInstance(this).setSettingParam("sensor_first_add003" + id, true);
                    }
                    getDetectionData("GetModeConfig", "");
                }
                break;
        }
        updateDetectionLv();
    }

    @Override
    public void onSendMsg(int msg) {
        initData();
    }

    @Override
    public void setType(String type) {
        mListType.setRightText(type);

        updateDetectionLv();
    }

    @Override
    public void setInterval(String interval) {
        mListInterval.setRightText(interval);

        updateDetectionLv();
    }

    @Override
    public void onBackPressed() {
        if (menuAdapter != null && !menuAdapter.isClosed) {
            openOrCloseMenu(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        if (isSmart) {
            initViewByDevType();
        }
        super.onRestart();
    }

    MyListView.IXListViewListener refreshLs = new MyListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            initViewByDevType();
        }

        @Override
        public void onLoadMore() {
        }

    };

    @Override
    public void onNormalClick(View view, int position) {  // RelativeLayout item点击
        if (menuAdapter != null && !menuAdapter.isClosed) {
            openOrCloseMenu(false);
            return;
        }
        switch (normalData.get(position).getMtype()) {
            case 240: //open
                break;

            case 241: //int
                mDlgInterval.isSave = false;
                mDlgInterval.show();
                break;

            case 242: //type
                mDlgType.show();
                break;

            case 243: // time
                mDlgPeriod.isSave = false;
                mDlgPeriod.show();
                break;

            case 244: //bell
                mDlgBell.show();
                break;

            case 245: // 添加检测器
                startActivityForResult(new Intent(this, AddAlarmDetectionActivity.class), ADD_DEV_RESULT_CODE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRightIconClick(View view, int position) {
        DevDyncAlarmBean bean = normalData.get(position);
        if (bean.getMtype() == 240) {
            mListAlarmOpen.setRightIcon(mListAlarmOpen.getRightIcon() == R.drawable.icon_off ? R.drawable.icon_open : R.drawable.icon_off);
            saveConfig();
        }
    }

}
