/*
 * Dialog fragment that draws a QR code carrying Wi-Fi and camera settings, with the SSID and an
 * optional tip beneath it. initQRCodeInfo only stores the payload and texts; onCreateView renders
 * them once, so it has to be called before the fragment's view is created. An external dismiss
 * listener can be attached and is called after the fragment's own dismiss handling.
 */
package com.sydevia.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;
import com.mobile.utils.XUtils;
import com.xm.csee.R;

public class QRCodeConfigDialog extends BaseDialogFragment {
    private ImageView ivQrCode;
    private ImageView ivClose;
    private TextView tvWiFiSsid;
    private TextView tvQRCodeConfigTips;
    private String qrCodeInfo;
    private String wifiSsid;
    private String qrCodeConfigTips;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.dlg_qr_config_code, null);
        initView();
        initListener();
        initData();

        return rootLayout;
    }

    private void initView() {
        ivQrCode = rootLayout.findViewById(R.id.iv_qr_code_config);
        ivClose = rootLayout.findViewById(R.id.iv_close);
        tvWiFiSsid = rootLayout.findViewById(R.id.tv_wifi_ssid);
        tvQRCodeConfigTips = rootLayout.findViewById(R.id.tv_qr_config_tip);
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Tapping outside does not close the dialog; the close icon calls dismiss.
        getDialog().setCanceledOnTouchOutside(false);

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // The payload's UTF-8 bytes go through G.ToString with ISO-8859-1 and then to
            // createCode together with the Wi-Fi icon, the QR_CODE format and 800. If
            // initQRCodeInfo was never called, qrCodeInfo is null, the exception is caught and the
            // image stays empty.
            ivQrCode.setImageBitmap(BaseActivity.createCode(G.ToString(qrCodeInfo.getBytes("UTF-8"), "ISO-8859-1"), bitmap, BarcodeFormat.QR_CODE, 800, null));
            // The icon is decoded again on each initData and recycled as soon as createCode
            // returns.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives a label such as "WiFi:Home" for an SSID of "Home".
        tvWiFiSsid.setText(String.format("%s:%s", "WiFi", wifiSsid));
        tvQRCodeConfigTips.setText(qrCodeConfigTips);
    }

    /**
     * 通过手机WiFi信息生成二维码内容
     *
     * @param wiFiSsid         WiFi名称
     * @param wiFiPwd          WiFi密码
     * @param wiFiEncryption   WiFi加密类型
     * @param httpPort         摄像机IP连接端口号
     * @param cameraLastIp3Bit 摄像机ip，取最后一段
     * @param wiFiMac          手机wifi mac地址
     */
    public void initQRCodeInfo(String wiFiSsid, String wiFiPwd, int wiFiEncryption, String httpPort, String cameraLastIp3Bit, String wiFiMac) {
        try {
            this.wifiSsid = wiFiSsid;
            // Only with encryption type 3 and a password of 10 or 26 characters is it converted
            // through XUtils.asciiToString before encoding.
            if (wiFiEncryption == 3 && (wiFiPwd.length() == 10 || wiFiPwd.length() == 26)) {
                wiFiPwd = XUtils.asciiToString(wiFiPwd);
            }

            String[] ips = cameraLastIp3Bit.split("\\.");
            // Lines are key-prefixed and newline-ended, e.g.
            // "S:Home\nP:pw\nE:1\nM:80\nI:23\nB:<mac>\n".
            qrCodeInfo = "S:" + wiFiSsid + "\n" + "P:" + wiFiPwd + "\n" + "E:" + wiFiEncryption + "\n" + "M:" + httpPort
                    + "\n" + "I:" + ips[ips.length - 1] + "\n" + "B:" + wiFiMac + "\n";

            // The tip is loaded only for a password isStringNULL accepts; otherwise
            // qrCodeConfigTips keeps any earlier value.
            if (StringUtils.isStringNULL(wiFiPwd)) {
                qrCodeConfigTips = FunSDK.TS("TR_Have_No_WiFi_Pwd_Tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isShowing() {
        try {
            // getDialog() is null before the dialog is created or after it is torn down; the catch
            // turns that into false.
            return getDialog().isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
