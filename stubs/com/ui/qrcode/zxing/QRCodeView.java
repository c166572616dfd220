// Stand-in for the camera QR scanner library's scanner view (the camera is a device not to be had): a plain preview frame; frames handed to onPreviewFrame are decoded for real.
package com.ui.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Below this mean luminance (0-255) a frame counts as dark. */
    private static final int DARK_LUMINANCE = 60;
    protected Delegate mDelegate;
    protected final ScanBoxView mScanBoxView;
    private boolean mCameraOn, mSpotting, mFlashOn, mDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showPreview();
    }

    /** Decodes one frame; null when it holds no code. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void setQRCodeTipText(String tipText) {
        mScanBoxView.setTipText(tipText);
    }

    public void startCamera() {
        mCameraOn = true;
        showPreview();
    }

    public void stopCamera() {
        mSpotting = false;
        mCameraOn = false;
        mFlashOn = false;
        mScanBoxView.setVisibility(View.GONE);
        showPreview();
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void openFlashlight() {
        mFlashOn = mCameraOn;
        showPreview();
    }

    public void closeFlashlight() {
        mFlashOn = false;
        showPreview();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * The camera's side: a preview frame arrives. Its brightness is reported when it changes
     * between dark and bright; while spotting, a code found in it ends the spotting and goes to
     * the delegate.
     */
    public void onPreviewFrame(Bitmap frame) {
        if (!mCameraOn || frame == null) {
            return;
        }
        boolean dark = meanLuminance(frame) < DARK_LUMINANCE;
        if (dark != mDark && mDelegate != null) {
            mDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
        if (mSpotting) {
            String result = processBitmapData(frame);
            if (result != null) {
                mSpotting = false;
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        }
    }

    /** The plain preview: black while the camera is off, grey while on, lighter with the flash. */
    private void showPreview() {
        setBackgroundColor(!mCameraOn ? Color.BLACK : mFlashOn ? 0xFF707070 : 0xFF383838);
    }

    private static int meanLuminance(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        if (w == 0 || h == 0) {
            return 0;
        }
        long sum = 0;
        int n = 0;
        int stepX = Math.max(1, w / 32), stepY = Math.max(1, h / 32);
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int c = frame.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                n++;
            }
        }
        return (int) (sum / n);
    }
}
