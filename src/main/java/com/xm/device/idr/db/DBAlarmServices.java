package com.xm.device.idr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message list's saved alarms: database "name" with one table "[name]" of serialized
 * AlarmInfo rows (column alarmInfo).
 */
public class DBAlarmServices extends SQLiteOpenHelper {
    private final String mTable;

    public DBAlarmServices(Context context, String name) {
        super(context, name, null, 1);
        mTable = "[" + name + "]";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + mTable + "(_id integer primary key autoincrement,alarmInfo text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
