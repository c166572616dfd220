/*
 * Shows and edits a device's smart-analysis detection settings. On creation it requests the
 * "Detect.Analyze" config through FunSDK, parses the reply on a worker thread and hands the result
 * to a main-thread handler, which stores it in mDetectAnalyze and calls refreshUI. Each switch
 * edit writes into the first element of that list and pushes it back with sendData. The set result
 * returns in OnFunSDKResult, where the sequence number picks the success tip. Alert and goods
 * items open AlertSetActivity with the list and take back the edited copy in onActivityResult.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartanalyze.DetectAnalyze;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.dialog.CustomDialogTip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmartAnalyzeActivity extends BaseActivity implements XTitleBar.OnLeftClickListener {
    /**
     * Main-thread handler created in initData; receives 0 after a successful parse and 1 after a
     * failed one from the worker thread in OnFunSDKResult.
     */
    private Handler handler;
    /**
     * Id from FunSDK.RegUser, passed as the first argument of every config get and set call so the
     * results come back to this activity.
     */
    private int mUserId;
    private CheckBox mAlarmSwitch, mTraceSwitch;
    private CheckBox mAlertLine, mAlertArea,                                              //警戒区类型
                     mAlertCheck, mGoodsCheck, mVideoCheck;                             //选中的类型
    private CheckBox mGoodsTends, mGoodsStolen;                                           //物品遗留, 物品被盗
    private CheckBox mSharpnessDetection, mSignalLossDetection, mSceneChangeDetection;   //清晰度检测, 信号缺失检测, 场景变换检测
    private LinearLayout goodsTendChildren, alertBoundaryChildren, videoJudgeChildren;
    private LinearLayout mAlarmTypeContent;
    /**
     * Order of insertion matters: index 0 is the alert boundary box, 1 goods tend, 2 video judge,
     * and these indexes are written as the module type and read back as one.
     */
    private List<CheckBox> mViewList = new ArrayList<>(3);
    /**
     * Shared parser and serializer: the worker thread fills it from the device reply and sendData
     * uses it to build the outgoing JSON.
     */
    private HandleConfigData mConfigData = new HandleConfigData<>();
    /**
     * Parsed config list; only element 0 is ever read, edited or sent. It stays null until the
     * first successful parse, which is why the edit paths check it.
     */
    private ArrayList<DetectAnalyze> mDetectAnalyze;
    private Drawable mDrawableRightArrow, mDrawableDownArrow;
    /**
     * Module type values compared with DetectAnalyze.getModuletype(); 0, 1 and 2 match the
     * positions in mViewList.
     */
    private static final int MODULE_TYPE_PEA = 0;  //周界入侵模块类型
    private static final int MODULE_TYPE_OSC = 1;  //物品遗留模块类型
    private static final int MODULE_TYPE_AVD = 2;  //视频诊断模块类型
    private static final int MODULE_TYPE_CPC = 3;  //人数统计模块类型

    private CustomDialogTip mCustomDialogTip;
    private CustomHandler mHandler;

    /**
     * Dismisses the tip dialog when message 1 arrives. The dialog is held weakly, so a delayed
     * message that fires after the dialog is collected does nothing.
     */
    public static class CustomHandler extends Handler {
        private WeakReference<CustomDialogTip> mCustomDialogTip;
        public CustomHandler(CustomDialogTip m) {
            mCustomDialogTip = new WeakReference<>(m);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CustomDialogTip dial = mCustomDialogTip.get();
                if (dial != null) {
                    dial.dismiss();
                }
            }
        }
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_smart_analyze);
        // Registration comes before initData because initData's config request needs this id.
        mUserId = FunSDK.RegUser(this);
        initView();
        initData();
    }

    private void initView() {
        XTitleBar mTitleBar = (XTitleBar) findViewById(R.id.smart_analyze_title);
        mTitleBar.setLeftClick(this);

        mAlarmSwitch = (CheckBox) findViewById(R.id.smart_analyze_alarm);
        mTraceSwitch = (CheckBox) findViewById(R.id.smart_analyze_show_trace);
        mTraceSwitch.setOnClickListener(this);
        mAlarmSwitch.setOnClickListener(this);
        mAlarmTypeContent = (LinearLayout) findViewById(R.id.smart_analyze_alert_type_children);
        findViewById(R.id.smart_analyze_alert_boundary).setOnClickListener(this);
        findViewById(R.id.smart_analyze_video_judge).setOnClickListener(this);
        findViewById(R.id.smart_analyze_goods_tend).setOnClickListener(this);
        alertBoundaryChildren = (LinearLayout) findViewById(R.id.smart_analyze_alert_boundary_children);
        goodsTendChildren = (LinearLayout) findViewById(R.id.smart_analyze_goods_tend_children);
        videoJudgeChildren = (LinearLayout) findViewById(R.id.smart_analyze_video_judge_children);
        mSharpnessDetection = (CheckBox) findViewById(R.id.smart_analyze_sharpness_detection);
        mSharpnessDetection.setOnClickListener(this);
        mSceneChangeDetection = (CheckBox) findViewById(R.id.smart_analyze_scene_change);
        mSceneChangeDetection.setOnClickListener(this);
        mSignalLossDetection = (CheckBox) findViewById(R.id.smart_analyze_signal_loss_detection);
        mSignalLossDetection.setOnClickListener(this);

        findViewById(R.id.smart_analyze_alert_type).setOnClickListener(this);
        mAlertCheck = (CheckBox) findViewById(R.id.checkbox_alert_boundary);
        mAlertCheck.setOnClickListener(this);
        mViewList.add(mAlertCheck);
        mGoodsCheck = (CheckBox) findViewById(R.id.checkbox_goods_tend);
        mGoodsCheck.setOnClickListener(this);
        mViewList.add(mGoodsCheck);
        mVideoCheck = (CheckBox) findViewById(R.id.checkbox_video_judge);
        mVideoCheck.setOnClickListener(this);
        mViewList.add(mVideoCheck);

        mAlertLine = (CheckBox) findViewById(R.id.alert_line);
        mAlertLine.setOnClickListener(this);
        mAlertArea = (CheckBox) findViewById(R.id.alert_area);
        mAlertArea.setOnClickListener(this);
        mGoodsTends = (CheckBox) findViewById(R.id.goods_article_retention);
        mGoodsTends.setOnClickListener(this);
        mGoodsStolen = (CheckBox) findViewById(R.id.stolen_goods);
        mGoodsStolen.setOnClickListener(this);

        mCustomDialogTip = new CustomDialogTip();
        // Bounds are set here because setCompoundDrawables draws nothing for a drawable with empty
        // bounds; the toggles below reuse these two instances.
        mDrawableRightArrow = getResources().getDrawable(R.drawable.down_arrow);
        mDrawableRightArrow.setBounds(0, 0, mDrawableRightArrow.getMinimumWidth(), mDrawableRightArrow.getMinimumHeight());
        mDrawableDownArrow  = getResources().getDrawable(R.drawable.up_arrow);
        mDrawableDownArrow.setBounds(0, 0, mDrawableDownArrow.getMinimumWidth(), mDrawableDownArrow.getMinimumHeight());

    }

    private void initData() {
        // Built after initView so it wraps the dialog instance created there, the same one showTip
        // shows.
        mHandler = new CustomHandler(mCustomDialogTip);

        // The no-argument Handler binds to the looper of the thread that builds it, here the UI
        // thread, so refreshUI and showTip run on the UI thread even though parsing does not.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                APP.DismissWait();
                switch (msg.what) {
                    case 0:
                        // getObj returns what the last successful getDataObj call parsed; the
                        // worker only sends 0 after that call returns true.
                        mDetectAnalyze = (ArrayList<DetectAnalyze>) mConfigData.getObj();
                        refreshUI();
                        break;
                    case 1:
                        showTip("数据解析出错啦！！！");
                        break;
                }
            }
        };
        // Non-cancelable wait dialog while the first config is fetched; it is dismissed either in
        // the handler above or in OnFunSDKResult on error or empty data.
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCancelable(false);
        // The reply is delivered to OnFunSDKResult as message 5128.
        FunSDK.DevGetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "Detect.Analyze", 1024, -1, 5000, 0);
    }


    @Override
    public void OnClicked(int id) {
        int visibilitySet;
        switch (id) {
            case R.id.alert_line:
                // refreshUI first resets every box from the stored config, so the tap itself does
                // not leave the box toggled; its state changes only once AlertSetActivity returns
                // a new config. The "type" extra and the request code are the same value: 0 line,
                // 1 area, 2 stolen, 3 left-behind goods.
                refreshUI();
                Intent alertIntent = new Intent(SmartAnalyzeActivity.this, AlertSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DetectAnalyze",mDetectAnalyze);
                bundle.putInt("type", 0);
                alertIntent.putExtras(bundle);
                startActivityForResult(alertIntent,0);
                break;
            case R.id.alert_area:
                refreshUI();
                Intent alertareaIntent = new Intent(SmartAnalyzeActivity.this, AlertSetActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("DetectAnalyze",mDetectAnalyze);
                bundle1.putInt("type", 1);
                alertareaIntent.putExtras(bundle1);
                startActivityForResult(alertareaIntent,1);
                break;
            case R.id.stolen_goods:
                refreshUI();
                Intent stolenIntent = new Intent(SmartAnalyzeActivity.this, AlertSetActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("DetectAnalyze",mDetectAnalyze);
                bundle2.putInt("type", 2);
                stolenIntent.putExtras(bundle2);
                startActivityForResult(stolenIntent,2);
                break;
            case R.id.goods_article_retention:
                refreshUI();
                Intent goodsTendIntent = new Intent(SmartAnalyzeActivity.this, AlertSetActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("DetectAnalyze",mDetectAnalyze);
                bundle3.putInt("type", 3);
                goodsTendIntent.putExtras(bundle3);
                startActivityForResult(goodsTendIntent,3);
                break;
            case R.id.smart_analyze_alarm:
                if (mDetectAnalyze == null) {
                    break;
                }
                // One switch drives three fields: the enable flag and the track flag of both the
                // PEA and OSC rules get the same value, matching how refreshUI reads the switch
                // back.
                mDetectAnalyze.get(0).setEnable(mAlarmSwitch.isChecked());
                mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowtrack(mAlarmSwitch.isChecked()?1:0);
                mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowtrack(mAlarmSwitch.isChecked()?1:0);
                // Sequence 0 matches no tip case in OnFunSDKResult, so this save only dismisses
                // the wait dialog.
                sendData(0);
                break;
            case R.id.smart_analyze_show_trace:
                //根据模块类型判断是否显示人和物品的轮廓
                if (mDetectAnalyze == null) {
                    break;
                }
                // Only module types 0 and 1 have trace and rule flags here; for any other type the
                // config is sent back unchanged.
                int moduletype = mDetectAnalyze.get(0).getModuletype();
                switch (moduletype) {
                    case MODULE_TYPE_PEA:
                         mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowtrace(mTraceSwitch.isChecked()?1:0);
                         mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowrule(mTraceSwitch.isChecked()?1:0);
                        break;
                    case MODULE_TYPE_OSC:
                        mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowtrace(mTraceSwitch.isChecked()?1:0);
                        mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowrule(mTraceSwitch.isChecked()?1:0);
                        break;
                }
                sendData(0);
                break;
            case R.id.smart_analyze_alert_boundary:
                ((TextView) findViewById(R.id.smart_analyze_alert_boundary)).setCompoundDrawables(null, null, alertBoundaryChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                visibilitySet = alertBoundaryChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                alertBoundaryChildren.setVisibility(visibilitySet);
                break;
            case R.id.smart_analyze_video_judge:
                ((TextView) findViewById(R.id.smart_analyze_video_judge)).setCompoundDrawables(null, null, videoJudgeChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                visibilitySet = videoJudgeChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                videoJudgeChildren.setVisibility(visibilitySet);
                break;
            case R.id.smart_analyze_goods_tend:
                ((TextView) findViewById(R.id.smart_analyze_goods_tend)).setCompoundDrawables(null, null, goodsTendChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                visibilitySet = goodsTendChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                goodsTendChildren.setVisibility(visibilitySet);
                break;
            case R.id.smart_analyze_sharpness_detection:
                if (mDetectAnalyze == null) {
                    break;
                }
                // The checkbox state maps to 1 or 0 in the AVD rule; refreshUI then rechecks the
                // box only when the module type is 2, so with another module active the tap is
                // undone on screen but still sent.
                if (mSharpnessDetection.isChecked())
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setClarityenable(1);
                else
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setClarityenable(0);
                refreshUI();
                // Sequence 3 makes OnFunSDKResult show the sharpness success tip, as 1 does for
                // scene change and 2 for signal loss, each only when the module type is 2.
                sendData(3);
                break;
            case R.id.smart_analyze_scene_change:
                if (mDetectAnalyze == null) {
                    break;
                }
                if (mSceneChangeDetection.isChecked())
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setChangeenable(1);
                else
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setChangeenable(0);
                refreshUI();
                sendData(1);
                break;
            case R.id.smart_analyze_signal_loss_detection:
                if (mDetectAnalyze == null) {
                    break;
                }
                if (mSignalLossDetection.isChecked())
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setNosignalenable(1);
                else
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setNosignalenable(0);
                refreshUI();
                sendData(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled AlertSetActivity leaves the current list in place. On success the list is
        // replaced by the copy under "DetectAnalyze" in the "bundle" extra, and only the screen is
        // refreshed; nothing is sent here.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            mDetectAnalyze = (ArrayList<DetectAnalyze>) bundle.getSerializable("DetectAnalyze");
            refreshUI();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.smart_analyze_alert_type:
                //点击警戒类型下的子菜单展开或收起
                ((TextView) findViewById(R.id.smart_analyze_alert_type)).setCompoundDrawables(null, null, mAlarmTypeContent.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                mAlarmTypeContent.setVisibility(mAlarmTypeContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.checkbox_alert_boundary://周界警戒
                switchViewCheckState(v);
                break;
            case R.id.checkbox_goods_tend: //物品遗留移走
                switchViewCheckState(v);
                break;
            case R.id.checkbox_video_judge:  //视频诊断
                /*刷新相关联的控件状态*/
                switchViewCheckState(v);
                break;
        }
        // Runs after every case, including ids not matched here.
        super.onClick(v);
    }

    /**
     * Makes the three module boxes act as radio buttons. Example: tapping the goods box unchecks
     * the alert box, then at index 1 checks goods, sets module type 1, refreshes and sends with
     * sequence 0, then unchecks the video box. Before the config loads the tap is ignored and the
     * box keeps its toggled state.
     */
    private void switchViewCheckState(View v) {
        if (mDetectAnalyze == null) {
            return;
        }
        for (View view : mViewList) {
            if (view.getId() == v.getId()) {
                ((CheckBox)v).setChecked(true);
                mDetectAnalyze.get(0).setModuletype(mViewList.indexOf(view));
                refreshUI();
                sendData(0);
                continue;
            }
            ((CheckBox) view).setChecked(false);
        }
    }

    private void refreshUI() {
        if (mDetectAnalyze != null) {
            // A type outside 0 to 2, such as MODULE_TYPE_CPC, checks no module box, and every
            // detail box below then resolves to unchecked.
            int moduletype = mDetectAnalyze.get(0).getModuletype();
            // moduletype is used directly as an index into mViewList when it is 0, 1 or 2:
            // 0 is the alert boundary box, 1 is goods tend and 2 is video judge.
            if (moduletype >= 0 && moduletype < mViewList.size()) {
                mViewList.get(moduletype).setChecked(true);
            }
            // Non-short-circuit & and | still evaluate every getter. Example: enable true, PEA
            // track 0, OSC track 1 gives true & (false | true), so the switch shows checked.
            mAlarmSwitch.setChecked(mDetectAnalyze.get(0).getEnable() & (mDetectAnalyze.get(0).getRuleconfig().getPearule().getShowtrack()==1 | mDetectAnalyze.get(0).getRuleconfig().getOscrule().getShowtrack()==1));
            // Each detail box is checked only when its module is the active one and its own flag
            // is 1, so switching modules clears the boxes of the others without changing their
            // stored flags.
            mAlertLine.setChecked(moduletype == 0 & mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwireenable() == 1);//模块类型为周界入侵  且警戒区类型刚好是警戒线类型
            mAlertArea.setChecked(moduletype == 0 & mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterenable() == 1);//模块类型为周界入侵  且警戒区类型刚好是警戒区类型
            mGoodsStolen.setChecked(moduletype == 1 & mDetectAnalyze.get(0).getRuleconfig().getOscrule().getStolenenable() == 1); //模块类型为物品遗留
            mGoodsTends.setChecked(moduletype == 1 & mDetectAnalyze.get(0).getRuleconfig().getOscrule().getAbandumenable() == 1);//模块类型为物品遗留且物品遗留使能有效
            mSharpnessDetection.setChecked(moduletype == 2 & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getClarityenable() == 1);
            mSignalLossDetection.setChecked(moduletype == 2 & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getNosignalenable() == 1);
            mSceneChangeDetection.setChecked(moduletype == 2 & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getChangeenable() == 1);

            // The trace switch is only updated for types 0 and 1; for other types it keeps
            // whatever state it last had.
            switch (moduletype) {
                case MODULE_TYPE_PEA:
                    mTraceSwitch.setChecked(mDetectAnalyze.get(0).getRuleconfig().getPearule().getShowtrace()==1);
                    break;
                case MODULE_TYPE_OSC:
                    mTraceSwitch.setChecked(mDetectAnalyze.get(0).getRuleconfig().getOscrule().getShowtrace()==1);
                    break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        //判断是否成功
        if (msg.arg1 < 0 && msg.arg1 != -11401) {
            APP.DismissWait();
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            case 5129: // set config result
                APP.DismissWait();
                // Reads element 0 without a null check, so this relies on a set result only coming
                // after a config has loaded, since every sendData call path first needs one.
                if (mDetectAnalyze.get(0).getModuletype() == 2) {
                    switch (msgContent.seq) {
                        case 1:
                            showTip(FunSDK.TS("scene_change_set_success"));
                            break;
                        case 2:
                            showTip(FunSDK.TS("signal_loss_detection_set_success"));
                            break;
                        case 3:
                            showTip(FunSDK.TS("sharpness_detection_set_success"));
                            break;
                    }
                }
                // Shown in addition to any success tip for the same result.
                if (msg.arg1 == -11401) {
                    APP.ShowToastShort(FunSDK.TS("EE_DVR_OPT_REBOOT"));
                }
                break;
            case 5128: // get config result
                // An empty reply only removes the wait dialog, leaving the list null and the
                // screen at its layout defaults.
                if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    APP.DismissWait();
                    return 0;
                }
                // Parsing is moved off the UI thread; the result is handed back through handler
                // rather than touching views here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), DetectAnalyze.class)) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
                break;
        }
        return 0;
    }

    private void sendData(int seq) {
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCancelable(false);
        // Only element 0 is serialized, under the full name built from "Detect.Analyze".
        String sendData = mConfigData.getSendData(getFullName("Detect.Analyze"), mDetectAnalyze.get(0));
        // The seq argument comes back as msgContent.seq in the 5129 result and selects the tip
        // there.
        FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "Detect.Analyze", sendData, -1,5000,seq);
    }

    private void showTip(String text) {
        // A tip requested while the dialog is still shown is dropped rather than queued. Each
        // shown tip is dismissed by mHandler after 3000 ms.
        if (!mCustomDialogTip.isAdded()) {
            mCustomDialogTip.show(getSupportFragmentManager(), "mDialogFragment");
            mCustomDialogTip.setTitle(text);
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    protected boolean initLoginMode(boolean getLoginMode) {
        return false;
    }

    @Override
    public void onLeftclick() {
        // Left title button closes the screen; edits already sent are not rolled back, and
        // in-flight ones are not awaited.
        finish();
    }

}
