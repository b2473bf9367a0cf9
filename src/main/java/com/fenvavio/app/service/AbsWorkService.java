package com.fenvavio.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvavio.app.receiver.WakeUpReceiver;

/**
 * A service that keeps its work running: each start stops the work when asked to, else starts it
 * when it isn't running, and starts the watchdog that starts this service again.
 */
public abstract class AbsWorkService extends Service {

    private static Context sContext;

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Asks WakeUpReceiver to cancel the watchdog's schedule; nothing is sent before the service
     * has run.
     */
    public static void cancelJobAlarmSub() {
        if (sContext == null) return;
        Intent intent = new Intent(WakeUpReceiver.ACTION_CANCEL_JOB_ALARM_SUB);
        intent.setPackage(sContext.getPackageName());
        sContext.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
        } else {
            if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
                startWork(intent, flags, startId);
            }
            startService(new Intent(this, WatchDogService.class));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }
}
