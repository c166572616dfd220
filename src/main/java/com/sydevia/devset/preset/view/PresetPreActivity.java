/*
 * Shows an intro screen for presets; the confirm button, or a click routed with its id, opens
 * PresetActivity and passes on the smart-device flag this screen was started with, while the title
 * bar's back action just closes the screen.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class PresetPreActivity extends BaseActivity {

    // declare some views
    XTitleBar xTitleBar;
    BtnColorBK confirm;   // start the next/main page

    private boolean isSmart;

    /**
     * Started without a result; the flag goes under the literal key "IS_SMART", which MyOnCreate
     * reads back with false as the default.
     */
    public static void actionStart(Context context, boolean isSmart) {
        Intent intent = new Intent(context, PresetPreActivity.class);
        intent.putExtra("IS_SMART", isSmart);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        isSmart = getIntent().getBooleanExtra("IS_SMART", false);
        xTitleBar = findViewById(R.id.pre_preset_title);
        confirm = findViewById(R.id.confirm);

        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        // The direct listener and OnClicked both lead to startPresetActivity.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPresetActivity();
            }
        });
    }

    public void startPresetActivity() {
        // Passes the flag on unchanged and leaves this screen open underneath.
        PresetActivity.actionStart(PresetPreActivity.this, isSmart);
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        // Only the confirm id is handled; every other id is ignored.
        switch (id) {
            case R.id.confirm:
                startPresetActivity();
                break;
        }
    }
}
