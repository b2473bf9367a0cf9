package com.fenvavio.app.react_native_iflytek;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fenvavio.app.AppCache;
import com.fenvavio.app.VoiceAction;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * React Native module "SpeechSynthesizer". It owns the one play list shared by whichever engine is
 * current, and playSuccess removes finished items from its head.
 */
public class RCTSpeechSynthesizerModule extends ReactContextBaseJavaModule implements TTSPlayResultListener {

    private final ReactApplicationContext reactContext;
    private final List<SynthesizerMessage> playVoiceList;
    private String useVoice;
    private final String NAME = "SpeechSynthesizer";
    private PlayVoice playVoice = null;
    private final Handler handler;
    private String eventName = "onPlayComplete";

    public RCTSpeechSynthesizerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Runs on the main looper, so engine swaps and list changes posted as messages happen on
        // the main thread. AppCache also receives this handler, so codes can be posted from
        // elsewhere.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // PLAY_VOICE queues text as an entry with empty from and index 0.1. The first
                    // such message creates the platform engine, which plays the head once init
                    // finishes.
                    case VoiceAction.PLAY_VOICE:
                        try {
                            String input = (String) msg.obj;
                            SynthesizerMessage synthesizerMessage = new SynthesizerMessage(input, "", 0.1);
                            playVoiceList.add(synthesizerMessage);
                            if (playVoice == null) {
                                playVoice = new AndroidPlayVoice(reactContext, handler, playVoiceList, RCTSpeechSynthesizerModule.this);
                            } else {
                                playVoice.speakVoice(synthesizerMessage);
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    // INIT_XUNFEI follows a failed platform init and swaps in XunFeiPlayVoice with
                    // the same list.
                    case VoiceAction.INIT_XUNFEI:
                        if (playVoice != null) {
                            playVoice.destroy();
                            playVoice = null;
                        }
                        playVoice = new XunFeiPlayVoice(reactContext, handler, playVoiceList, RCTSpeechSynthesizerModule.this);
                        break;
                    // INIT_ANDROID_TTS creates the platform engine from scratch.
                    case VoiceAction.INIT_ANDROID_TTS:
                        if (playVoice != null) {
                            playVoice.destroy();
                            playVoice = null;
                        }
                        playVoice = new AndroidPlayVoice(reactContext, handler, playVoiceList, RCTSpeechSynthesizerModule.this);
                        break;
                    // RE_INIT_ANDROID_TTS follows a failed speak and rebuilds the platform engine.
                    // If construction throws, XunFeiPlayVoice is used instead.
                    case VoiceAction.RE_INIT_ANDROID_TTS:
                        if (playVoice != null) {
                            playVoice.destroy();
                            playVoice = null;
                        }
                        try {
                            playVoice = new AndroidPlayVoice(reactContext, handler, playVoiceList, RCTSpeechSynthesizerModule.this);
                        } catch (Exception e) {
                            playVoice = new XunFeiPlayVoice(reactContext, handler, playVoiceList, RCTSpeechSynthesizerModule.this);
                        }
                        break;
                    // TTS_STATUS carries the engine name or error text that useVoice returns.
                    case VoiceAction.TTS_STATUS:
                        useVoice = (String) msg.obj;
                        break;
                }
            }
        };
        this.reactContext = reactContext;
        // JS calls, engine callbacks and handler messages reach the list from different threads;
        // the methods that take items off it are synchronized.
        this.playVoiceList = Collections.synchronizedList(new ArrayList<>());
        AppCache.setHandler(handler);
        // useVoice returns this text until an engine reports in with TTS_STATUS.
        this.useVoice = "初始化中";
    }

    /**
     * 当宿主(比如activity或者service)被销毁时调用，进行清理工作
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (playVoice != null) {
            playVoice.destroy();
            playVoice = null;
        }
    }

    @ReactMethod
    public void init(final Promise promise) {
        // Engine creation is posted to the handler, so the promise can resolve before an engine
        // exists.
        if (playVoice == null) {
            handler.sendEmptyMessage(VoiceAction.INIT_ANDROID_TTS);
        }
        promise.resolve(true);
    }

    @ReactMethod
    public synchronized void speakVoice(String speakWord, String from, Double index, final Promise promise) {
        // The promise resolves before speaking, so speech errors never reach it. Without an engine
        // the message waits in the list, and the next engine plays it once its init finishes.
        promise.resolve(true);
        SynthesizerMessage synthesizerMessage = new SynthesizerMessage(speakWord, from, index);
        if (playVoice == null) {
            playVoiceList.add(synthesizerMessage);
            return;
        }
        playVoice.speakVoiceFromJS(synthesizerMessage, playVoiceList);
    }

    @ReactMethod
    public synchronized void stopSpeakVoice(final Promise promise) {
        // Both engines always return false here, as does a call without an engine.
        promise.resolve(playVoice != null && playVoice.stopSpeakVoice(playVoiceList));
    }

    @ReactMethod
    public void useVoice(final Promise promise) {
        promise.resolve(this.useVoice);
    }

    @ReactMethod
    public void destroy(final Promise promise) {
        if (playVoice != null) {
            playVoice.destroy();
            playVoice = null;
        }
        promise.resolve(true);
    }

    @Override
    public synchronized void playSuccess(int time, boolean playNext) {
        // Removes the finished head and sends its from and index to JS. With playNext false the
        // next item is left waiting, as when a new JS message replaces the current one.
        if (!playVoiceList.isEmpty()) {
            SynthesizerMessage prev = playVoiceList.get(0);
            playVoiceList.remove(0);
            WritableMap params = Arguments.createMap();
            params.putString("from", prev.getFrom());
            params.putDouble("index", prev.getIndex());

            this.sendEventWithName(eventName, params);
            if (!playVoiceList.isEmpty() && playNext) {
                SynthesizerMessage synthesizerMessage = playVoiceList.get(0);
                playVoice.speakVoice(synthesizerMessage);
            }
        }
    }

    /**
     * JS主动监听Native事件
     *
     * @param params
     */
    public void sendEventWithName(String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Intentionally empty.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    /**
     * Intentionally empty.
     */
    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
