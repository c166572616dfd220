/*
 * One layout serves both modes. In page mode the video and the state line are hidden and the
 * WebView is shown. In video mode, MediaPlayer callbacks each rewrite the state line through
 * showState, which appends the uuid when one was given. The lifecycle overrides pause the video
 * and the WebView along with the activity and release both on destroy; back first walks the
 * WebView's history.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * Opened from the video square and the "other" tab. "opentype" 0 plays the square's short video
 * "uuid" from its address "url" and shows the play state; 2 (mall) and 3 (website) show the page
 * at "url".
 */
public class ShortVideoActivity extends BaseActivity {

    private XTitleBar mTitle;
    private VideoView mVideoView;
    private TextView mState;
    private WebView mWebView;
    private String mUuid;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_video);
        mTitle = (XTitleBar) findViewById(R.id.short_video_title);
        mVideoView = (VideoView) findViewById(R.id.short_video_view);
        mState = (TextView) findViewById(R.id.short_video_state);
        mWebView = (WebView) findViewById(R.id.short_video_web);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });
        // Any opentype other than 0 takes the page path. The title reads Mall only for 2, so every
        // other value reads Website.
        int openType = getIntent().getIntExtra("opentype", 0);
        String url = getIntent().getStringExtra("url");
        if (openType == 0) {
            mUuid = getIntent().getStringExtra("uuid");
            mTitle.setTitleText(FunSDK.TS("Short_Video"));
            playVideo(url);
        } else {
            mTitle.setTitleText(FunSDK.TS(openType == 2 ? "Mall" : "Website"));
            showPage(url);
        }
    }

    private void playVideo(String url) {
        // The listeners are set before setVideoURI so the prepared, completion and error callbacks
        // of this load are all caught.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                showState("Video_Playing");
                // Starting in onPrepared ties the Playing label to the moment the stream is ready.
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showState("Play_completed");
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showState("video_not_play");
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the completion listener is not called.
                return true;
            }
        });
        // An empty or missing url never reaches VideoView; the state line shows the failure at
        // once.
        if (url == null || url.isEmpty()) {
            showState("video_not_play");
            return;
        }
        showState("Video_Loading");
        mVideoView.setVideoURI(Uri.parse(url));
    }

    private void showState(String key) {
        // With uuid abc, the line reads the translated text followed by " (abc)". Page mode leaves
        // mUuid null, so no suffix is added.
        mState.setText(FunSDK.TS(key) + (mUuid == null ? "" : " (" + mUuid + ")"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showPage(String url) {
        mVideoView.setVisibility(View.GONE);
        mState.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // JavaScript is on for the mall and website pages. The plain WebViewClient keeps followed
        // links inside this WebView instead of handing them to another app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // In page mode, back walks the page history before leaving; the title's back arrow also
        // comes through here.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void OnClicked(int viewId) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected void onPause() {
        // The Pause label is written only if the video was playing, so a completed or failed state
        // line is kept.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            showState("Play_Pause");
        }
        // The WebView is paused and resumed in both modes, even while it is hidden.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the stream and frees the WebView before the activity goes.
        mVideoView.stopPlayback();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected boolean initLoginMode(boolean isLoginMode) {
        return false;
    }
}
