/*
 * Shows firmware upgrade progress inside the XMFamilyDialog frame, swapping its plain text body
 * for a download progress bar and a label. A caller calls start to run the bar's manual animation,
 * feeds setProgress with values below 100, and then ends with setCompleted, setSuccessState or
 * setErrorState, which set downCompleted. The bar's animation callbacks disable the OK button
 * while an animation runs and enable it again when the animation ends, using downCompleted to
 * choose the message. isDownloadCompleted lets the caller read that flag when a button is pressed.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.widget.DownloadProgressBar;

public class FirmwareUpdateDlg extends XMFamilyDialog {

    private DownloadProgressBar mDownloadProgressBar;

    private TextView progress_tv;
    private Activity mActivity;
    /**
     * Set by the completion and result methods and read in onAnimationEnded to pick the success or
     * failure text.
     */
    private boolean downCompleted = false;
    int pRate = -1;


    public FirmwareUpdateDlg(Activity context) {
        super(context);
    }

    @Override
    public void initLayout(Activity context) {
        super.initLayout(context);
        mActivity = context;
        View view = LayoutInflater.from(context).inflate( R.layout.dlg_firmware_updater, null);
        BaseActivity.InitItemLaguage(GetRootLayout(view));

        // Hides the holder's text area and shows its frame container before the custom view is
        // set.
        mXMDlgHolder.content.setVisibility(View.GONE);
        mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);

        setContentView(view);

        mDownloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.progress_view);
        progress_tv = (TextView) view.findViewById(R.id.progress_tv);
        mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
        mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
        mXMDlgHolder.right_btn.setText(FunSDK.TS("ok"));
        mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
        // OK starts disabled and becomes usable only through onAnimationEnded or
        // setRightBtnEnable.
        mXMDlgHolder.right_btn.setEnabled(false);
        mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);
        mXMDlgHolder.close_iv.setVisibility(View.GONE);
        mXMDlgHolder.title_tv.setText(FunSDK.TS("Device_Update"));
        mXMDlgHolder.title_bar.setVisibility(View.GONE);

        // Taps on the bar go to this dialog's click handling, which the base class provides.
        mDownloadProgressBar.setOnClickListener(this);
        //添加监听
        mDownloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {

            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onAnimationStarted() {
                // The bar and OK stay disabled while an animation plays, so neither can be pressed
                // in the middle of it.
                mDownloadProgressBar.setEnabled(false);
                setRightBtnEnable(false);
            }

            @Override
            public void onAnimationEnded() {
                // On success the bar stays disabled; on failure it is enabled so it can be tapped
                // again. OK is enabled in both cases.
                if(downCompleted) {
                    progress_tv.setText(FunSDK.TS("download_success_click"));
                }else{
                    mDownloadProgressBar.setEnabled(true);
                    progress_tv.setText(FunSDK.TS("download_failure_click"));
                }
                setRightBtnEnable(true);
            }

            @Override
            public void onAnimationSuccess() {
            }

            @Override
            public void onAnimationError() {
                progress_tv.setText(FunSDK.TS("download_failure"));
            }

            @Override
            public void onManualProgressStarted() {

            }

            @Override
            public void onManualProgressEnded() {


            }
        });
    }

    public void setLeftBtnEnable(boolean enable) {
        mXMDlgHolder.left_btn.setEnabled(enable);
    }

    public void setRightBtnEnable(boolean enable) {
        mXMDlgHolder.right_btn.setEnabled(enable);
    }

    public void setRightBtnValue(String str){
        mXMDlgHolder.right_btn.setText(str);
    }

    public boolean isDownloadCompleted(){
        return downCompleted;
    }

    @Override
    public void onShow(){
        super.onShow();
    }

    public void start() {
        // Resets the title and label to a zero state as the manual animation begins.
        mDownloadProgressBar.playManualProgressAnimation();
        mXMDlgHolder.title_tv.setText(FunSDK.TS("is_upgrading"));
        progress_tv.setText("0%");
    }

    public void setProgress( String mMsg,int progress) {
        // Values of 100 or more are ignored here, so completion goes through setCompleted or the
        // result methods. For example, 45 sets the title to mMsg, moves the bar to 45 and shows
        // the "Complete" text followed by "45%".
        if (progress < 100) {
            mXMDlgHolder.title_tv.setText(mMsg);
            mDownloadProgressBar.setProgress(progress);
            progress_tv.setText(FunSDK.TS("Complete") + progress + "%");
        }
    }

    public void setCompleted() {
        // Marks success without calling setSuccessResultState, which setSuccessState does call.
        mDownloadProgressBar.setProgress(100);
        downCompleted = true;
    }

    public void setCompleted(String str){
        progress_tv.setText(str);
        setCompleted();
    }

    public void setErrorState(){
        mDownloadProgressBar.setProgress(100);
        mDownloadProgressBar.setErrorResultState();
        downCompleted = false;
    }

    public void setSuccessState(){
        mDownloadProgressBar.setProgress(100);
        mDownloadProgressBar.setSuccessResultState();
        downCompleted = true;
    }

    public void resetDownloadView(){
        mDownloadProgressBar.resetValues();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
