/*
 * Plays a live stream in a native video view that sits inside a page shown in a WebView. The
 * fragment starts a SquareMonitorPlayer in MyOnCreate and stops it in onDestroy. It sizes the
 * video to 16:9 of the screen width and switches to a square when the player reports a 360 or 180
 * fisheye stream, through either the play-state or the buffer-end callback. Every height change
 * for the page goes through JavaScript calls on the WebView. Rotation toggles full screen, and the
 * title bar's back button returns to portrait before asking the page to go back.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.media.monitor.SquareMonitorPlayer;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.VideoBufferEndListener;

public class SquareLiveFragment extends BaseFragment implements OnPlayStateListener, VideoWndCtrl.OnViewSimpleGestureListener, VideoBufferEndListener {

    private View mRootView;
    private SquareMonitorPlayer mPlayer;
    private RelativeLayout mVideoLayout;
    /**
     * Held by reference from mVideoLayout, so setting its height or width here edits that view's
     * own params.
     */
    private RelativeLayout.LayoutParams mWndLP;
    private SwitchFishEyeView mSwitchFishEyeView;
    /**
     * Portrait video height: starts as 16:9 of the screen width and becomes the full width once a
     * fisheye stream is found.
     */
    private int mVideoHeight;
    private Activity mActivity;
    private String id;
    private WebView mWebView;
    private RelativeLayout mVideoView;


    /**
     * Only this constructor sets the activity, id and web view that MyOnCreate and every callback
     * use; MainActivity closes a fragment that the system brings back through the empty one.
     */
    public SquareLiveFragment(Activity activity, String id, WebView mWebView) {
        this.mActivity = activity;
        this.id = id;
        this.mWebView = mWebView;
    }

    public SquareLiveFragment(){

    }

    @Override
    public View MyOnCreate(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mRootView = layoutInflater.inflate(R.layout.activity_livevideo_web, viewGroup, false);
        mVideoLayout = (RelativeLayout) mRootView.findViewById(R.id.rtsp_videoview);
        mVideoView = (RelativeLayout) mRootView.findViewById(R.id.rl_video);

        mWndLP = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // Dividing by 16/9 gives a 16:9 frame, for example width 1080 gives height 607.
        mVideoHeight = (int) (mScreenWidth / 1.7777777777777777777777777777778f);
        mWndLP.height = mVideoHeight;

        // initData must run first, because the fisheye switch view is built around mPlayer.
        initData();
        initSWitchFishEeyeLayout();

        XTitleBar xTitleBar = (XTitleBar) mRootView.findViewById(R.id.title_layout);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Forcing portrait leaves full screen. After one second the lock is lifted to
                    // SCREEN_ORIENTATION_UNSPECIFIED so the device can rotate again.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 1000);
                } else {
                    backPressed();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape makes the video fill the parent and hides the status bar.
            mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the last computed height, which may already be square after a
            // fisheye stream was detected.
            mWndLP.height = mVideoHeight;
            mWndLP.width = mScreenWidth;
            WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attr);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void backPressed() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Back navigation is left to the page's AppVideo.goBack script.
        mWebView.loadUrl("javascript:AppVideo.goBack()");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    private void initData() {

        mPlayer = new SquareMonitorPlayer(mActivity, 1, id, mVideoView);//直播播放器初始化
        mPlayer.openVoice(0);
        // The listeners are attached before start so that callbacks from the start reach this
        // fragment.
        mPlayer.setOnPlayStateListener(this);
        mPlayer.getmVideo().setOnViewSimpleGestureListener(this);
        mPlayer.setVideoBufferEndListener(this);
        mPlayer.start();
    }

    private void initSWitchFishEeyeLayout() {
        RelativeLayout.LayoutParams rlsp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlsp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlsp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Pinned to the bottom-left of the video layout and driven by the same player.
        mSwitchFishEyeView = new SwitchFishEyeView(mActivity, mPlayer);
        mSwitchFishEyeView.setLayoutParams(rlsp);
        mVideoLayout.addView(mSwitchFishEyeView);
    }

    @Override
    public void onState(int location, int ret, int state) {
        // Acts only when getPlayState for ret returns 0. A 360 fisheye is checked before 180, and
        // at most one of the two views is shown.
        if (mPlayer.getPlayState(ret) == 0) {
            boolean showfishEyeState = false;
            if (mPlayer.isFishSW360(ret)) {
                mSwitchFishEyeView.show360VR();
                showfishEyeState = true;
            } else if (mPlayer.isFishSW180(ret)) {
                mSwitchFishEyeView.show180VR();
                showfishEyeState = true;
            }
            if (showfishEyeState) {
                // A fisheye stream gets a square frame, for example width 1080 gives height 1080,
                // and the page is told the new height so it can make room.
                mVideoHeight = (int) (mScreenWidth / 1f);
                mWndLP.height = mVideoHeight;
                mWebView.loadUrl("javascript:AppVideo.setPlayHeight(" + mVideoHeight + ")");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped with the fragment, since it is started in MyOnCreate; a fragment
        // brought back and closed before it had a view (MainActivity) has none.
        if (mPlayer != null) {
            mPlayer.stop(0);
        }
    }


    @Override
    public boolean onDown(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
        // Tapping the video hides the fisheye switch; returning false does not consume the tap.
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        boolean showfishEyeState = false;
        // Same fisheye check as onState, but always on player index 0.
        if (mPlayer.isFishSW360(0)) {
            mSwitchFishEyeView.show360VR();
            showfishEyeState = true;
        } else if (mPlayer.isFishSW180(0)) {
            mSwitchFishEyeView.show180VR();
            showfishEyeState = true;
        }
        if (showfishEyeState) {
            mVideoHeight = (int) (mScreenWidth / 1f);
            mWndLP.height = mVideoHeight;
            mWebView.loadUrl("javascript:AppVideo.setPlayHeight(" + mVideoHeight + ")");
        }
    }
}
