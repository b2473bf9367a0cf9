/*
 * Receives push SDK callbacks and forwards most of them to the JavaScript side as named events,
 * using JPushHelper to convert and send them. Events are forwarded only while the static
 * JPushModule.reactContext is non-null; when it is null, several callbacks fall back to the
 * superclass instead, and the rest drop the event. Arriving notifications also have their extras
 * parsed with Gson into a JPushMessage. When that message carries a speak word and AppCache holds
 * a handler, PLAY_VOICE messages are posted to that handler. Opened notifications and in-app
 * messages first bring the app forward when JPushModule.isAppForeground is false.
 */
package com.fenvavio.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.jiguang.plugins.push.JPushModule;
import cn.jiguang.plugins.push.common.JLogger;
import cn.jiguang.plugins.push.helper.JPushHelper;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.fenvavio.app.AppCache;
import com.fenvavio.app.VoiceAction;
import com.fenvavio.app.entity.JPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

/**
 * 自定义极光推送消息服务
 */
public class PushMessageService extends JPushMessageService {
    private final String TAG = "PushMessageReceiver";
    /**
     * A single Gson instance is kept for the service and reused to parse the extras of every
     * arriving notification.
     */
    private final Gson gson = new Gson();

    /**
     * 接收到自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage message) {
        // The superclass always runs first; without a bridge context the custom message ends there
        // and JS never sees it.
        super.onMessage(context, message);
        if (JPushModule.reactContext != null) {
            WritableMap customRNMsg = JPushHelper.convertCustomMessage(message);
            // 发送自定义消息事件给JS
            JPushHelper.sendEvent("CustomMessageEvent", customRNMsg);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // While JS can receive the event, the superclass handler is skipped entirely; it only runs
        // as the fallback when no bridge context exists.
        if (JPushModule.reactContext != null) {
            //发送通知事件给JS
            if (!JPushModule.isAppForeground) {
                //如果应用程序APP不在前台且未被杀死，需要把APP启动到前台
                JPushHelper.launchApp(context);
            }
            // The "notificationOpened" type is what lets JS tell this apart from the arrived and
            // dismissed notifications sent under the same NotificationEvent name.
            WritableMap openedNotification = JPushHelper.convertNotificationToMap("notificationOpened", message);
            JPushHelper.sendEvent("NotificationEvent", openedNotification);
        } else {
            super.onNotifyMessageOpened(context, message);
        }
    }

    /**
     * This override and the onRegister and onNotificationSettingsCheck overrides only delegate to
     * the superclass and send nothing to JS.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Speech is queued before the JS event is sent, and it does not depend on the bridge
        // context existing.
        super.onNotifyMessageArrived(context, message);

        // 语音播报
        JPushMessage jPushMessage = gson.fromJson(message.notificationExtras, JPushMessage.class);
        // Speech is queued only when the extras carry a speak_word and a handler is registered.
        // Missing or empty extras parse to null. A play_count of 0 plays once. Any other positive
        // count plays that many times.
        if (jPushMessage != null && jPushMessage.getSpeak_word() != null && AppCache.getHandler() != null) {
            int playCount = jPushMessage.getPlay_count();
            if (playCount == 0) {
                playVoiceByJPush(jPushMessage.getSpeak_word(), jPushMessage.getTimestamp());
            } else {
                // A negative count skips this loop, so nothing is played. A count of 3 posts three
                // identical messages, and each one passes through the 60-second age check on its
                // own.
                for (int i = 0; i < playCount; i++) {
                    playVoiceByJPush(jPushMessage.getSpeak_word(), jPushMessage.getTimestamp());
                }
            }
        }

        if (JPushModule.reactContext != null) {
            // The same map is sent either way. A notificationType of 1 goes out as
            // LocalNotificationEvent, and every other value goes out as NotificationEvent.
            WritableMap arrivedNotification = JPushHelper.convertNotificationToMap("notificationArrived", message);
            // 事件名称和JS接收处一致
            if (message.notificationType != 1) {
                // 发送通知事件给JS
                JPushHelper.sendEvent("NotificationEvent", arrivedNotification);
            } else {
                // 发送本地通知事件给JS
                JPushHelper.sendEvent("LocalNotificationEvent", arrivedNotification);
            }
        }
    }

    // 收到通知播报，超过60秒的旧消息不播报
    private void playVoiceByJPush(String word, long timestamp) {
        // A timestamp of 0 skips the age check, so the message is always played.
        if (timestamp != 0L) {
            // The timestamp is compared in seconds. For example, if now is 1000 and the timestamp
            // is 930, 70 seconds have passed and the message is dropped, while 940 gives exactly
            // 60 and it is still played. A timestamp ahead of the clock gives a negative age and
            // is played.
            long elapsedSeconds = System.currentTimeMillis() / 1000 - timestamp;
            if (elapsedSeconds > 60) {
                return;
            }
        }
        // Each call obtains a new Message, because a Message that has been sent cannot be sent
        // again, and the loop in the caller posts several of them.
        Message message = Message.obtain();
        // The handler receives the text to speak in obj, tagged with PLAY_VOICE.
        message.what = VoiceAction.PLAY_VOICE;
        message.obj = word;
        // The handler is fetched from AppCache again here rather than passed in, so this check
        // guards this fetch independently of the caller's check.
        if (AppCache.getHandler() != null) {
            AppCache.getHandler().sendMessage(message);
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);

        // JS receives a map with a single boolean, connectEnable, which mirrors isConnected.
        if (JPushModule.reactContext != null) {
            WritableMap connectInfo = Arguments.createMap();
            connectInfo.putBoolean("connectEnable", isConnected);
            //发送网络连接情况事件给JS
            JPushHelper.sendEvent("ConnectEvent", connectInfo);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // The superclass is not called here. With no bridge context the command result is dropped,
        // and otherwise its code, extra, message and error code are copied under four keys.
        if (JPushModule.reactContext != null) {
            WritableMap commandResult = Arguments.createMap();
            commandResult.putInt("command", cmdMessage.cmd);
            commandResult.putString("commandExtra", cmdMessage.extra.toString());
            commandResult.putString("commandMessage", cmdMessage.msg);
            commandResult.putInt("commandResult", cmdMessage.errorCode);
            JPushHelper.sendEvent("CommandEvent", commandResult);
        }
    }

    /**
     * 标签操作回调
     */
    @Override
    public void onTagOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);

        if (JPushModule.reactContext != null) {
            // All tag, alias and property results share the TagAliasEvent name. JS tells them
            // apart by the first argument: 1 for tag and property results, 2 for tag checks and 3
            // for alias results.
            JPushHelper.sendEvent("TagAliasEvent", JPushHelper.convertJPushMessageToMap(1, jPushMessage));
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
        // Unlike the tag and alias callbacks, the tag check and property callbacks skip the
        // superclass.
        JLogger.d("onCheckTagOperatorResult:" + jPushMessage.toString());
        if (JPushModule.reactContext != null) {
            JPushHelper.sendEvent("TagAliasEvent", JPushHelper.convertJPushMessageToMap(2, jPushMessage));
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        if (JPushModule.reactContext != null) {
            JPushHelper.sendEvent("TagAliasEvent", JPushHelper.convertJPushMessageToMap(3, jPushMessage));
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * 属性操作回调
     */
    @Override
    public void onPropertyOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
        JLogger.d("onPropertyOperatorResult:" + jPushMessage.toString());
        if (JPushModule.reactContext != null) {
            JPushHelper.sendEvent("TagAliasEvent", JPushHelper.convertJPushMessageToMap(1, jPushMessage));
        }
    }

    /**
     * 应用内消息相关
     * 上报应用内消息点击/展示事件
     */
    @Override
    public void onInAppMessageShow(Context context, NotificationMessage message) {
        JLogger.d("onInAppMessageShow:" + message.toString());
        // This follows the same pattern as opened notifications: the app is brought forward and
        // then the event is sent, and the superclass runs only without a bridge context.
        if (JPushModule.reactContext != null) {
            if (!JPushModule.isAppForeground) {
                //如果应用程序APP不在前台且未被杀死，需要把APP启动到前台
                JPushHelper.launchApp(context);
            }

            //发送应用内消息展示到前台事件给JS
            JPushHelper.sendEvent("InappMessageEvent", JPushHelper.convertInAppMessageToMap("inappShow", message));
        } else {
            // The superclass handles the in-app message only when JS cannot receive it.
            super.onInAppMessageShow(context, message);
        }
    }

    @Override
    public void onInAppMessageClick(Context context, NotificationMessage message) {
        JLogger.d("onInAppMessageClick:" + message.toString());
        // The "inappClick" type separates this from "inappShow", since both are sent as
        // InappMessageEvent.
        if (JPushModule.reactContext != null) {
            if (!JPushModule.isAppForeground) {
                //如果应用程序APP不在前台且未被杀死，需要把APP启动到前台
                JPushHelper.launchApp(context);
            }

            //发送应用内消息点击事件给JS
            JPushHelper.sendEvent("InappMessageEvent", JPushHelper.convertInAppMessageToMap("inappClick", message));
        } else {
            super.onInAppMessageClick(context, message);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        // The dismissal is logged and forwarded only when a bridge context exists, and the
        // superclass is never called.
        if (JPushModule.reactContext != null) {
            JLogger.d("onNotifyMessageDismiss:" + message.toString());
            JPushHelper.sendEvent("NotificationEvent",
                    JPushHelper.convertNotificationToMap("notificationDismissed", message));
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
        JLogger.d("onMobileNumberOperatorResult:" + jPushMessage.toString());
        // JS receives only the error code and the sequence number of the mobile number operation.
        if (JPushModule.reactContext != null) {
            WritableMap onMobileNumberOperatorResult = Arguments.createMap();
            onMobileNumberOperatorResult.putInt("code", jPushMessage.getErrorCode());
            onMobileNumberOperatorResult.putInt("sequence", jPushMessage.getSequence());
            JPushHelper.sendEvent("MobileNumberEvent", onMobileNumberOperatorResult);
        }
    }
}
