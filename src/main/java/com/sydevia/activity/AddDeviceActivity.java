package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.SearchDevDlg;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * The ways to add a device: by serial number or QR code (SnAddDevActivity), by Wi-Fi quick
 * configuration (RouteRemindActivity, then the router settings), through the device's own
 * hotspot (APConfigNetWorkTip) or from the devices a LAN search finds (SearchDevDlg).
 */
public class AddDeviceActivity extends BaseActivity {

    private XTitleBar mTitle;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        mTitle = findViewById(R.id.add_device_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        ListenButtons(new int[]{R.id.add_device_sn, R.id.add_device_quick, R.id.add_device_ap, R.id.add_device_lan});
    }

    @Override
    public void OnClicked(int viewId) {
        switch (viewId) {
            case R.id.add_device_sn:
                startActivity(new Intent(this, SnAddDevActivity.class));
                break;
            case R.id.add_device_quick:
                startActivity(new Intent(this, RouteRemindActivity.class));
                break;
            case R.id.add_device_ap:
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                break;
            case R.id.add_device_lan:
                new SearchDevDlg(this).show();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isLoginMode) {
        return false;
    }
}
