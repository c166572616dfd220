package com.sydevia.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Live view in one or four windows. The per-window arrays are all indexed by
 * mSurface.getSelectedId().
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {

    private LinearLayout mControlLightLayout;
    private LinearLayout mWhiteLightLayout;
    private CheckBox mLightSwitch;
    private SwitchFishEyeView mSwitchFishEyeView;


    LinearLayout mMonitorTourLl;
    ButtonCheck mMonitorTour;

    private Spinner mBcSplit;
    private ButtonCheck mBcChangeStream, mBcFullScreen;

    /**
     * 总布局
     */
    private ConstraintLayout mFullLayout;
    /**
     * 多窗口
     */
    private MultiWinLayout mSurface;
    /**
     * windowCount == 1 单窗口
     * windowCount == 4 四窗口
     */
    private FrameLayout mWndLayout;
    /**
     * Only 1 or 4; splitWnd toggles between them.
     */
    private int mWndCount = 1;


    /**
     * 全屏
     */
    private boolean isFullScreen = false;

    /**
     * 窗口数目
     * 每个index对应的devId或者channel，对于没有配置的窗口，既为空devId或者空channel
     */
    private MonitorPlayer[] mMonitorPlayers;
    /**
     * Indexed by window, like mMonitorPlayers. An empty entry means no device in that window.
     */
    private String[] mDevIds;
    private int[] mDevTypes;

    // 鱼眼灯配置
    public CameraFishEyeBean mFishEyeBean;

    private AutoHideManager mViewHideManager;

    private boolean mBeShowRate = false;

    private ButtonCheck mRecordManagerBtnCheck;
    private ButtonCheck mRecordDoingBtnCheck;
    private ButtonCheck mRecordManagerBtnCheck_src;
    private ButtonCheck mRecordDoingBtnCheck_src;

    private ButtonCheck mTimingSwitch;
    private SeekBar mChangeLight;

    private TextView mShowRate;//实时网速
    private IDRModel[] mIDRModel; // idr前端拉流类
    /**
     * Created on the first stream switch. The key is the player's dev id, and the value is true
     * for stream type 0.
     */
    private Map<String, Boolean> mRecordStreamType;  // 单独记录各播放器的主子码流

    private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;

    //--------------逻辑--------------

    private boolean isDevSnEmpty() {
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    /**
     * 该窗口没有配置设备时提示并恢复分屏选择
     */
    private boolean isDevSnEmpty(int index) {
        // A null or empty dev id counts as empty. The index must be within mDevIds.
        boolean empty = TextUtils.isEmpty(mDevIds[index]);
        if (empty) {
            APP.ShowToast(FunSDK.TS("current_channel_not_available"));
            // The split spinner is reset to the current count only outside full screen.
            if (!isFullScreen) {
                mBcSplit.setSelection(getPosition());
            }
        }
        return empty;
    }

    /**
     * 根据分辨率索引获取宽高比，超出范围时默认4:3
     */
    private float GetResFromIndex(int index) {
        // Indices 0 to 20 inclusive read the table, so s_scale needs at least 21 entries. Anything
        // else, such as -1 or 21, falls back to 4:3 (1.3333334).
        if (index >= 0 && index <= 20) {
            return DevEncodeSetModel.s_scale[index];
        }
        return 1.3333334f;
    }

    /**
     * 检查SD卡状态，只对类型为21的设备生效
     */
    private boolean checkSDCard() {
        // Devices of any type other than 21 always pass without a toast. For type 21, mIDRModel[0]
        // must be present.
        if (mDevTypes[0] != 21) {
            return true;
        }
        int lastStorageStatus = mIDRModel[0].getLastStorageStatus();
        // Status 1 passes. Status 2 and -2 both show the loading toast. Every other value is
        // treated as no card. Only window 0 is checked, whichever window is selected.
        if (lastStorageStatus != -2) {
            if (lastStorageStatus == 1) {
                return true;
            }
            if (lastStorageStatus != 2) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        Toast.makeText(MyApplication.getInstance(), "设备加载SD卡中，请稍候重试", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean bClick) {

        switch (btn.getId()) {
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr: {
                /*转屏*/
                boolean isFullScreen = this.isFullScreen;
                // Only when going to landscape: after 3 seconds the overlay and the full-screen
                // and stream buttons are hidden, and isFullClick is cleared.
                if (!isFullScreen) { //并不是全屏状态
                    CountDownTimer timer = new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mFullLayout.setVisibility(View.GONE);
                            mBcFullScreen.setVisibility(View.GONE);
                            mBcChangeStream.setVisibility(View.GONE);
                            isFullClick = false;
                        }

                    };
                    timer.start();
                }

                Log.d("apple-monitor:" + "all -", "--screentype:" + (isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                // Portrait when already full screen, landscape otherwise.
                setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                return false;

            }

            case R.id.monitor_type:
            case R.id.monitor_type_scr: {
                //切换主子码流
                changeStream();
                return true;
            }
            case R.id.monitor_split_scr:
                /*切换窗口个数*/
                splitWnd();
                mViewHideManager.hide();
                return true;

            case R.id.monitor_voice_scr:
            case R.id.monitor_voice:
                /*音频播放按钮*/
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType == 21) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                    } else {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                        }
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
                    }
                } else {
                    // On other devices sound cannot be toggled while talking; the click is
                    // rejected with a toast.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        //当前正在 对讲
                        Toast.makeText(getApplication(), "当前正在对讲,不能操作语音", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                    } else {
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                    }
                }

                return true;


            case R.id.monitor_view:
                /*高级*/
                if (checkSDCard()) {
                    this.mFragmentSportsFilChoicePopup.onShowPopup();
                }
                return false;
            case R.id.monitor_pet_feeding:
            case R.id.monitor_pet_feeding_btn:
                //鸟博士投食
                startActivity(new Intent(this, PetFeedingSettingActivity.class));
                return true;
            case R.id.voice_btncheck:
            case R.id.monitor_manage_scr:
                //鸟博士语音查询列表
                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2310, "OPFeedVoiceList", -1, 5000, null, -1, 0);
                getLoadingDlg().show();


                return false;
            case R.id.monitor_snapshot:
            case R.id.monitor_snapshot_scr:
                /*截图*/
                snapshot();
                return false;
            case R.id.monitor_record1:
                /*手动喂食*/

                Log.d("apple", "--animation--");

                mRecordManagerBtnCheck.setVisibility(View.GONE);
                mRecordDoingBtnCheck.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                animation.setInterpolator(new LinearInterpolator());

                mRecordDoingBtnCheck.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                        mRecordDoingBtnCheck.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The feed command is sent at once, not after the animation. The animation only
                // swaps the idle and spinning buttons back when it ends.
                feedManual(1);
                return false;
            case R.id.monitor_feed_scr:
                /*手动喂食*/

                mRecordManagerBtnCheck_src.setVisibility(View.GONE);
                mRecordDoingBtnCheck_src.setVisibility(View.VISIBLE);
                Animation animation_src = AnimationUtils.loadAnimation(this, R.anim.rotate);
                animation_src.setInterpolator(new LinearInterpolator());

                mRecordDoingBtnCheck_src.startAnimation(animation_src);
                animation_src.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
                        mRecordDoingBtnCheck_src.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                feedManual(1);
                return false;

            case R.id.record_btncheck:
                /*录像*/
                montage();
                return true;

            case R.id.photo_btncheck:
                /*录制查看*/
                if (checkSDCard()) {
                    openActivity(DeviceMediaActivity.class);
                }

                return true;
            case R.id.monitor_gsensor_scr:
                /*陀螺仪*/
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.record_back_btncheck:
                /*回放*/

                Intent intent = new Intent(this, PlayBackActivity.class);
                // Playback gets the selected window's dev id and type, with idrStartPlay 0.
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
                intent.putExtra("idrStartPlay", 0);
                startActivity(intent);

                return true;
            case R.id.monitor_tour: {
                // 播放器未处于播放状态时提示等待
                if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) != 0) {
                    Toast.makeText(this, FunSDK.TS("waiting_buffering"), Toast.LENGTH_LONG).show();
                } else {
                    toggleTourFragment();
                }
            }
            return false;

            case R.id.timing_switch:
                if (mFishEyeBean != null) {
                    //设置联动
                    mFishEyeBean.setWorkMode(0);
                    String open = ((TextView) findViewById(R.id.open_setting_text)).getText().toString().trim();
                    String close = ((TextView) findViewById(R.id.close_setting_text)).getText().toString().trim();
                    //设置时间
                    int openH = Integer.parseInt(open.substring(0, 2));
                    int openM = Integer.parseInt(open.substring(3));
                    int closeH = Integer.parseInt(close.substring(0, 2));
                    int closeM = Integer.parseInt(close.substring(3));
                    mFishEyeBean.LightOnSec.setSHour(openH);
                    mFishEyeBean.LightOnSec.setSMinute(openM);
                    mFishEyeBean.LightOnSec.setEHour(closeH);
                    mFishEyeBean.LightOnSec.setEMinute(closeM);
                    //设置亮度
                    mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());
                    // Button value 0 enables the timed light and 1 disables it. Both paths send
                    // the whole bean with the times and duty set above.
                    if (mTimingSwitch.getBtnValue() == 0) {//开
                        mFishEyeBean.LightOnSec.setEnable(1);
                        sendData();
                    } else {
                        mFishEyeBean.LightOnSec.setEnable(0);
                        sendData();
                    }
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * Starts true. It is cleared when the 3-second timer started on rotating to landscape
     * finishes.
     */
    private boolean isFullClick = true;


    TourFragment tourFragment;

    /**
     * Button value 1 means the tour panel is visible, 0 means hidden.
     */
    public void toggleTourFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // The fragment is reused only while it is still in the container. Otherwise a new one is
        // created and added, replacing the reference.
        if (tourFragment != null && fm.findFragmentById(R.id.monitor_tour_content) != null) {
            if (tourFragment.isHidden()) {
                ft.show(tourFragment).commit();
                mMonitorTour.setBtnValue(1);

            } else {
                ft.hide(tourFragment).commit();
                mMonitorTour.setBtnValue(0);
            }
        } else {
            tourFragment = TourFragment.newInstance();
            ft.add(R.id.monitor_tour_content, tourFragment).commit();
            mMonitorTour.setBtnValue(1);
        }

    }


    //决定是否展示云台巡航
    private void checkSupportPtzTour(int channelCount, SystemFunctionBean systemFunctionBean) {
        // The tour entry appears only when channelCount is exactly 7 and PTZ tour is supported.
        // Otherwise the panel is hidden too, so no open panel outlives its button.
        // systemFunctionBean must not be null.
        if (channelCount == 7 && systemFunctionBean.OtherFunction.SupportPTZTour) {
            mMonitorTourLl.setVisibility(View.VISIBLE);
        } else {
            mMonitorTourLl.setVisibility(View.GONE);
            hideTourFragment();  //对于隐藏按钮  直接隐藏
        }
    }

    public void hideTourFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // Nothing is committed when the panel is absent or already hidden, so the button value
        // stays as it is.
        if (tourFragment != null && !tourFragment.isHidden()) {

            ft.hide(tourFragment).commit();
            mMonitorTour.setBtnValue(0);
        }

    }

    /*
     * 转换主子码流
     */
    private void changeStream() {
        /*切换主子码流*/
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }
        //记录用户的码流切换
        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            // The map is refreshed for every window, not just the switched one, and every player
            // must be present. The value is true for stream type 0. Windows sharing a dev id
            // overwrite each other, and the last one wins.
            mRecordStreamType.put(monitorPlayer.getCurrentPlayerDevId(), monitorPlayer.getStreamType(0) == 0 ? true : false);
        }
    }

    /**
     * 分屏对IDR释放处理
     */
    private void splitWndIDRHandle() {
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel idrModel = mIDRModel[i];
            // The selected window's model is only cleared; the others are fully destroyed.
            if (i != mSurface.getSelectedId()) {
                idrModel.onDestroy();
            } else {
                idrModel.clear();
            }
            // Every slot ends up null, so the array must be refilled before the next split or
            // SD-card check reads it.
            mIDRModel[i] = null;
        }
    }

    /*切换窗口数*/
    private void splitWnd() {
        /*切屏前释放鱼眼标定控件*/
        mWndLayout.removeView(mSwitchFishEyeView);
        /*释放idr拉流对象*/

        splitWndIDRHandle();

        // Teardown runs in this order: fish-eye view removed, IDR models released, players
        // destroyed. Players are rebuilt by initPlayer only after setViewCount has applied the new
        // count.
        destroyPlayers();


        if (mWndCount == 1) { // change four player
            // The four-window hint is shown once; the flag is then stored as false.
            if (SPUtil.getInstance(this).getSettingParam("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"),
                        Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SPUtil.getInstance(this).setSettingParam("trans_tip", false);
            }
            /*2 * 2*/
            mWndCount = 4;
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();

            // Light controls are hidden and the switch unchecked in the four-window view.
            mLightSwitch.setVisibility(View.GONE);
            mControlLightLayout.setVisibility(View.GONE);
            mWhiteLightLayout.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
        } else {// change one player
            if (mBeShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            /*1 * 1*/
            mWndCount = 1;

            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();

            // The light switch comes back only if the selected window's device stored 1 for either
            // "_LedAbility" or "_WhiteLight".
            int settingParam = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0);
            int settingParams = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0);
            //是否支持灯控
            boolean isFishEyeDev = (settingParam == 1 || settingParams == 1);
            if (isFishEyeDev) {
                mLightSwitch.setVisibility(View.VISIBLE);
            } else {
                mLightSwitch.setVisibility(View.GONE);
            }
        }

        mSurface.setViewCount(mWndCount);


        /*拉流初始化*/

        initPlayer();
        for (MonitorPlayer player : mMonitorPlayers) {
            // Double tap is enabled on VR views only in single-window mode.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            int settingParamini = SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_LedAbility", 0);
            // Stored abilities only turn the bulb and white light on; nothing here turns them off.
            if (settingParamini == 1) {
                player.setFishEyeBulb(true);
            }
            int whiteLightParam = SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 0);
            if (whiteLightParam == 1) {
                player.setWhiteLight(true);
            }
        }

        initFishLayout();

        /*拉流*/
        startPlayers(-1);

        // Outside full screen the spinner is resynced to the new count. In full screen the
        // full-screen layout is reapplied instead.
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        //如果是全屏的话，重新设置全屏
        if (isFullScreen) {
            setFullScreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        // Only landscape and portrait switch the layout; any other orientation value leaves it
        // unchanged. super runs after the switch.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setFullScreen();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.quitFullScreen();

        }

        super.onConfigurationChanged(configuration);
    }
    

}
