// Stand-in for the barcode capture screen of an outside scanner library (the camera is a device not to be had): the plain scanner preview; a code it reads goes back to the starter.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ui.qrcode.zxing.QRCodeView;
import com.ui.qrcode.zxing.ZXingView;

public class CaptureActivity extends Activity implements QRCodeView.Delegate {
    /** The starter reads the text under this extra, with result code 0. */
    public static final String EXTRA_RESULT = "core_result";
    private ZXingView mZXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZXingView = new ZXingView(this, null);
        mZXingView.setDelegate(this);
        setContentView(mZXingView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        setResult(0, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // This screen has no flash control and no hint for it.
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finish();
    }
}
