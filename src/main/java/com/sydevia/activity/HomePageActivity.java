/*
 * Entry screen with two paths. Account login hands off to LoginPageActivity. Local visit mode
 * stops the alarm push service, opens a local database file, marks the session as local and asks
 * FunSDK for the device list. The list result is stored in DataCenter, and MainActivity then
 * replaces this screen.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.Define;

@Deprecated
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    private final static int MY_PERMISSIONS_REQUEST_READ_MEDIA = 0;

    private Button mBtnLogin;
    private Button mBtnVisit;

    @Override
    public void MyOnCreate(Bundle bundle) {

        setContentView(R.layout.activity_home_page);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnVisit = (Button) findViewById(R.id.btn_visit);

        mBtnLogin.setOnClickListener(this);
        mBtnVisit.setOnClickListener(this);

    }

    @Override
    public void OnClicked(int i) {

        if (i == R.id.btn_login) {
            // mLoginSType 1 marks account login before the login screen opens; this screen
            // finishes so back does not return to it.
            DataCenter.Instance().mLoginSType = 1;

            startActivity(new Intent(HomePageActivity.this,LoginPageActivity.class));
            finish();
        } else if (i == R.id.btn_visit) {
            stopService(new Intent(HomePageActivity.this, AlarmPushService.class));
            DataCenter.Instance().mLoginSType = 2;
            // The local database file name depends on Define.IS_NEUTRAL and is placed under the
            // app media path.
            String filename = Define.IS_NEUTRAL ? "/CSFile.db" : "/XMCSFile.db";
            FunSDK.SysInitLocal(XUtils.getMediaPath(this) + filename);
            // 本地登录模式
            DataCenter.Instance().setLoginSType(2);
            DataCenter.Instance().setCurrentLoginUser("local_login_user");

            APP.ShowWait();
            // Local mode passes empty user and password strings; the reply arrives in
            // OnFunSDKResult.
            FunSDK.SysGetDevList(GetId(), "", "", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back calls the application exit and then still passes the key to default handling.
            MyApplication.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean initLoginMode(boolean autoLogin) {
        return false;
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // The wait indicator is hidden for every result. A negative arg1 shows the error and stays
        // on this screen.
        APP.DismissWait();

        if (msg.arg1 < 0) {//加上错误提示
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5000:/*加载设备*/
            {
                // Cookies are cleared and the device data in pData is stored in DataCenter before
                // MainActivity starts.
                clearAllCookie();
                DataCenter.Instance().UpdateData(msgContent.pData);
                startActivity(new Intent(HomePageActivity.this, MainActivity.class));
                finish();
                break;
            }
        }
        return 0;
    }
}
