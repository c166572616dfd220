package com.xm.device.idr.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xm.device.idr.entity.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor calls answered on this phone, per door bell, so the alarm list can show a bell
 * alarm as a received call. Kept in the app's preferences, newest last, at most MAX per device.
 */
public class IDRCallRecordModel {
    private static final String PREFS = "idr_call_record";
    private static final int MAX = 200;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<CallRecord> read(Context context, String sn) {
        String json = prefs(context).getString(sn, null);
        List<CallRecord> list = json == null ? null : JSON.parseArray(json, CallRecord.class);
        return list == null ? new ArrayList<CallRecord>() : list;
    }

    /** Records that the call of bell alarm alarmId (at time "yyyy-MM-dd HH:mm:ss") was answered. */
    public static synchronized void addReceivedCall(Context context, String sn, String alarmId, String time) {
        List<CallRecord> list = read(context, sn);
        list.add(new CallRecord(sn, alarmId, time));
        while (list.size() > MAX) {
            list.remove(0);
        }
        prefs(context).edit().putString(sn, JSON.toJSONString(list)).apply();
    }

    /** The answered calls of the device at or after startTime ("yyyy-MM-dd HH:mm:ss"; null for all). */
    public static synchronized List<CallRecord> getReceivedCalls(Context context, String sn, String startTime) {
        List<CallRecord> result = new ArrayList<>();
        for (CallRecord record : read(context, sn)) {
            if (startTime == null || record.time == null || record.time.compareTo(startTime) >= 0) {
                result.add(record);
            }
        }
        return result;
    }
}
