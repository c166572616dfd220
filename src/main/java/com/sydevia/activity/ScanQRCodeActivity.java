/*
 * Scans a QR code with the camera or from a gallery image and returns the decoded text to the
 * calling activity. MyOnCreate builds the view and wires the buttons. Each onStart asks for camera
 * permission and reads the device type, and permissionGranted then starts the camera and
 * detection. A camera decode or a gallery pick (openAlbum, then onActivityResult decoding on a
 * background thread) both end in onScanQRCodeSuccess, which returns a RESULT_OK intent and
 * finishes. The camera is stopped in onStop and released in onDestroy.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.qrcode.zxing.BGAQRCodeUtil;
import com.ui.qrcode.zxing.QRCodeDecoder;
import com.ui.qrcode.zxing.QRCodeView;
import com.ui.qrcode.zxing.ZXingView;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ScanQRCodeActivity extends BasePermissionActivity implements QRCodeView.Delegate {
    private ZXingView zxingView;
    private ButtonCheck btnFlash, btnAlbum;
    private XTitleBar xbTitleBar;
    /**
     * Read from the launching intent on every onStart (0 when absent) and passed back unchanged in
     * the result intent.
     */
    private int addDevType;
    public static final String APP_DOWNLOAD_WEB_URL = "https://d.app-download.example";//app下载地址(web)
    /**
     * Holds the gallery-decode subscription; the subscriber disposes and clears it once its single
     * value arrives.
     */
    private Disposable disposable;
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from other results.
     */
    private static final int REQUEST_SEARCH_IMAGE_CODE = 2;//识别手机相册

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_qrcode);
        initView();
    }

    @Override
    public void OnClicked(int id) {

    }

    private void initView() {
        zxingView = (ZXingView) findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        zxingView.setQRCodeTipText(FunSDK.TS("qr_scan_tips"));
        btnFlash = (ButtonCheck) findViewById(R.id.capture_flash);
        btnFlash.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                if (!isChecked) {
                    zxingView.openFlashlight();
                } else {
                    zxingView.closeFlashlight();
                }
                return true;
            }
        });
        btnAlbum = (ButtonCheck) findViewById(R.id.btn_album);
        btnAlbum.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                openAlbum();
                return false;
            }
        });
        xbTitleBar = (XTitleBar) findViewById(R.id.xb_qr_scan_title);
        xbTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // The title bar's right text and the album button both lead to the same gallery picker.
        xbTitleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                openAlbum();
            }
        });
    }

    private void initData() {
        // Granting leads to permissionGranted, which starts the camera; because this runs from
        // onStart, the camera restarts each time the activity becomes visible again after onStop
        // stopped it.
        checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{"android.permission.CAMERA"});
        addDevType = getIntent().getIntExtra("Add_Dev_Type", 0);
    }

    /**
     * 从系统相册中获取文件进行识别
     */
    private void openAlbum() {
        Intent album = new Intent(Intent.ACTION_GET_CONTENT);
        // Before KitKat a plain GET_CONTENT with an image type is used; from KitKat on, the picker
        // is pointed at the MediaStore external images URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            album.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            album.setAction(Intent.ACTION_GET_CONTENT);
            album.setType("image/*");
        } else {
            album.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            album.putExtra("oneshot", 0);
            album.putExtra("configchange", 0);
            album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(album, REQUEST_SEARCH_IMAGE_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The caller gets both the decoded text and the device type it passed in.
        Intent intent = new Intent();
        intent.putExtra("Scan_QrCode_Result", result);
        intent.putExtra("Add_Dev_Type", addDevType);
        setResult(
                Activity.RESULT_OK,
                intent
        );
        // finish only schedules closing, so the vibration and the restart of detection below still
        // run.
        finish();
        vibrate();
        Log.d("apple","onScanQRCodeSuccess:"+result);
        zxingView.startSpot();
    }

    /**
     * 屏幕的整体光线
     *
     * @param isDark 是否太暗
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zxingView.getScanBoxView().getTipText();
        // The hint goes on its own line after the current tip text.
        String ambientBrightnessTip = "\n" + FunSDK.TS("TR_Please_Open_Flash");
        if (isDark) {
            // The contains check stops repeated dark callbacks from appending the hint more than
            // once.
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the text at the hint's first occurrence, e.g. "Scan code\nOpen flash"
                // becomes "Scan code".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxingView.getScanBoxView().setTipText(tipText);
            }
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The scanner is unusable without the camera, so closing the dialog also closes the
        // activity.
        XMPromptDlg.onShow(this, FunSDK.TS("camera_error"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isLogin) {
        return false;
    }

    @Override
    protected void permissionResult(boolean isPermissionOK, Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {
        zxingView.startCamera();
        // Detection starts only after the camera, since it reads the camera's preview.
        zxingView.startSpotAndShowRect();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so data is only used when a picture
        // was chosen.
        if (requestCode != REQUEST_SEARCH_IMAGE_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        //从相册图片中识别二维码(在后台线程)，结果在主线程回调
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                //从Uri中获取文件具体地址
                String qrCodeImgPath = XUtils.getRealPathFromUri(ScanQRCodeActivity.this, data.getData());
                String result = QRCodeDecoder.syncDecodeQRCode(BGAQRCodeUtil.getDecodeAbleBitmap(qrCodeImgPath));
                // RxJava 2 rejects null in onNext, so an undecodable image becomes an empty
                // string; that empty string still reaches onScanQRCodeSuccess and is returned with
                // RESULT_OK.
                if (result == null) {
                    result = "";
                }
                Log.d("apple","onActivityResult-result:"+result);
                Log.d("apple","onActivityResult-qrCodeImgPath:"+qrCodeImgPath);
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The observable emits one value and then completes, so the subscription is
                // released as soon as that value arrives.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                onScanQRCodeSuccess(s);
            }
        });
    }
}
