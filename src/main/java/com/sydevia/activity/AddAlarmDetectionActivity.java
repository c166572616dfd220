/*
 * Works as a small state machine on the main thread. MyOnCreate reads the sensor list, and the
 * first reply fills mKnownIds and enables the start button. A click sends StartAddDev; its reply
 * starts mTick, which counts mLeft down once a second and polls the list. OnFunSDKResult routes
 * each reply by the command name in msgContent.str, so one handler serves the first read, the
 * polls and the start. stopPairing is the single way out of pairing and is guarded by mLeft.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a sensor to the alarm centre of the current device (command 2046, OPConsumerProCmd). The
 * sensors it has are read first (GetAllDevList); "StartAddDev" opens pairing for PAIR_TIME seconds
 * while the user triggers the new sensor, and the list is read again every POLL_TIME seconds until
 * a DevID shows that was not there. That DevID goes back to DevDyncAlarmActivity (RESULT_OK, extra
 * "DevID"). Pairing ends with "StopAddDev" (found, timed out or screen closed).
 */
public class AddAlarmDetectionActivity extends BaseActivity {

    /**
     * Pairing window in seconds, sent as StartAddDev's argument and used as the countdown's
     * starting value.
     */
    private static final int PAIR_TIME = 60;
    /**
     * Poll period in seconds: with mLeft counting down from 60, polls go out at 60, 57, and so on
     * down to 3, which is 20 polls in all.
     */
    private static final int POLL_TIME = 3;

    private XTitleBar mTitle;
    private TextView mState;
    private Button mStart;
    private HandleConfigData<Object> mConfigData = new HandleConfigData<>();
    /**
     * DevIDs the device had before pairing; null until read.
     */
    private List<String> mKnownIds;
    /**
     * Seconds of pairing left; -1 when not pairing.
     */
    private int mLeft = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after pairing has ended sees -1 and does nothing.
            if (mLeft < 0) {
                return;
            }
            // The count reached zero with no new sensor, so pairing ends and the button lets the
            // user try again.
            if (mLeft == 0) {
                stopPairing();
                mState.setText(FunSDK.TS("TR_Add_Sensor_Failed"));
                mStart.setEnabled(true);
                return;
            }
            mState.setText(FunSDK.TS("Adding_device") + " " + mLeft + "'");
            if (mLeft % POLL_TIME == 0) {
                sendCmd("GetAllDevList", "");
            }
            // The screen shows the value before the decrement, so the user sees 60 down to 1; the
            // tick that finds 0 ends pairing.
            mLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_alarm_detection);
        mTitle = (XTitleBar) findViewById(R.id.add_detection_title);
        mState = (TextView) findViewById(R.id.add_detection_state);
        mStart = (Button) findViewById(R.id.add_detection_start);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mStart.setOnClickListener(this);
        mStart.setEnabled(false);
        APP.ShowWait();
        sendCmd("GetAllDevList", "");
    }

    /**
     * Wraps cmd and arg1 in an OPConsumerProCmd body and passes the cmd name to the call as well;
     * OnFunSDKResult tells the replies apart by that name in msgContent.str.
     */
    private void sendCmd(String cmd, String arg1) {
        OPConsumerProCmdBean info = new OPConsumerProCmdBean();
        info.setCmd(cmd);
        info.setArg1(arg1);
        info.setArg2("");
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2046, cmd, 0, 5000,
                HandleConfigData.getSendData("OPConsumerProCmd", "0x01", info).getBytes(), -1, 0);
    }

    /**
     * Acts only while pairing, so the timeout, a found sensor, an error and onDestroy together
     * send StopAddDev at most once per pairing. mLeft is reset before the callback is removed.
     */
    private void stopPairing() {
        if (mLeft >= 0) {
            mLeft = -1;
            mHandler.removeCallbacks(mTick);
            sendCmd("StopAddDev", "");
        }
    }

    @Override
    public void OnClicked(int viewId) {
        // Starts only after the first list read has set the baseline and while no pairing is
        // running; the button also stays disabled until StartAddDev's reply or its failure.
        if (viewId == R.id.add_detection_start && mKnownIds != null && mLeft < 0) {
            mStart.setEnabled(false);
            APP.ShowWait();
            sendCmd("StartAddDev", String.valueOf(PAIR_TIME));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5131) {
            return 0;
        }
        if (msg.arg1 < 0) {
            // A failed poll while pairing is read again at the next poll.
            if (mLeft >= 0 && "GetAllDevList".equals(msgContent.str)) {
                return 0;
            }
            APP.DismissWait();
            // Any other failure ends a running pairing and is shown to the user. A failed
            // StopAddDev is not shown, because pairing has already been left by then.
            if (!"StopAddDev".equals(msgContent.str)) {
                stopPairing();
                // The button is re-enabled only if the first list read succeeded; without a
                // baseline there is nothing to compare a new sensor against.
                mStart.setEnabled(mKnownIds != null);
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            }
            return 0;
        }
        if ("GetAllDevList".equals(msgContent.str)) {
            List<String> ids = new ArrayList<>();
            // A missing or unparseable body gives an empty list, so a poll with such a body finds
            // nothing new.
            if (msgContent.pData != null
                    && mConfigData.getDataObj(G.ToString(msgContent.pData), GetAllDevListBean.class)) {
                for (GetAllDevListBean dev : (List<GetAllDevListBean>) mConfigData.getObj()) {
                    ids.add(dev.DevID);
                }
            }
            // The first successful read becomes the baseline of known sensors.
            if (mKnownIds == null) {
                APP.DismissWait();
                mKnownIds = ids;
                mStart.setEnabled(true);
            } else if (mLeft >= 0) {
                // The first DevID missing from the baseline is taken as the new sensor. For
                // example, with a baseline of [A, B], a poll returning [A, B, C] picks C.
                for (String id : ids) {
                    if (!mKnownIds.contains(id)) {
                        onSensorAdded(id);
                        break;
                    }
                }
            }
        } else if ("StartAddDev".equals(msgContent.str)) {
            APP.DismissWait();
            // The countdown starts only once the device has accepted StartAddDev.
            mLeft = PAIR_TIME;
            mHandler.post(mTick);
        }
        return 0;
    }

    /**
     * Pairing is stopped before finish so StopAddDev goes out while the screen still exists; the
     * new DevID is then returned to the caller.
     */
    private void onSensorAdded(String devId) {
        stopPairing();
        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("DevID", devId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Covers leaving the screen in the middle of pairing; otherwise this does nothing.
        stopPairing();
        super.onDestroy();
    }

    @Override
    protected boolean initLoginMode(boolean isLoginMode) {
        return false;
    }
}
