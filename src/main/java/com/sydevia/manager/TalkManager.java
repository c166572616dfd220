/*
 * Keeps one FunSDK talk link to a device in mTalkHandle, where 0 means none. startTalk registers
 * with FunSDK.GetId and opens the link. The outcome arrives later in OnFunSDKResult, which applies
 * the stored mSound level and reports to the listener. stopTalk closes the link and reports to the
 * listener at once. mSound outlives a link, so a sound choice made before the link is up is
 * applied when it comes up.
 */
package com.sydevia.manager;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * 和一台设备对讲: FunSDK 的对讲连接(DevStarTalk/DevStopTalk)把手机的声音送到设备,
 * 连接上设备的声音用 MediaSetSound 开关。
 * 半双工: 按住说话时连接, 松开断开。双向(门铃): 说话时连接, 可只停说话而继续听。
 * 结果在主线程交给 OnTalkButtonListener: SUCCESS(17) 成功, FAILED(18) 失败。
 */
public class TalkManager implements IFunSDKResult {
	public static final int SUCCESS = 17;
	public static final int FAILED = 18;

	public interface OnTalkButtonListener {
		void onUpdateUI();

		/** 对讲连接的结果 */
		void OnCreateLinkResult(int result);

		/** 听设备声音 开(1)/关(0) 的结果 */
		void OnVoiceOperateResult(int operation, int result);

		/** 对讲连接已断开 */
		void OnCloseTalkResult(int result);

		/** 对讲按钮是否还按着 */
		boolean isPressed();
	}

	private final String mDevId;
	private final OnTalkButtonListener mListener;
	private int mUserId;
	private int mTalkHandle;
	private boolean mSound;

	public TalkManager(String devId, OnTalkButtonListener l) {
		mDevId = devId;
		mListener = l;
	}

	private void startTalk() {
		// The guard makes repeated presses no-ops while a link is open or pending.
		if (mTalkHandle == 0) {
			mUserId = FunSDK.GetId(mUserId, this);
			mTalkHandle = FunSDK.DevStarTalk(mUserId, mDevId, 0);
		}
	}

	private void stopTalk() {
		if (mTalkHandle != 0) {
			FunSDK.DevStopTalk(mTalkHandle);
			mTalkHandle = 0;
			mListener.OnCloseTalkResult(SUCCESS);
			mListener.onUpdateUI();
		}
	}

	public void startTalkByHalfDuplex() {
		startTalk();
	}

	/** 松开对讲按钮时断开(还按着则不断) */
	public void stopTalkByHalfDuplex() {
		// isPressed is asked again here, so a release that arrives while the button still reports
		// pressed leaves the link open.
		if (!mListener.isPressed()) {
			stopTalk();
		}
	}

	/** upload 为 false 时只听不说, 不用连接 */
	public void startTalkByDoubleDirection(boolean upload) {
		if (upload) {
			startTalk();
		}
	}

	public void stopTalkByDoubleDirection() {
		stopTalk();
	}

	/** 说话开始/停止, 听设备继续 */
	public void doubleDirectionUploadTalk(boolean upload) {
		if (upload) {
			startTalk();
		} else {
			stopTalk();
		}
	}

	/** 听设备的声音 开/关 */
	public void doubleDirectionSound(boolean sound) {
		mSound = sound;
		// Without a link only mSound changes, and OnFunSDKResult applies it once the link comes
		// up. The listener is told SUCCESS in either case.
		if (mTalkHandle != 0) {
			FunSDK.MediaSetSound(mTalkHandle, sound ? 100 : 0, 0);
		}
		mListener.OnVoiceOperateResult(sound ? 1 : 0, SUCCESS);
	}

	/** 关闭对讲连接上设备的声音 */
	public void closeTalkVoice() {
		mSound = false;
		if (mTalkHandle != 0) {
			FunSDK.MediaSetSound(mTalkHandle, 0, 0);
		}
	}

	/** 断开对讲, 不再收 FunSDK 消息(再对讲时重新注册) */
	public void destroyTalk() {
		stopTalk();
		mSound = false;
		// A later startTalk calls GetId again with the old mUserId.
		FunSDK.UnRegUser(mUserId);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Only message 5502 from the current handle counts. The mTalkHandle != 0 test stops a
		// message with sender 0 from matching when no link exists.
		if (msg.what == 5502 && ex.sender == mTalkHandle && mTalkHandle != 0) {
			// A negative arg1 clears the handle, so the next startTalk opens a new link instead of
			// being blocked by the guard.
			if (msg.arg1 < 0) {
				mTalkHandle = 0;
				mListener.OnCreateLinkResult(FAILED);
			} else {
				FunSDK.MediaSetSound(mTalkHandle, mSound ? 100 : 0, 0);
				mListener.OnCreateLinkResult(SUCCESS);
			}
			mListener.onUpdateUI();
		}
		return 0;
	}
}
