/*
 * Turns doorbell push messages into alarm string resource ids and, for a local alarm, may open the
 * visitor call screen. msgHandle accepts only message type 21 with a non-empty serial, alarm text
 * and image path. It maps the text through alarmType, logs the result and launches
 * IDRVisitorActivity only when two things hold: the per-device open-call setting is on, and
 * Define.isNotShowCall(sn) is false. getAlarmName maps the same type strings, plus received calls,
 * to display text.
 */
package com.xm.device.idr.model;

import android.content.Context;
import android.text.TextUtils;

import com.sydevia.utils.SPUtil;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.define.Log;
import com.xm.device.idr.ui.IDRVisitorActivity;

public class IDRMsgPushModel {

    private static final String TYPE_LOCAL_ALARM = "LocalAlarm";
    private static final String TYPE_PIR_ALARM = "PIRAlarm";

    public static final String TYPE_RECEIVED_CALL = "TYPE_RECEIVED_CALL";

    /**
     * Returns the resource id for a known alarm type, or -1 for any other text; msgHandle relies
     * on -1 to log the raw message instead. For example, "PIRAlarm" gives R.string.PIRAlarm.
     */
    private static int alarmType(String type) {
        int localAlarm = -1;
        switch (type) {
            case TYPE_LOCAL_ALARM:
                localAlarm = R.string.localAlarm;
                break;
            case TYPE_PIR_ALARM:
                localAlarm = R.string.PIRAlarm;
                break;
            default:
                break;
        }

        return localAlarm;
    }

    /**
     * Unlike alarmType, this maps LocalAlarm to the missed-call text and PIRAlarm to the loitering
     * text, and also knows TYPE_RECEIVED_CALL. Unknown types give -1, and a null type throws
     * NullPointerException from the String switch.
     */
    public static int getAlarmName(String type) {
        int alarmNameId = -1;
        switch (type) {
            case TYPE_RECEIVED_CALL:
                alarmNameId = R.string.idr_msg_received_call;
                break;
            case TYPE_LOCAL_ALARM:
                alarmNameId = R.string.idr_msg_miss_call;
                break;
            case TYPE_PIR_ALARM:
                alarmNameId = R.string.idr_msg_loitering;
                break;
            default:
                break;
        }

        return alarmNameId;
    }


    public static int msgHandle(Context context, String sn, int msgType, String alarmMsg, String imgLocalPath, long pts, String hostId) {

        int alarmType = -1;
        // Any message type other than 21 returns -1 at once, before the other inputs are checked.
        if (msgType != 21) {
            return alarmType;
        }

        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(alarmMsg) || TextUtils.isEmpty(imgLocalPath)) {
            return alarmType;
        }
        alarmType = alarmType(alarmMsg);

        Log.callLog("门铃 报警 " + (alarmType != -1 ? context.getString(alarmType) : alarmMsg));

        // Only a local alarm can open the call screen; a PIR alarm is logged and returned without
        // any UI.
        if (alarmType == R.string.localAlarm && isOpenCallUI(context, sn)) {
            // Even with the setting on, Define.isNotShowCall(sn) suppresses the screen, but the
            // alarm id is still returned.
            if (Define.isNotShowCall(sn)) {
                return alarmType;
            }
            IDRVisitorActivity.startActivity(context.getApplicationContext(), sn, imgLocalPath, pts, hostId);
        }

        return alarmType;
    }

    /**
     * The flag is stored per device under the serial followed by "IDR_OPEN_CALL_VIEW". It defaults
     * to true when never set, so a device shows the call screen until setOpenCallUI turns it off.
     */
    public static boolean isOpenCallUI(Context context, String sn) {
        return SPUtil.getInstance(context.getApplicationContext()).getSettingParam(sn + "IDR_OPEN_CALL_VIEW", true);
    }

    public static void setOpenCallUI(Context context, String sn, boolean isOpen) {
        SPUtil.getInstance(context.getApplicationContext()).setSettingParam(sn + "IDR_OPEN_CALL_VIEW", isOpen);
    }

}
