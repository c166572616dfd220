/*
 * Live view of channel 0 of one device, built on XMMediaPlayer, with its per-window state kept in
 * MonitorPlayerAttribute. start opens a FunSDK real-time play handle, or adopts a preview handle
 * given to the constructor; stop and destroy tear it down together with talk-back. Dragging the
 * picture sends PTZ commands through FunSDK.DevPTZControl, and a debounced stop follows 500 ms
 * after the last drag, run on a main-thread Handler. The talk methods delegate to a TalkManager
 * that createTalk must build first, and they mute or restore device sound around half-duplex
 * talking.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SPUtil;
import com.sydevia.xinterface.PtzControlListener;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;

/**
 * 实时预览: 一个窗口播放一台设备的主码流(0)或辅码流(1), 带声音、对讲(TalkManager)、灯光标识、
 * 拖动画面转动云台和鱼眼参数。播放状态由 XMMediaPlayer 处理的 55xx 消息给出。
 */
public class MonitorPlayer extends XMMediaPlayer<MonitorPlayerAttribute> {
    /** 拖动方向(云台命令 0 上 1 下 2 左 3 右)对应的箭头(0 下 1 右 2 上 3 左), 同 MyDirection */
    private static final int[] ARROWS = {2, 0, 1, 3};

    /**
     * Runs mPtzStop; destroy empties it so that no stop command fires after teardown.
     */
    private final Handler mPtzHandler = new Handler(Looper.getMainLooper());
    private TalkManager mTalk;
    private PtzControlListener mDirectionLs;
    /**
     * A preview handle adopted by the first start and then reset to 0, so later starts open their
     * own handle.
     */
    private int mReviewHandle;
    /**
     * The last PTZ direction sent, or -1 while the camera is not moving; OnWndRoll sends a command
     * only when the direction changes.
     */
    private int mPtzCmd = -1;

    /**
     * wnd 为它在分屏布局中的窗口(由 MultiWinLayout 放置), 播放器自身只有一个窗口
     */
    public MonitorPlayer(Context context, int chnCount, String devId, int wnd) {
        this(context, chnCount, devId, wnd, 0);
    }

    /**
     * reviewHandle: 别处已开始的本设备预览(门铃预加载), start 时接过来播放; <= 0 为没有
     */
    public MonitorPlayer(Context context, int chnCount, String devId, int wnd, int reviewHandle) {
        super(context, chnCount);
        mReviewHandle = reviewHandle;
        init(devId);
    }

    /**
     * 在 videoWndContainer 中播放当前操作的设备(DataCenter.strOptDevID)
     */
    public MonitorPlayer(Context context, int chnCount, ViewGroup videoWndContainer) {
        this(context, chnCount, DataCenter.Instance().strOptDevID, videoWndContainer);
    }

    protected MonitorPlayer(Context context, int chnCount, String devId, ViewGroup videoWndContainer) {
        super(context, chnCount, videoWndContainer);
        init(devId);
    }

    private void init(String devId) {
        MonitorPlayerAttribute attr = new MonitorPlayerAttribute();
        attr.devId = devId;
        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(devId);
        // Falls back to an empty name when DataCenter has no record for the device.
        attr.devName = info != null ? G.ToString(info.st_1_Devname) : "";
        // 上次收到的鱼眼帧留下的标识, 在新帧到来前就能用
        SPUtil sp = SPUtil.getInstance(mVideo.getContext());
        // The keys are per device, so each device keeps its own fisheye flags.
        attr.bFishSW360 = sp.getSettingParam("is_fish_sw_360" + devId, false);
        attr.bFishSW180 = sp.getSettingParam("is_fish_sw_180" + devId, false);
        createPlayer(attr);
    }

