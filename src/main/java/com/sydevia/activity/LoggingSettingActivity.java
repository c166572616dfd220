/*
 * Edits the logging settings kept through SPUtil: the server, the port and three image toggles for
 * UI, file and net logging. initData sets up the toggles and fills every view from stored values
 * or defaults. The title's right icon checks the port, writes all five keys and closes. The left
 * icon closes without saving. initListener registers the activity as click listener on the three
 * toggles.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.SPUtil;

public class LoggingSettingActivity extends BaseActivity {
    private ImageView uiShow;
    private ImageView fileShow;
    private ImageView netShow;
    private EditText port;
    private EditText server;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        //注意，这里的finish直接转到了之前的界面
        server = (EditText) findViewById(R.id.et_logging_setting_server); // 服务器
        port = (EditText) findViewById(R.id.et_logging_setting_port);// 端口
        uiShow = (ImageView) findViewById(R.id.iv_ui_show);
        fileShow = (ImageView) findViewById(R.id.iv_file_show);
        netShow = (ImageView) findViewById(R.id.iv_net_show);
        XTitleBar xtb_logging_setting = (XTitleBar) findViewById(R.id.log_setting);
        //点击事件
        xtb_logging_setting.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        xtb_logging_setting.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                String serverText = GetStringValue(R.id.et_logging_setting_server);
                String portText = GetStringValue(R.id.et_logging_setting_port);
                int portValue;
                try {
                    // A port that is empty or not numeric, e.g. "99a", ends the save silently;
                    // nothing is written and the screen stays open.
                    portValue = Integer.parseInt(portText);
                } catch (NumberFormatException e) {
                    return;
                }
                SPUtil spUtil = SPUtil.getInstance(LoggingSettingActivity.this);
                spUtil.setSettingParam("logging_server", serverText);
                spUtil.setSettingParam("logging_port", portValue);
                // Each toggle is stored as the int from GetIntValue, which is 0 when off or that
                // toggle's on-value from initData when on.
                spUtil.setSettingParam("logging_ui", GetIntValue(R.id.iv_ui_show));
                spUtil.setSettingParam("logging_file", GetIntValue(R.id.iv_file_show));
                spUtil.setSettingParam("logging_net", GetIntValue(R.id.iv_net_show));
                LoggingSettingActivity.this.finish();
            }
        });
    }

    /**
     * Each call passes the view id, the off drawable with value 0, then the on drawable with that
     * toggle's on-value: 1 for UI, 2 for file, 4 for net.
     */
    private void initData() {
        // ui 较验样式
        InitImageCheck(
                R.id.iv_ui_show,
                R.drawable.icon_off,
                0,
                R.drawable.icon_open,
                1);
        // file 较验样式
        InitImageCheck(
                R.id.iv_file_show,
                R.drawable.icon_off,
                0,
                R.drawable.icon_open,
                2);
        // net 较验样式
        InitImageCheck(
                R.id.iv_net_show,
                R.drawable.icon_off,
                0,
                R.drawable.icon_open,
                4);

        SPUtil spUtil = SPUtil.getInstance(LoggingSettingActivity.this);

        // The defaults apply only when no value has been stored. The UI and file defaults equal
        // their on-values, and the net default is 0, its off-value.
        server.setText((String) spUtil.getSettingParam("logging_server", "203.0.113.10"));
        // Concatenating with "" turns whatever SPUtil returns into text for the field.
        port.setText("" + spUtil.getSettingParam("logging_port", 9911));
        SetValue(R.id.iv_ui_show, spUtil.getSettingParam("logging_ui", 1));

        SetValue(R.id.iv_file_show, spUtil.getSettingParam("logging_file", 2));

        SetValue(R.id.iv_net_show, spUtil.getSettingParam("logging_net", 0));
    }

    private void initListener() {
        uiShow.setOnClickListener(this);
        fileShow.setOnClickListener(this);
        netShow.setOnClickListener(this);
    }

    @Override
    protected boolean initLoginMode(boolean init) {
        return false;
    }

    @Override
    public void OnClicked(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
