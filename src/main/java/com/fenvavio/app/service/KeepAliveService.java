/*
 * Runs as a foreground service with an ongoing, low-importance notification. onCreate and
 * onStartCommand both call promoteToForegroundImmediately, and the isForeground flag limits its
 * startForeground call to one success. onStartCommand then calls updateNotificationIfForeground,
 * which reposts the notification under the same id with a tap action that opens MainActivity.
 * Binding is refused, START_STICKY asks the system to recreate the service after it is killed, and
 * onDestroy leaves the foreground state and cancels the notification.
 */
package com.fenvavio.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvavio.app.MainActivity;
import com.fenvavio.app.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class KeepAliveService extends Service {
    private static final String TAG = "KeepAliveService";
    private static final String CHANNEL_ID = "channel_keep_alive";
    /**
     * Every startForeground call and the cancel in onDestroy use this one id, so each update
     * replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 100;

    private NotificationManager notificationManager;
    /**
     * Set to true before startForeground is attempted and reset to false if that throws, so a
     * later onStartCommand can retry the promotion.
     */
    private final AtomicBoolean isForeground = new AtomicBoolean(false);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // 返回 null 表示不允许绑定，保持“无交互”
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 立即满足 5 秒窗口要求
        promoteToForegroundImmediately();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 无论 intent/flags 如何，都确保前台化
        promoteToForegroundImmediately();

        // 已在前台时刷新通知文案与点击意图
        updateNotificationIfForeground();

        // START_STICKY 表示被系统杀掉后尝试重建，并再次调用 onStartCommand（intent 可能为 null）
        return START_STICKY;
    }

    /**
     * 立即提升为前台，满足 startForegroundService(...) 的 5 秒窗口要求。
     */
    private void promoteToForegroundImmediately() {
        // Below API 26 the flag stays false, so updateNotificationIfForeground does nothing and
        // onDestroy skips stopForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return; // 没有 FGS 语义
        // 已经在前台就快速返回
        if (!isForeground.compareAndSet(false, true)) return;

        // The flag is claimed before the call succeeds, so a concurrent second caller returns
        // early instead of posting twice.
        try {
            ensureNotificationChannel();
            // This first notification has no tap action; onStartCommand replaces it right away
            // with the version from buildNotification.
            Notification n = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("正在运行")
                    .setOngoing(true)
                    .build();

            startForegroundWithType(n);
        } catch (Throwable t) {
            // 某些机型在受限场景会抛 ForegroundServiceStartNotAllowedException / SecurityException
            Log.e(TAG, "startForeground failed", t);
            // Clearing the flag lets the next onStartCommand try again and keeps
            // updateNotificationIfForeground and onDestroy from treating the service as
            // foreground.
            isForeground.set(false);
            // 这里不要急着 stopSelf()，让系统自行处理
        }
    }

    /**
     * 如已在前台，则更新文案/点击意图等。
     */
    private void updateNotificationIfForeground() {
        if (!isForeground.get()) return;
        try {
            // 直接复用 startForeground 覆盖更新
            Notification n = buildNotification();
            // A second startForeground with the same id replaces the visible notification rather
            // than creating a new one.
            startForegroundWithType(n);
        } catch (Throwable t) {
            Log.e(TAG, "update notification failed", t);
        }
    }

    /**
     * 按平台使用 typed FGS。
     */
    private void startForegroundWithType(Notification notification) {
        // From API 34 a foreground service type must be passed, and the platform requires it to be
        // one the service declares; data sync is used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The manager is fetched once and kept so onDestroy can cancel with it. Recreating an existing
     * channel does not fail and only updates its name and description, so calling this on every
     * build is allowed.
     */
    private void ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("街顺正在运行");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    private Notification buildNotification() {
        ensureNotificationChannel();
        PendingIntent contentIntent = createContentIntent();
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    private PendingIntent createContentIntent() {
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for request code 0 and refreshes
        // its extras. FLAG_IMMUTABLE is added from API 23, and API 31 and later require either it
        // or FLAG_MUTABLE.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE; // 如果需要可改为 MUTABLE
        }
        return PendingIntent.getActivity(this, 0, notifyIntent, flags);
    }

    @Override
    public void onDestroy() {
        // 仅在仍处于前台时退出前台状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isForeground.compareAndSet(true, false)) {
            // Passing true also removes the notification along with the foreground state.
            stopForeground(true);
        }
        // 显式取消通知
        if (notificationManager != null) {
            // notificationManager is set only after ensureNotificationChannel has run on API 26 or
            // later, so on older devices this cancel is skipped.
            notificationManager.cancel(NOTIFICATION_ID);
        }
        super.onDestroy();
    }
}
