/*
 * Splash screen that leads to LoginPageActivity: MyOnCreate shows the layout and starts a
 * two-second CountDownTimer whose finish calls inLogin, which starts the login screen and closes
 * this one. init holds an ad path: it shows a saved ad image, stores a device serial from a VIEW
 * deep link, and runs a Timer whose ticks go through mHandler to count down and then call inLogin.
 * isOpening freezes that countdown while the activity is paused or an ad link is open. onStop
 * cancels both timers and makes the next onResume go straight to login.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.ClientMessage;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.appstatus.AppStatusManager;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomePageActivity extends BasePermissionActivity {

    /**
     * AD_TIME is the starting count in seconds shown on the skip label; DELAY_TIME is the number
     * of milliseconds before the first Timer tick.
     */
    private static int AD_TIME = 3;
    private static int DELAY_TIME = 500;

    private ImageView iv;
    private TextView skipAdTv;
    private Timer timer;
    private int adTime = AD_TIME;
    private boolean isOpening = false;
    private boolean shouldOpenDirect = false;
    private CountDownTimer countDownTimer;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome_page);
        iv = (ImageView) findViewById(R.id.iv_logo);

        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                inLogin();
            }
        }.start();
    }

//广告的自动计时及手动退出时间
private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        // The handler is bound to the thread that built the activity, so the Timer's background
        // ticks reach the views here. msg.what carries the remaining seconds: with adTime 3 and
        // DELAY_TIME 500, messages 3, 2, 1 and 0 arrive near 0.5, 1.5, 2.5 and 3.5 s, and 0
        // cancels the Timer and goes to login.
        if (msg.what == 0) {
            if (timer != null) {
                timer.cancel();
            }
            skipAdTv.setVisibility(View.GONE);
            inLogin();
        }
        skipAdTv.setText(FunSDK.TS("skip_ad") + msg.what);
    }
};

    private void init() {

        iv = (ImageView) findViewById(R.id.iv_logo);
        skipAdTv = (TextView) findViewById(R.id.skip_ad);

        /* 中性版本不显示广告 */
        if(!Define.IS_NEUTRAL){
            getAdvertise(MyApplication.adName);

            String LogoPath = ClientMessage.GetPicPath(); // 获取 广告图片路径
            if (XUtils.notEmpty(LogoPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(LogoPath);
                ((ImageView) findViewById(R.id.iv_logo)).setImageBitmap(bitmap);
                skipAdTv.setVisibility(View.VISIBLE);
                skipAdTv.setText(FunSDK.TS("skip_ad") + adTime);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String AD_URL = ClientMessage.GetADUrl();
                        if (TextUtils.isEmpty(AD_URL))
                            return;
                        final Uri uri = Uri.parse(AD_URL);
                        if (uri != null) {
                            // isOpening is set before launching so the countdown freezes while the
                            // link is open. It is cleared again if the launch throws, for example
                            // when no app handles the URI.
                            isOpening = true;
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                isOpening = false;
                                e.printStackTrace();
                            }

                        }

                    }
                });

            }
        }

        //支持从闪屏页面指定sn,打开添加设备页面
        Intent intent = getIntent();
        final String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri dateUri = intent.getData();

            if (dateUri != null) {
                String sn = dateUri.getQueryParameter("sn");
                // Only a serial that passes XUtils.isSn is stored in DataCenter; any other value
                // is dropped.
                if ((sn != null) && (XUtils.isSn(sn))) {
                    DataCenter.Instance().mTurnToAddDevSN = sn;
                }
            }
        }


        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                //当系统提示页面或者返回广告连接后不倒数留广告时间
                if (!isOpening) {
                    // The post-decrement sends the current value and then lowers it. While
                    // isOpening is true neither happens, so the count resumes where it stopped.
                    mHandler.sendEmptyMessage(adTime--);
                }

            }
        }, DELAY_TIME, 1000);
        skipAdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                // Clearing queued messages stops a tick that was already posted from reaching the
                // handler and calling inLogin a second time.
                mHandler.removeCallbacksAndMessages(null);
                inLogin();
            }
        });
    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean b, Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    protected void onPause() {
        //因为返回广告连接后还要返回倒数时间，所以要判定是否返回连接来确定是否倒数
        isOpening = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancelling both timers and the queued ticks stops login from starting while the activity
        // is not visible; shouldOpenDirect then sends the user straight to login on return.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
            mHandler.removeCallbacksAndMessages(null);
        }

        shouldOpenDirect = true;


        super.onStop();
    }

    protected void onResume() {

        // This is checked before isOpening is cleared, so coming back from an ad or another app
        // after onStop skips the rest of the countdown.
        if (shouldOpenDirect) {
            inLogin();
        }

        //确保显示广告时再倒数计时
        isOpening = false;
        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    private void inLogin() {

        // Sets the app status and SDK state before the login screen starts, reading the saved
        // auto_dl_upgrade_type setting (default 1) for the SDK attribute.
        AppStatusManager.getInstance().setAppStatus(1);
        Log.d("apple", "inLogin");
        FunSDK.MyInitNetSDK();
        FunSDK.SetIntAttr(GetId(), 5,
        SPUtil.getInstance(this).getSettingParam("auto_dl_upgrade_type", 1));
        boolean user_is_checked = SPUtil.getInstance(this).getSettingParam(
                "user_is_checked_auto_login", true);

        Intent intent = new Intent(WelcomePageActivity.this,
                LoginPageActivity.class);
        // fromActivity carries the simple class name, "WelcomePageActivity".
        intent.putExtra("fromActivity", getClass().getSimpleName());
        // Both branches start the login screen and finish this activity, so the auto-login setting
        // and the network check do not change the outcome here.
        if (user_is_checked
                && CheckNetWork.NetWorkUseful(WelcomePageActivity.this) != 0) {
            startActivity(intent);
            finish();
        } else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isVisitLogin) {
        return false;
    }

}
