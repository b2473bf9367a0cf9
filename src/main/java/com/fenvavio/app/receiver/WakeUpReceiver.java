/*
 * Listens for the cancel-subscription broadcast action and delegates it to
 * WatchDogService.cancelJobAlarmSub(); a null intent or any other action is ignored.
 */
package com.fenvavio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvavio.app.service.WatchDogService;

/**
 * 唤醒守护广播接收器
 */
public class WakeUpReceiver extends BroadcastReceiver {
  
  /** 取消订阅广播 Action */
  public static final String ACTION_CANCEL_JOB_ALARM_SUB = "com.fenvavio.app.CANCEL_JOB_ALARM_SUB";
  
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) return;
    
    String action = intent.getAction();
    // Calling equals on the constant lets a null action fail the match instead of throwing.
    if (ACTION_CANCEL_JOB_ALARM_SUB.equals(action)) {
      // 取消 JobAlarm 订阅
      WatchDogService.cancelJobAlarmSub();
    }
  }
}
