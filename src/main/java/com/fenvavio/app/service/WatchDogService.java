package com.fenvavio.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Schedules a repeating alarm that starts WorkService again, so the work comes back after the
 * process is killed; WorkService decides on each start whether it should still run.
 */
public class WatchDogService extends Service {

    private static final long CHECK_INTERVAL = 6 * 60 * 1000;
    private static AlarmManager sAlarmManager;
    private static PendingIntent sPendingIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sPendingIntent == null) {
            sAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            sPendingIntent = PendingIntent.getService(this, 0, new Intent(this, WorkService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            sAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + CHECK_INTERVAL, CHECK_INTERVAL, sPendingIntent);
        }
        return START_STICKY;
    }

    /** Cancels the schedule, if one is set. */
    public static void cancelJobAlarmSub() {
        if (sPendingIntent != null) {
            sAlarmManager.cancel(sPendingIntent);
            sPendingIntent = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