    /**
     * 播放码流 streamType(0 主码流, 1 辅码流); 同一码流在播放中不变, 暂停中则恢复, 失败过则重新播放
     */
    @Override
    public void start(int streamType) {
        MonitorPlayerAttribute attr = mPlayerAttribute;
        // With a handle open, the same stream in any state other than 11 keeps playing, and state
        // 1 is resumed. A different stream, or state 11, stops the handle without ending talk and
        // then reopens it.
        if (attr.lPlayHandle != 0) {
            int state = getPlayState(0);
            if (attr.nStreamType == streamType && state != 11) {
                if (state == 1) {
                    videoResume(0);
                }
                return;
            }
            stop(false);
        }
        attr.nStreamType = streamType;
        super.start(0);
        attr.nPause = 0;
        if (mReviewHandle > 0) {
            // 接过预加载的播放, 它的开播消息已发给别处, 这里直接为缓冲结束(播放中)
            attr.lPlayHandle = mReviewHandle;
            // Cleared so that a later start, for example after a stream switch, calls
            // MediaRealPlay instead of reusing a handle already taken.
            mReviewHandle = 0;
            FunSDK.MediaSetPlayView(attr.lPlayHandle, mVideo.GetView(0), 0);
            videoResume(0);
            MsgContent ex = new MsgContent();
            ex.sender = attr.lPlayHandle;
            // The message has no target, so it reaches only this direct OnFunSDKResult call.
            OnFunSDKResult(Message.obtain(null, 5517), ex);
        } else {
            attr.lPlayHandle = FunSDK.MediaRealPlay(mUserId, attr.devId, 0, streamType, mVideo.GetView(0), 0);
        }
        // A restart keeps the sound on if the attribute says it was on.
        if (attr.bSound) {
            openVoice(0);
        }
    }

    /** 按当前码流播放 */
    @Override
    public void start() {
        start(mPlayerAttribute.nStreamType);
    }

    /**
     * 停止播放; stopTalk 为 true 时同时结束对讲(切换码流时对讲继续)
     */
    public void stop(boolean stopTalk) {
        if (stopTalk) {
            // stop(false) leaves the talk link running, because it is separate from the play
            // handle.
            destroyTalk();
        }
        stop(0);
    }

    @Override
    public void stop() {
        stop(true);
    }

    @Override
    public void destroy() {
        destroyTalk();
        // The pending PTZ stop is dropped before teardown, and UnRegUser comes last so that no SDK
        // results arrive afterwards.
        mPtzHandler.removeCallbacksAndMessages(null);
        super.destroy();
        FunSDK.UnRegUser(mUserId);
    }

    /** 密码改过后重新播放 */
    @Override
    public void onSendMsg(int msgId) {
        // msgId is ignored; a password change always restarts live play on the current stream.
        stop(false);
        start();
    }

    public String GetOptDevSN() {
        return mPlayerAttribute.devId;
    }

    public String getCurrentPlayerDevId() {
        return mPlayerAttribute.devId;
    }

    public int getlPlayHandle() {
        return mPlayerAttribute.lPlayHandle;
    }

