package com.xm.device.idr.entity;

/**
 * A visitor call the user answered: the device, the id of the bell alarm it answered and its time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class CallRecord {
    public String sn;
    public String alarmID;
    public String time;

    public CallRecord() {
    }

    public CallRecord(String sn, String alarmID, String time) {
        this.sn = sn;
        this.alarmID = alarmID;
        this.time = time;
    }

    public String getAlarmID() {
        return alarmID;
    }
}
