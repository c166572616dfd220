package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sytavel.vrsoft.VRSoftDefine;
import com.sytavel.vrsoft.VRSoftGLView;
import com.ui.libs.R;
import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;

/**
 * 一个播放窗口: 播放视图(按鱼眼类型为 SurfaceView / GL2JNIView / VRSoftGLView),
 * 其上显示播放状态(等待/暂停按钮/失败)、通道名、通道时间和 WiFi 信号。
 */
public class PlayVideoWnd extends FrameLayout {

	public interface OnPlayerErrorListener {
		/** 窗口的播放视图显示或隐藏 */
		void OnVisibility(Object view, boolean bVisible);
	}

	private final int mWnd;
	private final IClickVideoWindow mClickLs;
	private SurfaceView mPlayView;
	private Object mObject;
	private int mState = -1;
	private boolean mShowState;
	private boolean mResume;
	private int mShape;
	private int mMount;
	private FishEyeParams mParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
	// 播放视图大小: mRatio > 0 时按宽高比放进 mAreaW x mAreaH(0 为窗口大小), 否则 mVideoW x mVideoH(0 为铺满)
	private int mVideoW, mVideoH, mAreaW, mAreaH;
	private float mRatio;
	private final ProgressBar mProgress;
	private final ImageView mPlayBtn;
	private final TextView mInfo, mName, mTime;
	private final ImageView mWifi;

