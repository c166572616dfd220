package com.xm.device.idr.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.PreloadReview;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.sydevia.fragment.IDRSelectRingFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The door bell is calling: shows the device and the picture of the visitor, rings (the ring chosen
 * in IDRSelectRingFragment) and vibrates (Define.getCallShock). The live stream is opened ahead
 * (PreloadReview) while it rings. Answer records the received call and hands the stream to the live
 * view (AlarmPushService opens MonitorActivity on "RESULT_OPEN_REVIEW"); Message opens the device's
 * alarm messages ("RESULT_OPEN_MSG"); Hang up, Back or 45 s without an answer end the call.
 */
public class IDRVisitorActivity extends BaseActivity {
    private static final int CALL_TIMEOUT = 45 * 1000;
    private String mSN;
    private String mAlarmId;
    private String mAlarmTime;
    private PreloadReview mPreload;
    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private Handler mHandler = new Handler();
    private Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * @param alarmId   id of the bell alarm (LocalAlarm) that rang
     * @param alarmTime its start time, "yyyy-MM-dd HH:mm:ss"
     */
    public static void startActivity(Context context, String sn, String imgLocalPath, long alarmId, String alarmTime) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("imgLocalPath", imgLocalPath);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmTime", alarmTime);
        // Started from the push service with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_idr_visitor);
        mSN = getIntent().getStringExtra("sn");
        mAlarmId = String.valueOf(getIntent().getLongExtra("alarmId", 0));
        mAlarmTime = getIntent().getStringExtra("alarmTime");
        ((XTitleBar) findViewById(R.id.idr_visitor_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(mSN);
        ((TextView) findViewById(R.id.idr_visitor_name)).setText(info == null ? mSN : G.ToString(info.st_1_Devname));
        // The alarm's picture is a name in the cloud: it is fetched into the alarm folder, as the alarm pictures are.
        String pic = getIntent().getStringExtra("imgLocalPath");
        String path = MyApplication.PATH_PHOTO_TEMP + File.separator + mSN + "_" + mAlarmId + "_" + mAlarmTime + "_1_alarm_temp.jpg";
        if (new File(path).exists()) {
            showPicture(path);
        } else if (!TextUtils.isEmpty(pic)) {
            JSONObject alarm = new JSONObject();
            alarm.put("ID", mAlarmId);
            alarm.put("Event", "LocalAlarm");
            alarm.put("StartTime", mAlarmTime);
            alarm.put("Pic", pic);
            MpsClient.DownloadAlarmImage(GetId(), mSN, path, alarm.toJSONString(), 0, 0, 0);
        }
        findViewById(R.id.idr_visitor_hang_up).setOnClickListener(this);
        findViewById(R.id.idr_visitor_msg).setOnClickListener(this);
        findViewById(R.id.idr_visitor_answer).setOnClickListener(this);
        // The bell is awake while it calls: its stream is opened now so answering shows video at once.
        mPreload = new PreloadReview(mSN);
        mPreload.preload();
        startRing();
        mHandler.postDelayed(mTimeout, CALL_TIMEOUT);
    }

    private void startRing() {
        Uri uri = IDRSelectRingFragment.getRingUri(this, mSN);
        mRingtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        if (mRingtone != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mRingtone.setLooping(true);
            }
            mRingtone.play();
        }
        if (Define.getCallShock(this, mSN)) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                mVibrator.vibrate(new long[]{0, 1000, 1000}, 0);
            }
        }
    }

    private void stopRing() {
        mHandler.removeCallbacks(mTimeout);
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.idr_visitor_answer:
                stopRing();
                IDRCallRecordModel.addReceivedCall(this, mSN, mAlarmId, mAlarmTime);
                // The stream now belongs to the live view; only this registration is let go.
                int handle = mPreload.getPreviewHandle();
                mPreload.onDestroy();
                mPreload = null;
                EventBus.getDefault().post(new IDRCallResult(mSN, "RESULT_OPEN_REVIEW", handle));
                finish();
                break;
            case R.id.idr_visitor_msg:
                EventBus.getDefault().post(new IDRCallResult(mSN, "RESULT_OPEN_MSG", 0));
                finish();
                break;
            case R.id.idr_visitor_hang_up:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        stopRing();
        if (mPreload != null) {
            mPreload.stop();
            mPreload.onDestroy();
            mPreload = null;
        }
        super.onDestroy();
    }

    private void showPicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.idr_visitor_pic)).setImageBitmap(bitmap);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 6004 && msg.arg1 >= 0) {
            showPicture(msgContent.str);
        }
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }
}
