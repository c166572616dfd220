package com.sydevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.Define;
import com.sydevia.utils.DeviceWifiManager;

/**
 * Device-hotspot configuration, first step: tells the user to reset the device so it opens its
 * hotspot, then goes on with fromActivity="APConfigNetWorkTip" (the hotspot screens then open
 * RouteSettingActivity in AP mode). A phone already on a device hotspot goes to
 * SearchDevApActivity, which logs in to it at once; otherwise SwitchNetWorkActivity lists the
 * hotspots to choose from. Wi-Fi scans need the location permission, asked here first.
 */
public class APConfigNetWorkTip extends BaseActivity {

    private XTitleBar mTitle;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ap_config_tip);
        mTitle = findViewById(R.id.ap_tip_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        StringBuilder names = new StringBuilder();
        for (String prefix : Define.WIFI_FIND_PREFIX) {
            names.append(names.length() > 0 ? ", " : "").append(prefix).append("xxx");
        }
        ((TextView) findViewById(R.id.ap_tip_names)).setText(FunSDK.TS("TR_AP_Hotspot_Names") + " " + names);
        findViewById(R.id.ap_tip_next).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int viewId) {
        if (viewId != R.id.ap_tip_next) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        String ssid = XUtils.initSSID(DeviceWifiManager.getInstance(this).getSSID());
        Intent intent = new Intent(this, DeviceWifiManager.isXMDeviceWifi(ssid)
                ? SearchDevApActivity.class : SwitchNetWorkActivity.class);
        intent.putExtra("fromActivity", APConfigNetWorkTip.class.getSimpleName());
        startActivity(intent);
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
