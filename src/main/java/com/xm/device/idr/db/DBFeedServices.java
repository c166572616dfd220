package com.xm.device.idr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message list's saved feeding records: database "name" with one table "[name]" of
 * serialized FeedingRecordData rows (column feedingRecordData).
 */
public class DBFeedServices extends SQLiteOpenHelper {
    private final String mTable;

    public DBFeedServices(Context context, String name) {
        super(context, name, null, 1);
        mTable = "[" + name + "]";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + mTable + "(_id integer primary key autoincrement,feedingRecordData text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
