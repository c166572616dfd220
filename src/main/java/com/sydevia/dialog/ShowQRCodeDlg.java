/*
 * Dialog fragment that shows a QR code carrying Wi-Fi credentials for a device to scan, in two
 * steps. initQRCodeInfo must be called before the view is created, because onCreateView renders
 * qrCodeInfo straight away. The Next button switches from the first panel to the second and tells
 * the StartQuickConfigListener to start quick configuration and raise screen brightness. Cancel
 * lowers brightness and finishes the host activity. The host drives a countdown through
 * setTimeCount, which closes the dialog at zero.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.basic.G;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionDialogFragment;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.xinterface.StartQuickConfigListener;

public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    private RelativeLayout mRLDlg1, mRLDlg2;
    private BtnColorBK mbcNext, mBcCancle;
    private ImageView mIvQrCode;

    private LinearLayout mRootLayout;

    private String qrCodeInfo;
    private String wifiSsid;

    private StartQuickConfigListener mListener;

    private XTitleBar mTitle;

    private TextView mTvCounter;

    public void setmListener(StartQuickConfigListener listener) {
        this.mListener = listener;
    }

    public ShowQRCodeDlg() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is created without a title.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {
    }

    @Override
    protected void permissionResult(boolean isAllGranted, Permission permission) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.dlg_show_qr_code, container, false);

        mRLDlg1 = (RelativeLayout) rootLayout.findViewById(R.id.rl_show_qr_code_1);
        mRLDlg2 = (RelativeLayout) rootLayout.findViewById(R.id.rl_show_qr_code_2);
        mbcNext = (BtnColorBK) rootLayout.findViewById(R.id.btn_next);
        mIvQrCode = (ImageView) rootLayout.findViewById(R.id.iv_qr_code_config);
        mBcCancle = (BtnColorBK) rootLayout.findViewById(R.id.btn_cancel);
        mTvCounter = (TextView) rootLayout.findViewById(R.id.tv_counter);

        mTitle = (XTitleBar) rootLayout.findViewById(R.id.show_qr_code_title);

        mBcCancle.setOnClickListener(this);
        mbcNext.setOnClickListener(this);

        mRootLayout = (LinearLayout) rootLayout.findViewById(R.id.layoutRoot);
        BaseActivity.InitItemLaguage(mRootLayout);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                dismiss();
                getActivity().finish();
            }
        });

        initQrcode();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows the remaining time with a trailing apostrophe, so 30 becomes 30', and dismisses once
     * it reaches zero or below. Calls before the view exists do nothing.
     */
    public void setTimeCount(int time) {
        if (mTvCounter != null) {
            mTvCounter.setText(time + "'");
            if (time <= 0) {
                dismiss();
            }
        }
    }

    private void initQrcode() {
        try {
            // 生成要显示的图片
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes exactly one character of
            // the encoded data. If qrCodeInfo is still null, the exception is caught and the image
            // stays empty.
            String data = G.ToString(qrCodeInfo.getBytes("UTF-8"), "ISO-8859-1");
            Bitmap bitmap = BaseActivity.createCode(data, 800, null);

            mIvQrCode.setImageBitmap(bitmap);
            logo.recycle();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initQRCodeInfo(String ssid, String password, int encrypType, String mac, String ip, String bssid) {
        try {
            wifiSsid = ssid;
            //扫描设备ap密码自动换成ascii码
            if (encrypType == 3 && (password.length() == 10 || password.length() == 26)) {
                password = XUtils.asciiToString(password);
            }
            String[] ipParts = ip.split("\\.");
            String last = ipParts[ipParts.length - 1];
            qrCodeInfo = "S:" + ssid + "\n" + "P:" + password + "\n" + "E:" + encrypType + "\n" + "M:" + mac + "\n" + "I:" + last + "\n" + "B:" + bssid + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.btn_cancel:
                // Cancel restores brightness first if a listener is set, then closes both this
                // dialog and the host activity.
                if (mListener != null) {
                    mListener.onTurnDownScreenBrightness();
                }
                dismiss();
                getActivity().finish();
                break;
        }
    }

    private void next() {
        if (mRLDlg1 != null && mRLDlg2 != null) {
            // Acts only on the first transition, with panel 1 visible and panel 2 gone, so further
            // taps do not restart quick config or replay the sound.
            if (mRLDlg1.getVisibility() == View.VISIBLE && mRLDlg2.getVisibility() == View.GONE) {
                mRLDlg1.setVisibility(View.GONE);
                mRLDlg2.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onStartQuickConfigClick();
                    mListener.onTurnUpScreenBrightness();
                }
                // 播放声音
                if (isVietnamese()) {
                    playSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
                } else {
                    playSound(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
                }
            }
        }
    }
}
