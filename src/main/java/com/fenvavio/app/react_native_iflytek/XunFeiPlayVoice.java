/*
 * Plays the shared queue through the iFlytek cloud SpeechSynthesizer, which the module switches to
 * when the platform engine fails. The constructor sets up the SDK utility and creates the
 * synthesizer, whose onInit reports the engine name or error code through the handler and plays
 * the head. speakVoice starts the head when idle, speakVoiceFromJS interrupts playback and pushes
 * a new head, and stopSpeakVoice drops the head and starts the next item. onCompleted calls
 * playSuccess, which pops the head and requests the following item.
 */
package com.fenvavio.app.react_native_iflytek;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvavio.app.VoiceAction;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.List;

public class XunFeiPlayVoice extends PlayVoice implements InitListener, SynthesizerListener {

    /**
     * Set to null by destroy; speakVoice and stopSpeakVoice check for that before using it.
     */
    private SpeechSynthesizer mTts;
    private final Handler handler;
    private final TTSPlayResultListener ttsPlayResultListener;
    private final AudioManager audioManager;

    private final List<SynthesizerMessage> voiceList;
    private final ReactApplicationContext reactContext;

    public XunFeiPlayVoice(ReactApplicationContext reactContext, Handler handler, List<SynthesizerMessage> playVoiceList, TTSPlayResultListener ttsPlayResultListener) {
        this.reactContext = reactContext;
        this.handler = handler;
        this.ttsPlayResultListener = ttsPlayResultListener;

        this.voiceList = playVoiceList;

        this.audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
        // The SDK utility is set up ahead of createSynthesizer, which reports its result through
        // onInit.
        SpeechUtility.createUtility(this.reactContext, SpeechConstant.APPID + "=YOUR_APP_ID");

        // 初始化合成对象
        this.mTts = SpeechSynthesizer.createSynthesizer(this.reactContext, this);
    }

    private void setTtsParam() {
        // Clearing all parameters first means each queued speak runs with exactly the values
        // below, never with leftovers.
        this.mTts.setParameter(SpeechConstant.PARAMS, null);
        this.mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置发音人
        this.mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        this.mTts.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音调
        this.mTts.setParameter(SpeechConstant.PITCH, "50");
        //设置合成音量
        this.mTts.setParameter(SpeechConstant.VOLUME, "50");
        //设置播放器音频流类型
        this.mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        //设置播放合成音频打断音乐播放
        this.mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        // 设置音频格式和保存路径
        this.mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // Synthesized audio is written under the app's private files directory.
        String path = reactContext.getFilesDir().getAbsolutePath();
        this.mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, path + "/Synthesizer");
    }

    @Override
    public void speakVoice(SynthesizerMessage synthesizerMessage) {
        if (mTts != null) {
            // If speech is already running, the item just waits; onCompleted reaches it through
            // playSuccess.
            if (!mTts.isSpeaking()) {
                // A muted ringer makes playSuccess pop the head as if it had played and call back
                // here, so the whole queue drains with one event per item.
                if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()) {
                    ttsPlayResultListener.playSuccess(0, true);
                    return;
                }
                // Parameters are reapplied before every queued speak.
                this.setTtsParam();
                // 开始合成
                this.mTts.startSpeaking(synthesizerMessage.getSpeakWord(), this);
            }
        }
    }

    @Override
    public void speakVoiceFromJS(SynthesizerMessage synthesizerMessage, List<SynthesizerMessage> playVoiceList) {
        if (mTts != null) {
            // Speech is stopped first, then the interrupted head is reported with playNext false,
            // so it is removed without starting another item.
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
                ttsPlayResultListener.playSuccess(0, false);
            }
        }
        // The new message goes to the head, as it is the one now playing and onCompleted reports.
        playVoiceList.add(0, synthesizerMessage);
        // In silent or vibrate mode the new head is popped at once, and the rest of the queue
        // drains through speakVoice.
        if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()) {
            ttsPlayResultListener.playSuccess(0, true);
            return;
        }
        this.mTts.startSpeaking(synthesizerMessage.getSpeakWord(), this);
    }

    @Override
    public boolean stopSpeakVoice(List<SynthesizerMessage> playVoiceList) {
        // On an empty list nothing happens; otherwise the head is removed without an
        // onPlayComplete event and the next item is started.
        if (!playVoiceList.isEmpty()) {
            if (mTts != null) {
                if (this.mTts.isSpeaking()) {
                    this.mTts.stopSpeaking();
                }
            }
            playVoiceList.remove(0);
            if (!playVoiceList.isEmpty()) {
                this.speakVoice(playVoiceList.get(0));
            }
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void destroy() {
        // After this the engine is null, so speakVoice and stopSpeakVoice do nothing.
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
    }

    /**
     * Reports the engine name or init error code through TTS_STATUS, so useVoice can show it. On
     * success it plays any items queued during start-up.
     */
    @Override
    public void onInit(int status) {
        Message message = Message.obtain();
        message.what = VoiceAction.TTS_STATUS;
        // On failure the queue is left untouched, so items wait until the module creates another
        // engine.
        if (ErrorCode.SUCCESS == status) {
            message.obj = "讯飞语音";
            handler.sendMessage(message);
            if (!voiceList.isEmpty()) {
                this.speakVoice(voiceList.get(0));
            }
        } else {
            message.obj = "讯飞语音初始化错误代码：" + status;
            handler.sendMessage(message);
        }
    }

    /**
     * Buffer, begin, pause, resume, progress and event callbacks are ignored; only onCompleted
     * drives the queue.
     */
    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // The error argument is ignored, so a failed synthesis is skipped like a finished one and
        // the next item starts.
        ttsPlayResultListener.playSuccess(0, true);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