	public PlayVideoWnd(Context context, int wnd, IClickVideoWindow clickLs) {
		super(context);
		mWnd = wnd;
		mClickLs = clickLs;
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		// 中间: 等待转圈 / 播放按钮(btnPlay0) / 状态文字
		View center = LayoutInflater.from(context).inflate(R.layout.play_video_wnd_state, this, false);
		addView(center);
		mProgress = (ProgressBar) center.findViewById(R.id.wnd_state_progress);
		mPlayBtn = (ImageView) center.findViewById(R.id.btnPlay0);
		mPlayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickLs != null) {
					mClickLs.onClickPlayBtn(v, mWnd);
				}
			}
		});
		mInfo = (TextView) center.findViewById(R.id.wnd_state_info);
		mName = label(context, Gravity.TOP | Gravity.START, pad);
		mTime = label(context, Gravity.BOTTOM | Gravity.END, pad);
		mWifi = new ImageView(context);
		mWifi.setPadding(pad, pad, pad, pad);
		addView(mWifi, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		updateStateViews();
	}

	private TextView label(Context context, int gravity, int pad) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setShadowLayer(2, 1, 1, Color.BLACK);
		tv.setPadding(pad, pad, pad, pad);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}

	public int getWnd() {
		return mWnd;
	}

	/** 当前播放视图, 没有时按鱼眼参数新建 */
	public SurfaceView getPlayView() {
		if (mPlayView == null) {
			mPlayView = createView(mParams.vidType);
			configure();
			addView(mPlayView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
			applyVideoSize();
		}
		return mPlayView;
	}

	/** 取适合 vidType 的播放视图(类型不合时重建) */
	public SurfaceView getPlayView(int vidType) {
		FishEyeParams params = new FishEyeParams(vidType);
		if (mPlayView != null && !params.isSurfaceViewMatched(mPlayView)) {
			destroyPlayView();
		}
		if (mParams.vidType != vidType) {
			mParams = params;
			configure();
		}
		return getPlayView();
	}

	private SurfaceView createView(int vidType) {
		switch (vidType) {
			case FishEyeVidType.FISHEYE_180VR:
			case FishEyeVidType.FISHEYE_360VR:
				return new GL2JNIView(getContext());
			case FishEyeVidType.GENERAL_180VR:
			case FishEyeVidType.GENERAL_360VR:
				return new VRSoftGLView(getContext());
			default:
				return new SurfaceView(getContext());
		}
	}

	/** 把鱼眼参数交给 VR 视图 */
	private void configure() {
		if (mPlayView instanceof VRSoftGLView) {
			VRSoftGLView vr = (VRSoftGLView) mPlayView;
			boolean is180 = mParams.vidType == FishEyeVidType.GENERAL_180VR;
			vr.setType(is180 ? VRSoftDefine.XMVRType.XMVR_TYPE_180D : VRSoftDefine.XMVRType.XMVR_TYPE_360D);
			vr.setFecParams(is180 ? GL2JNIView.FecType.GENERAL_180VR : GL2JNIView.FecType.GENERAL_360VR,
					mParams.hasOffset() ? new FecCenter(mParams.imageWidth, mParams.imageHeight, mParams.xCenter,
							mParams.yCenter, mParams.radius) : null);
		}
	}

	public void destroyPlayView() {
		if (mPlayView != null) {
			removeView(mPlayView);
			mPlayView = null;
		}
	}

	public void setFishEyeParams(FishEyeParams params) {
		mParams = params;
		if (mPlayView != null && !params.isSurfaceViewMatched(mPlayView)) {
			destroyPlayView();
			getPlayView();
		} else {
			configure();
		}
	}

	public void setPlayViewVisible(boolean visible) {
		getPlayView().setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setObject(Object obj) {
		mObject = obj;
	}

	public Object getObject() {
		return mObject;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		updateStateViews();
	}

	/** 显示播放状态提示(播放窗口), 否则只显示画面 */
	public void setShowState(boolean show) {
		mShowState = show;
		updateStateViews();
	}

	/**
	 * 状态: 0 播放, 1 暂停, 2 缓冲, 4 停止, 7 打开中, 8 等待, 11 失败; 9/10(声音)不改变提示
	 */
	private void updateStateViews() {
		if (mState == 9 || mState == 10) {
			return;
		}
		boolean waiting = mShowState && (mState == 2 || mState == 7 || mState == 8);
		mProgress.setVisibility(waiting ? VISIBLE : GONE);
		mPlayBtn.setVisibility(mShowState && mState == 1 ? VISIBLE : GONE);
		String info = !mShowState ? "" : mState == 2 ? FunSDK.TS("waiting_buffering")
				: mState == 11 ? FunSDK.TS("connected_failed") : "";
		mInfo.setText(info);
		mInfo.setVisibility(info.length() > 0 ? VISIBLE : GONE);
	}

	public void setResume(boolean resume) {
		mResume = resume;
	}

	public boolean getResume() {
		return mResume;
	}

	public void setShape(int shape) {
		mShape = shape;
	}

	public int getShape() {
		return mShape;
	}

	public void setMount(int mount) {
		mMount = mount;
	}

	public int getMount() {
		return mMount;
	}

	public void setChnName(String name) {
		mName.setText(name);
	}

	public void setChnTime(String time) {
		mTime.setText(time);
	}

	public void setWiFiSignalIco(Drawable drawable) {
		mWifi.setImageDrawable(drawable);
	}

	/** 播放视图固定大小, 0 为铺满窗口 */
	public void setVideoSize(int width, int height) {
		mRatio = 0;
		mVideoW = width;
		mVideoH = height;
		applyVideoSize();
	}

	/** 播放视图按宽高比 ratio 放进 areaW x areaH(0 为窗口大小) */
	public void setVideoRatio(float ratio, int areaW, int areaH) {
		mRatio = ratio;
		mAreaW = areaW;
		mAreaH = areaH;
		applyVideoSize();
	}

	private void applyVideoSize() {
		if (mPlayView == null) {
			return;
		}
		int w = mVideoW, h = mVideoH;
		if (mRatio > 0) {
			int aw = mAreaW > 0 ? mAreaW : getWidth(), ah = mAreaH > 0 ? mAreaH : getHeight();
			if (aw <= 0 || ah <= 0) {
				w = h = 0;
			} else if ((float) aw / ah > mRatio) {
				h = ah;
				w = (int) (ah * mRatio);
			} else {
				w = aw;
				h = (int) (aw / mRatio);
			}
		}
		LayoutParams lp = (LayoutParams) mPlayView.getLayoutParams();
		lp.width = w > 0 ? w : LayoutParams.MATCH_PARENT;
		lp.height = h > 0 ? h : LayoutParams.MATCH_PARENT;
		mPlayView.setLayoutParams(lp);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mRatio > 0 && (mAreaW <= 0 || mAreaH <= 0)) {
			post(new Runnable() {
				@Override
				public void run() {
					applyVideoSize();
				}
			});
		}
	}
}
