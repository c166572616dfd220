package com.sydevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydevia.manager.AlarmRingManager;

/**
 * Receives the feeder alarm notification's delete intent (AlarmPushService): once the user clears
 * the notification, the alarm ring started with it stops instead of running on for its 45 s.
 */
public class NotificationClick extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmRingManager.getInstance(context.getApplicationContext()).stopPlay();
    }
}
