/*
 * Runs a keep-alive timer on top of AbsWorkService. startWork subscribes to a 30-second RxJava
 * interval whose ticks do nothing. Static fields let stopService end the subscription from
 * anywhere and make shouldStopService report true afterwards.
 */
package com.fenvavio.app.service;

import android.content.Intent;
import android.os.IBinder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WorkService extends AbsWorkService {

    public static Disposable sDisposable;
    public static boolean sShouldStopService;

    public static void stopService() {
        // The flag is set before disposal. When a subscription is active, cancelJobAlarmSub runs
        // once through doOnDispose and once more here.
        sShouldStopService = true;
        if (sDisposable != null) sDisposable.dispose();
        cancelJobAlarmSub();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Nothing in this class resets the flag, so once stopService has run this keeps returning
        // true.
        return sShouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // 每30秒触发一次的保活定时任务
        sDisposable = Observable
                .interval(30, TimeUnit.SECONDS) // 间隔时间，自行调整
                .doOnDispose(AbsWorkService::cancelJobAlarmSub)
                .subscribe(aLong -> {
                });
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Stopping the work goes through the same static path as an outside call to stopService.
        stopService();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // 若还没有取消订阅，就说明任务仍在运行。
        return sDisposable != null && !sDisposable.isDisposed();
    }

    @Override
    public IBinder onBind(Intent intent, Void aVoid) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }
}
