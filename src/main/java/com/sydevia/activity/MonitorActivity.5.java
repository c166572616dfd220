package com.sydevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.adapter.FeedingRecordManagerAdapter;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.OPFeedDeviceBean;
import com.sydevia.data.OPFeedVoiceBean;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Monitor screen. SDK results for the selected window's device arrive in OnFunSDKResult and update
 * the preview, light, feed voice and capability controls.
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener,
        AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener,
        VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {
    private List<SystemInfoBean> mSystemInfoBeanList = new ArrayList();
    /**
     * Keyed by device id; filled from each SystemFunction reply.
     */
    private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<String, SystemFunctionBean>();//记录是否支持巡航
    private MonitorPlayer[] mMonitorPlayers;//播放器数组

    public CameraFishEyeBean mFishEyeBean;
    public CameraParamBean mCameraParamBean;
    private SystemFunctionBean mSystemFunction;
    private CameraParamExBean mCameraParamEx;
    private ButtonCheck mRecordManagerBtnCheck;
    private ButtonCheck mRecordManagerBtnCheck_src;
    private ButtonCheck mVoiceBtnCheck;
    private ButtonCheck mTimingSwitch;
    private AlertDialog mDialog;
    private View mDialogView;
    private String mSWInfo = "";
    private ImageView mFeedPlan;
    /**
     * Index of the feed voice chosen with the confirm button; kept between dialogs.
     */
    private int currentIndex = 0;
    private LinearLayout mRecordFeeding;
    private int closeTime;
    private String[] durationArray;
    private String filePath;
    private Button mBtnLowLux;
    private SeekBar mChangeLight;
    private TextView mCloseTime;
    private HandleConfigData<Object> mConfigData;
    private String[] mDevIds;
    private TextView mDevName;
    private int[] mDevTypes;
    /**
     * Row of the voice dialog last clicked for listening; replies 5146 and 5516 act on this row.
     */
    private int mDialogIndex;
    private FishEyePlatformBean mFishEyePlatform;
    private LinearLayout mIntelligentModelLayout;
    private RadioGroup mLightSwitchRG;
    private TextView mOpenTime;
    private RelativeLayout mShowControlLight;
    private MultiWinLayout mSurface;
    private LinearLayout mTimeSettingLayout;
    private WhiteLight mWhiteLight;
    private TextView mWhiteLightCloseTime;
    private RollerRadioGroup mWhiteLightMusicSwitchRG;
    private TextView mWhiteLightOpenTime;
    private RadioGroup mWhiteLightSwitchRG;
    private int openTime;
    private int mWndCount = 1;
    private int mRecordCount = 0;
    /**
     * Handle of the local voice playback; 0 means none has been started.
     */
    private int mTimeStop = 0;

    // 处理业务回调
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("apple", "--OnFunSDKResult:" + ex.str + "---what:" + msg.what + "--");
        // Every negative result ends here, so the switch below only ever sees success codes. The
        // loading dialog is closed first; for 5128 the code -11301 is dropped silently, and a
        // failed 5129 only shows a toast.
        if (msg.arg1 < 0) { //错误码
            getLoadingDlg().dismiss();
            if (msg.what == 5128) {
                if (msg.arg1 != -11301) {
                    ErrorManager.Instance()
                            .ShowError(msg.what, msg.arg1, ex.str, true);
                    Log.e("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
                }
            } else if (msg.what == 5129) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        }
        // Most replies are told apart by ex.str, since several config names share one message id.
        switch (msg.what) {
            case 5129:
                getLoadingDlg().dismiss();
                break;
            case 5146: {
                if (msg.arg1 < 0) { //错误码
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                    return 0;
                }
                VideoWndCtrl wndP = new VideoWndCtrl(this, 1, null, null);
                Log.d("apple", "--handlerVoice---：" + wndP.GetView(0,FishEyeVidType.GENERAL_VIDEO));
                // Plays the file saved at filePath and keeps the returned handle in mTimeStop, so
                // the next click on the same row can stop it; 0 means nothing to stop.
                mTimeStop = FunSDK.MediaLocRecordPlay(GetId(), filePath, wndP.GetView(0,FishEyeVidType.GENERAL_VIDEO), 0);
                break;
            }
            case 5509: {
                // Resets all four rows to right image 0, so the next right click on any of them
                // takes the stop branch. Relies on mDialogView having been inflated by the
                // OPFeedVoiceList dialog.
                final ListSelectItem[] recordData = new ListSelectItem[4];
                final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                        com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                for (int i = 0; i < 4; i++) {
                    recordData[i] = (ListSelectItem) mDialogView.findViewById(voiceId[i]);
                    recordData[i].setRightImage(0);
                }
                break;
            }
            case 5516: {
                final ListSelectItem[] recordData = new ListSelectItem[4];
                final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                        com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                // Only the row last clicked (mDialogIndex) is set back to 1, so clicking it again
                // fetches and plays instead of stopping.
                recordData[mDialogIndex] = (ListSelectItem) mDialogView.findViewById(voiceId[mDialogIndex]);
                recordData[mDialogIndex].setRightImage(1);
                Log.d("apple", "opf-voice:record" + mDialogIndex);
                break;
            }
            case 5131: {
                Log.d("apple", "--DEV_CMD_EN:" + ex.str);
                getLoadingDlg().dismiss();
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        HandleConfigData<FishEyePlatformBean> fishEyePlatformBean = new HandleConfigData<FishEyePlatformBean>();
                        if (fishEyePlatformBean.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = fishEyePlatformBean.getObj();
                            if (mFishEyePlatform != null) {
                                //灯光控制能力集设置
                                if (mFishEyePlatform.LedAbility == 1) {
                                    // The LED ability is cached per selected device under
                                    // "<devId>_LedAbility": 1 builds the light controls, anything
                                    // else stores -1.
                                    SPUtil.getInstance(this.getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()]+"_LedAbility", 1);
                                    initControlLight();
                                } else {
                                    SPUtil.getInstance(this.getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()]+"_LedAbility", -1);
                                }
                            }
                        }
                    }
                } else if ("NetWork.PMS".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        // If the payload does not parse, the low lux flag is left unchanged.
                        if (!mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            break;
                        }
                        mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
                        // Low lux support is cached per device as 1 or 0; only when supported is
                        // Camera.ParamEx requested, whose reply sets the starlight button.
                        boolean isSupportLowLuxMode = mSystemFunction.OtherFunction.SupportLowLuxMode;
                        if (isSupportLowLuxMode) {
                            SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 1);
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
                        } else {
                            SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 0);
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        JSONObject object = (JSONObject) JSONObject.parse(G.ToString(ex.pData));
                        // Only a Ret of 100 is used. The signal entry sits under the key named by
                        // the "Name" field.
                        if (object.getInteger("Ret") == 100) {
                            JSONObject object1 = object.getJSONObject(object.getString("Name"));
                            if (object1 != null) {
                                int signal = object1.getInteger("SignalLevel");
                                Drawable wlevel;
                                // Thresholds: 80 and up is strong, 60 to 79 general, 40 to 59
                                // weak, 5 to 39 very weak, below 5 none.
                                if (signal >= 80) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_strong);
                                } else if (signal >= 60) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_general);
                                } else if (signal >= 40) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_weak);
                                } else if (signal >= 5) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_weak_more);
                                } else {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_none);
                                }
                                // The icon goes only to the player whose play handle equals the
                                // reply sequence number, so the other windows keep their own
                                // level.
                                for (final MonitorPlayer player : mMonitorPlayers) {
                                    if (ex.seq == player.getlPlayHandle()) {
                                        player.setWifiSignal(wlevel);
                                    }
                                }
                            }
                        }
                    }
                } else if ("OPFeedManual".equals(ex.str)) {
                    Log.d("apple", "OPFEEDMANUAL-monitor:" + mSWInfo);
                    // mSWInfo starts empty, so this match can only succeed after the SystemInfo
                    // reply has filled it.
                    if (mSWInfo.equals("00030665")) {
                        mRecordFeeding.setVisibility(View.GONE);
                    }
                    mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                    mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
                } else if ("OPFeedVoiceList".equals(ex.str)) {
                    Log.d("apple", "--OPFEEDPLAY:" + ex.str);
                    // Only arg3 2310 builds the voice dialog; any other reply for this name is
                    // just logged.
                    if (ex.arg3 == 2310) {
                        Log.d("apple", "opf-voice:" + ex.str + "--arg3:" + ex.arg3);

                        JSONArray feedVoiceList = new JSONArray();
                        // If the payload cannot be parsed, feedVoiceList stays an empty array and
                        // the dialog shows the "no voice" text instead of rows.
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(G.ToString(ex.pData));
                            feedVoiceList = jsonObject.getJSONObject("OPFeedVoiceList").getJSONArray("FeedVoiceList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONArray finalFeedVoiceList1 = feedVoiceList;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        mDialogView = LayoutInflater.from(this).inflate(com.ui.libs.R.layout.voice_dialog, null);
                        builder.setView(mDialogView);
                        TextView title = (TextView) mDialogView.findViewById(com.ui.libs.R.id.title_tv);
                        title.setText(FunSDK.TS("TR_Record_Voice"));
                        final TextView noVoice = (TextView) mDialogView.findViewById(com.ui.libs.R.id.no_voice);
                        noVoice.setText(FunSDK.TS("TR_No_Voice"));
                        final ListSelectItem[] recordData = new ListSelectItem[4];
                        final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                                com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                        // All four rows start with right image 1; rows filled from the list switch
                        // to 0 below.
                        for (int i = 0; i < 4; i++) {
                            recordData[i] = (ListSelectItem) mDialogView.findViewById(voiceId[i]);
                            recordData[i].setRightImage(1);
                        }
                        final String mPath = XUtils.getMediaPath(this) + File.separator + "CSee" + File.separator;
                        //文件不存在 提示
                        if (finalFeedVoiceList1.length() == 0) {
                            noVoice.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                            recordData[i].setVisibility(View.VISIBLE);
                            ((TextView) recordData[currentIndex].getCenterView()).setTextColor(getResources().getColor(R.color.black));
                            ((TextView) recordData[currentIndex].getTitleView()).setTextColor(getResources().getColor(R.color.black));
                            recordData[currentIndex].setRightTipText("theme");
                            final FeedingRecordManagerData bean = new FeedingRecordManagerData();
                            try {
                                bean.RecordDate = finalFeedVoiceList1.getJSONObject(i).getString("Date");
                                bean.RecordTime = finalFeedVoiceList1.getJSONObject(i).getString("Time");
                                bean.RecordName = finalFeedVoiceList1.getJSONObject(i).getString("RecName");
                                bean.RecordSize = finalFeedVoiceList1.getJSONObject(i).getInt("Size");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Selection lives in the right tip text: "theme" marks the chosen row
                            // and "white" the others. The confirm button reads it back to find
                            // currentIndex.
                            if (i != 0) {
                                recordData[i].setRightTipText("white");
                            }

                            Log.d("apple", "---voice");
                            recordData[i].setTitle(bean.RecordName);
                            recordData[i].setCenterText(FeedingRecordManagerAdapter.secToString(bean.RecordSize));
                            recordData[i].setRightText(FunSDK.TS("TR_Try_Listen"));
                            recordData[i].setRightImage(0);
                            final int finalIndex = i;
                            recordData[i].setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Example: a Size of 40 gives mRecordCount 5.
                                    mRecordCount = bean.RecordSize/8;
                                    filePath = mPath + bean.RecordDate + "-" + bean.RecordName + ".g711";
                                    mDialogIndex = finalIndex;
                                    // The right image value decides the action: 0 stops the
                                    // playback handle kept in mTimeStop, if any; any other value
                                    // saves the file and asks the device for it with command 2312.
                                    // Replies 5509 and 5516 rewrite these values.
                                    if (recordData[finalIndex].getRightValue() == 0) {
                                        if (mTimeStop != 0) {
                                            FunSDK.MediaStop(mTimeStop);
                                        }
                                    } else {
                                        // filePath is built from the device-supplied Date and
                                        // RecName, so the save and the follow-up command are
                                        // skipped unless the resolved path stays inside the CSee
                                        // media folder.
                                        if (!isInsideFolder(mPath, filePath)) {
                                            return;
                                        }
                                        FunSDK.DevPredatorFileSave(GetId(), GetCurDevId(), filePath, 0);
                                        //播放
                                        org.json.JSONObject object = OPFeedVoiceBean.setObject(bean.RecordDate,
                                                bean.RecordTime, bean.RecordName, bean.RecordSize);
                                        // The play request is sent only after the save has been
                                        // started for the same filePath.
                                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2312, "OPFeedVoiceList", -1, 5 * 1000, object.toString().getBytes(), -1, 0);
                                    }
                                }
                            });
                            recordData[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.d("apple", "---voice--setOnClickListener");
                                    ((TextView) recordData[finalIndex].getCenterView()).setTextColor(getResources().getColor(R.color.black));
                                    ((TextView) recordData[finalIndex].getTitleView()).setTextColor(getResources().getColor(R.color.black));
                                    recordData[finalIndex].setRightTipText("theme");
                                    // Un-highlights every other listed row so that only the
                                    // clicked row keeps "theme".
                                    for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                                        if (i != finalIndex) {
                                            ((TextView) recordData[i].getCenterView()).setTextColor(getResources().getColor(com.ui.libs.R.color.line_color));
                                            ((TextView) recordData[i].getTitleView()).setTextColor(getResources().getColor(com.ui.libs.R.color.line_color));
                                            recordData[i].setRightTipText("white");
                                        }
                                    }
                                }
                            });
                        }

                        ImageView mImageView = (ImageView) mDialogView.findViewById(com.ui.libs.R.id.iv_list);
                        Button confirmBtn = (Button) mDialogView.findViewById(com.ui.libs.R.id.confirm_btn);
                        confirmBtn.setText(FunSDK.TS("confirm"));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getApplicationContext(), PetRecordManagerActivity.class));
                                // Leaving for the record manager also closes the dialog, so it is
                                // rebuilt on the next OPFeedVoiceList reply.
                                mDialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (noVoice.getVisibility() == View.GONE) {
                                    FeedingRecordManagerData mBean = new FeedingRecordManagerData();
                                    // The last row marked "theme" wins; if none is marked,
                                    // currentIndex keeps its earlier value, which also carries
                                    // over to the next time the dialog opens.
                                    for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                                        //判断点击的index
                                        if (recordData[i].getRightTipText().equals("theme")) {
                                            currentIndex = i;
                                        }
                                    }
                                    try {
                                        mBean.RecordDate = finalFeedVoiceList1.getJSONObject(currentIndex).getString("Date");
                                        mBean.RecordTime = finalFeedVoiceList1.getJSONObject(currentIndex).getString("Time");
                                        mBean.RecordName = finalFeedVoiceList1.getJSONObject(currentIndex).getString("RecName");
                                        mBean.RecordSize = finalFeedVoiceList1.getJSONObject(currentIndex).getInt("Size");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //播放当前语音
                                    org.json.JSONObject object = OPFeedDeviceBean.setObject(mBean.RecordDate, mBean.RecordTime, mBean.RecordName, mBean.RecordSize);
                                    // The device is told to play the chosen voice only when the
                                    // list was not empty; the dialog closes in either case.
                                    FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2320, "OPFeedPlay", -1, 5 * 1000, object.toString().getBytes(), -1, 0);
                                }
                                mDialog.dismiss();
                            }
                        });

                        // mDialog is set here, before any button in it can be clicked, so the
                        // click handlers can dismiss it.
                        mDialog = builder.create();
                        mDialog.show();
                    } else {
                        Log.d("apple", "--OPFEEDPLAY:" + G.ToString(ex.pData) + "--seq--:" + ex.seq + "--sender--:" + ex.sender + "-what-:" + msg.what);
                    }
                }
                break;
            }

            case 5128: {
                if ("SystemInfo".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean mSystemInfoBean = (SystemInfoBean) mConfigData.getObj();
                            mSWInfo = mSystemInfoBean.getSoftWareVersion();
                            // Keeps the characters at index 10 to 17 of the software version (8
                            // characters); the checks below and the OPFeedManual reply compare
                            // against this part only.
                            mSWInfo = mSWInfo.substring(10, 18);
                            if ("090229C3".equals(mSWInfo)) {
                                // Takes the device name from the device list entry whose MAC
                                // equals the first device id, not the selected window's.
                                for (SDBDeviceInfo devInfo:DataCenter.Instance().GetDevList()) {
                                    if (G.ToString(devInfo.st_0_Devmac).equals(mDevIds[0])) {
                                        mDevName.setText(G.ToString(devInfo.st_1_Devname));
                                    }
                                }
                            }
                            // For this version the record manager, voice and feed plan buttons are
                            // hidden; every other version shows them.
                            if (mSWInfo.equals("00030665")) {
                                mRecordManagerBtnCheck.setVisibility(View.GONE);
                                mVoiceBtnCheck.setVisibility(View.GONE);
                                mFeedPlan.setVisibility(View.GONE);
                                Log.d("apple-monitor", "system-info-gone");
                            } else {
                                mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                                mVoiceBtnCheck.setVisibility(View.VISIBLE);
                                mFeedPlan.setVisibility(View.VISIBLE);
                                Log.d("apple-monitor", "system-info-visible");
                            }
                            mSystemInfoBeanList.add(mSystemInfoBean);
                            SpecialFunction.getInstance().checkDontDewarpDevice(mSystemInfoBean.getHardWare(),
                                    mSystemInfoBean.getBuildTime(), mSystemInfoBean.getSerialNo());
                            // For serial numbers marked by SpecialFunction, the first window
                            // playing that serial switches to plain video parameters; only the
                            // first mWndCount windows are checked and the loop stops at the first
                            // match.
                            if (SpecialFunction.getInstance().isDontDewarp(mSystemInfoBean.getSerialNo())) {
                                for (int i = 0; i < mWndCount; i++) {
                                    //配置鱼眼模式
                                    if (mSystemInfoBean.getSerialNo().equals(mMonitorPlayers[i].GetOptDevSN())) {
                                        FishEyeParams params = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                        mMonitorPlayers[i].setFishEyeParams(params);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("Camera.FishEye".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    HandleConfigData<CameraFishEyeBean> handleConfigData = new HandleConfigData<CameraFishEyeBean>();
                    if (ex.pData != null && ex.pData.length > 0 && handleConfigData.getDataObj(G.ToString(ex.pData),
                            CameraFishEyeBean.class)) {
                        mFishEyeBean = (CameraFishEyeBean) handleConfigData.getObj();
                        if (mFishEyeBean != null) {
                            switch (mFishEyeBean.getWorkMode()) {
                                case 0: {
                                    // Work mode 0 updates the timing controls only when LightOnSec
                                    // is present; modes 1 and 2 show or hide the brightness
                                    // control.
                                    if (mFishEyeBean.LightOnSec != null) {//灯光类型
                                        mLightSwitchRG.check(R.id.switch_timing);
                                        mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                        String openTime = parseTime(mFishEyeBean.LightOnSec.getSHour(),
                                                mFishEyeBean.LightOnSec.getSMinute());
                                        String closeTime = parseTime(mFishEyeBean.LightOnSec.getEHour(),
                                                mFishEyeBean.LightOnSec.getEMinute());
                                        mOpenTime.setText(openTime);
                                        mCloseTime.setText(closeTime);
                                        // The colon is removed before parsing, so a time like
                                        // "07:05" is stored as 705.
                                        this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                        this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                                        showViewLayout();
                                    }
                                }
                                break;
                                case 1: {
                                    mLightSwitchRG.check(R.id.switch_open);
                                    mShowControlLight.setVisibility(View.VISIBLE);
                                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                                }
                                break;
                                case 2: {
                                    mLightSwitchRG.check(R.id.switch_close);
                                    mShowControlLight.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        // Camera.Param is requested only after a fish eye payload has parsed, for
                        // the selected device and the current channel; its reply sets the color
                        // spinner.
                        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 0);
                    }
                } else if ("Camera.Param".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    HandleConfigData<CameraParamBean> handleConfigData = new HandleConfigData<CameraParamBean>();
                    if (ex.pData != null && ex.pData.length > 0 && handleConfigData.getDataObj(G.ToString(ex.pData),
                            CameraParamBean.class)) {
                        mCameraParamBean = (CameraParamBean) handleConfigData.getObj();
                        if (mCameraParamBean != null) {
                            // Drops the first two characters and parses the rest as hex; for
                            // example "0x00000002" becomes 2, used directly as the spinner
                            // position.
                            String num = mCameraParamBean.DayNightColor.substring(2);
                            int color = Integer.parseInt(num,16);
                            // The same color value goes to the white light panel's spinner or the
                            // normal one, depending on the selected player.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
                                Spinner spinnerColor = (Spinner) findViewById(R.id.setting_expert_color_white_light);
                                spinnerColor.setSelection(color);
                            } else {
                                Spinner spinnerColor = (Spinner) findViewById(R.id.setting_expert_color);
                                spinnerColor.setSelection(color);
                            }
                        }
                    }
                } else if ("Camera.ParamEx".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                        mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                        if (mCameraParamEx != null) {
                            // LowLuxMode 1 shows the selected starlight background; any other
                            // value shows the normal one.
                            if (mCameraParamEx.LowLuxMode == 1) {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("Camera.WhiteLight".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null &&
                            mConfigData.getDataObj(G.ToString(ex.pData), WhiteLight.class)) {
                        mWhiteLight = (WhiteLight) mConfigData.getObj();
                        if (mWhiteLight != null) {
                            if (mWhiteLight.getWorkMode().equals("Auto")) {
                                mWhiteLightSwitchRG.check(R.id.switch_auto_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Auto_model"), true);
                            } else if (mWhiteLight.getWorkMode().equals("KeepOpen")) {
                                mWhiteLightSwitchRG.check(R.id.switch_open_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("open"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Timing")) {
                                mWhiteLightSwitchRG.check(R.id.switch_timing_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("timing"), true);
                                mTimeSettingLayout.setVisibility(View.VISIBLE);
                                String openTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                                String closeTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                                mWhiteLightOpenTime.setText(openTime);
                                mWhiteLightCloseTime.setText(closeTime);
                                this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                            } else if (mWhiteLight.getWorkMode().equals("Close")) {
                                mWhiteLightSwitchRG.check(R.id.switch_close_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("close"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Intelligent") && mWhiteLight.getMoveTrigLight() != null) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Intelligent_switch"), true);
                                mWhiteLightSwitchRG.check(R.id.switch_intelligent_white_light);
                                mIntelligentModelLayout.setVisibility(View.VISIBLE);
                                int sensitivity = mWhiteLight.getMoveTrigLight().getLevel();
                                int lightMinutes = mWhiteLight.getMoveTrigLight().getDuration();
                                Spinner spLevel = (Spinner) findViewById(R.id.setting_intelligent_sensitivity);
                                // Maps the level to a spinner position: 1 or 2 give 0, 3 or 4 give
                                // 1, 5 gives 2.
                                spLevel.setSelection((sensitivity - 1) / 2);
                                for (int i = 0; i < durationArray.length; i++) {
                                    // Drops the last character of each duration entry and compares
                                    // the remaining number with the device duration; with no match
                                    // the spinner keeps its position.
                                    String minute = durationArray[i].substring(0, durationArray[i].length() - 1);
                                    if (Integer.parseInt(minute) == lightMinutes) {
                                        Spinner spTimeLength = (Spinner) findViewById(R.id.setting_Intelligent_duration);
                                        spTimeLength.setSelection(i);
                                    }
                                }
                            } else if (mWhiteLight.getWorkMode().equals("Atmosphere")) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Atmosphere"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Glint")) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Glint"), true);
                            } else {
                                Toast toast = Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        // As with Camera.FishEye, Camera.Param is requested only after a white
                        // light payload has parsed.
                        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 0);
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean mSystemVersionBean = (SystemFunctionBean) mConfigData.getObj();
                        // The function set is cached per device id, replacing any earlier entry;
                        // the PTZ tour check runs only when a device serial is available.
                        sysTemFunMaps.put(mDevIds[mSurface.getSelectedId()], mSystemVersionBean);
                        if (!isDevSnEmpty()) {
                            checkSupportPtzTour(mDevTypes[mSurface.getSelectedId()], mSystemVersionBean);
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Resolves both paths to canonical form, so ".." segments and links are followed before
     * comparing, and the target must lie below the folder itself. The separator is appended so
     * that a sibling such as "CSeeX" does not pass as inside "CSee". Any IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