    /**
     * 画面宽高比: 鱼眼画面为 1, 其他 16:9
     */
    public float getScale() {
        SDK_FishEyeFrame frame = FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId);
        return frame != null && new FishEyeParams(frame).vidType != FishEyeVidType.GENERAL_VIDEO ? 1f : 16f / 9f;
    }

    public void setFishEyeParams(FishEyeParams params) {
        updateFishEyeParams(params);
    }

    public void setDirectionListener(PtzControlListener l) {
        mDirectionLs = l;
    }

    /**
     * 拖动画面转动云台(VR 鱼眼视图由拖动转视角, 不转云台): 第一次拖动开始转, 方向变了换方向, 停止拖动 500ms 后停止
     */
    @Override
    public int OnWndRoll(int wnd, int dx, int dy) {
        // Only a view that matches a GENERAL_VIDEO surface drives the PTZ; fisheye views return 0
        // without sending a command.
        if (!new FishEyeParams(FishEyeVidType.GENERAL_VIDEO).isSurfaceViewMatched(mVideo.GetView(0))) {
            return 0;
        }
        // dx/dy 为手指移动的反方向距离; 竖直为主时上下, 否则左右
        int cmd = Math.abs(dy) > 1.5f * Math.abs(dx) ? (dy < 0 ? 1 : 0) : (dx < 0 ? 2 : 3);
        // Example: dx=10, dy=-20 gives 20 > 15, which is vertical, and with dy < 0 the command is
        // 1. dx=10, dy=12 gives 12 < 15, which is horizontal, and with dx > 0 the command is 3.
        if (cmd != mPtzCmd) {
            // 速度设置 0 慢 1 中 2 快, 左右为上下的两倍
            int s = SPUtil.getInstance(mVideo.getContext()).getSettingParam("turn_around_speed" + mPlayerAttribute.devId, 1);
            // Example: setting 1 with command 2 gives (1<<1)*2 = 4; setting 0 with command 0 gives
            // 1; a setting outside 0..2 gives speed 0.
            int speed = s >= 0 && s <= 2 ? (1 << s) * (cmd < 2 ? 1 : 2) : 0;
            FunSDK.DevPTZControl(mUserId, mPlayerAttribute.devId, 0, cmd, 0, speed, 0);
            mPtzCmd = cmd;
            if (mDirectionLs != null) {
                mDirectionLs.showDirectionArrow(ARROWS[cmd]);
            }
        }
        // Each roll event pushes the stop back by 500 ms, so the camera keeps moving as long as
        // the finger keeps dragging.
        mPtzHandler.removeCallbacks(mPtzStop);
        mPtzHandler.postDelayed(mPtzStop, 500);
        return 0;
    }

    private final Runnable mPtzStop = new Runnable() {
        @Override
        public void run() {
            // Sends the last direction with 1 where the start command sends 0. The reset to -1
            // makes the next drag send a fresh start even in the same direction.
            FunSDK.DevPTZControl(mUserId, mPlayerAttribute.devId, 0, mPtzCmd, 1, 4, 0);
            mPtzCmd = -1;
        }
    };

    /** 设备声音开关 */
    public void setVoice(boolean voice) {
        if (voice) {
            openVoice(0);
        } else {
            closeVoice(0);
        }
    }

    public void openVoiceBySound() {
        openVoice(0);
    }

    public void closeVoiceBySound() {
        closeVoice(0);
    }

    public void setWhiteLight(boolean whiteLight) {
        mPlayerAttribute.bWhiteLight = whiteLight;
    }

    public boolean isWhiteLight() {
        return mPlayerAttribute.bWhiteLight;
    }

    public void setFishEyeBulb(boolean fishEyeBulb) {
        mPlayerAttribute.bFishEyeBulb = fishEyeBulb;
    }

    public boolean isFishEyeBulb() {
        return mPlayerAttribute.bFishEyeBulb;
    }

    /************************* 对讲 ****************************/

    public void createTalk(TalkManager.OnTalkButtonListener l) {
        // Must run before the talk methods below: they use mTalk without a null check, and only
        // destroyTalk checks it.
        mTalk = new TalkManager(mPlayerAttribute.devId, l);
    }

    public void setTalking(boolean talking) {
        mPlayerAttribute.bTalking = talking;
    }

    public boolean isTalking() {
        return mPlayerAttribute.bTalking;
    }

    /** 半双工按住说话: 说话时设备声音关闭, 松开后打开 */
    public void startTalkByHalfDuplex() {
        // Device sound is closed before the link opens, so the phone does not play it back while
        // the user speaks.
        closeVoice(0);
        mTalk.startTalkByHalfDuplex();
        setTalking(true);
    }

    public void stopTalkByHalfDuplex() {
        mTalk.stopTalkByHalfDuplex();
        // Talking is cleared and sound reopened even when TalkManager keeps the link because the
        // button still reports pressed.
        setTalking(false);
        openVoice(0);
    }

    /** 双向对讲: upload 为 true 时手机声音同时传给设备 */
    public void startTalkByDoubleDirection(boolean upload) {
        mTalk.startTalkByDoubleDirection(upload);
    }

    public void stopTalkByDoubleDirection() {
        mTalk.stopTalkByDoubleDirection();
    }

    /** 双向对讲中听设备的声音; 关闭时设备声音也关 */
    public void doubleDirectionSound(boolean sound) {
        mTalk.doubleDirectionSound(sound);
        // Only switching off touches the player's sound; switching on leaves openVoice to the
        // caller.
        if (!sound) {
            closeVoice(0);
        }
    }

    public void doubleDirectionUploadTalk(boolean upload) {
        mTalk.doubleDirectionUploadTalk(upload);
    }

    public void closeTalkVoice() {
        mTalk.closeTalkVoice();
    }

    public void destroyTalk() {
        // Checked because stop and destroy can run before createTalk.
        if (mTalk != null) {
            mTalk.destroyTalk();
        }
        setTalking(false);
    }
}
