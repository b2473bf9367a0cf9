/*
 * Runs the app's background services under Robolectric, which records started services instead of
 * running them, so each one is started by hand. KeepAliveService shows ongoing notification 100
 * until it is destroyed. WorkService starts WatchDogService, which schedules an alarm. Stopping
 * the work disposes its subscription and removes that alarm, and WakeUpReceiver removes it for its
 * cancel action only. The work and watchdog keep static state, which startWorkAndWatchdog resets
 * before each start.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvavio.app.receiver.WakeUpReceiver;
import com.fenvavio.app.service.KeepAliveService;
import com.fenvavio.app.service.WatchDogService;
import com.fenvavio.app.service.WorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void keepAliveShowsOngoingNotificationUntilDestroyed() {
    ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getNotification(100);
    assertEquals("channel_keep_alive", notification.getChannelId());
    assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals("街顺", shadowOf(notification).getContentTitle());
    assertEquals("正在运行", shadowOf(notification).getContentText());
    assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

    controller.destroy();
    // Destroying the service removes the notification, so the same id now gives null.
    assertNull(shadowOf(manager).getNotification(100));
  }

  private AlarmManager alarms() {
    return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
  }

  private void startWorkAndWatchdog() {
    // The stop flag and any alarm left by an earlier test are cleared, so the alarm checked below
    // is the one this start schedules.
    WorkService.sShouldStopService = false;
    WatchDogService.cancelJobAlarmSub();
    Robolectric.buildService(WorkService.class).create().startCommand(0, 1);
    // WorkService's start asks for WatchDogService. Its recorded intent is replayed through
    // buildService so the watchdog really starts.
    Intent watchdog = shadowOf(app).getNextStartedService();
    assertEquals(WatchDogService.class.getName(), watchdog.getComponent().getClassName());
    Robolectric.buildService(WatchDogService.class, watchdog).create().startCommand(0, 1);
    assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
  }

  @Test
  public void workRunsUntilStoppedWhichCancelsTheWatchdog() {
    startWorkAndWatchdog();
    assertFalse(WorkService.sDisposable.isDisposed());

    WorkService.stopService();
    // Stopping posts work to the main looper, so the disposal and the alarm removal show only
    // after idle.
    Host.idle();
    assertTrue(WorkService.sDisposable.isDisposed());
    assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
  }

  @Test
  public void receiverIgnoresOtherActions() {
    startWorkAndWatchdog();
    new WakeUpReceiver().onReceive(app, new Intent("com.fenvavio.app.OTHER"));
    assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
    new WakeUpReceiver().onReceive(app, new Intent(WakeUpReceiver.ACTION_CANCEL_JOB_ALARM_SUB));
    assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
  }
}
