/*
 * Plays queued text through the Android platform TextToSpeech engine and moves through a message
 * list it shares with the module that created it. The constructor starts engine init. onInit then
 * either reports the engine name through the handler and plays the list head, or asks the handler
 * to switch to the XunFei engine. Index 0 of the list is the item being spoken: speakVoice starts
 * it when the engine is idle, speakVoiceFromJS interrupts playback and pushes a new head, and
 * stopSpeakVoice drops the head and starts the next item. When an utterance finishes or fails, the
 * progress listener calls playSuccess, which pops the head and asks for the next one.
 */
package com.fenvavio.app.react_native_iflytek;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.fenvavio.app.VoiceAction;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class AndroidPlayVoice extends PlayVoice implements TextToSpeech.OnInitListener {

    /**
     * Main-thread handler owned by the module; engine switches and status reports are posted to it
     * rather than acted on here.
     */
    private final Handler handler;
    private final TTSPlayResultListener ttsPlayResultListener;
    /**
     * The same list object the module later passes to speakVoiceFromJS and stopSpeakVoice, so both
     * sides always see one queue whose head is the current item.
     */
    private final List<SynthesizerMessage> voiceList;
    private final AudioManager audioManager;
    private TextToSpeech textToSpeech;
    /**
     * Set only after a successful onInit; until then speakVoice and speakVoiceFromJS leave items
     * waiting in the list.
     */
    private boolean initDone;

    public AndroidPlayVoice(ReactApplicationContext reactApplicationContext, Handler handler, List<SynthesizerMessage> playVoiceList, TTSPlayResultListener ttsPlayResultListener) {
        this.handler = handler;
        this.voiceList = playVoiceList;
        audioManager = (AudioManager) reactApplicationContext.getSystemService(Context.AUDIO_SERVICE);
        // Init finishes later in onInit; items queued in the meantime wait in voiceList.
        this.textToSpeech = new TextToSpeech(reactApplicationContext, this);
        this.ttsPlayResultListener = ttsPlayResultListener;
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // The listener is attached before any speak, so that onDone and onError reach
                // playSuccess and advance the queue.
                textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
                // 设置语速
                textToSpeech.setSpeechRate(1.0F);
                // 设置音调
                textToSpeech.setPitch(1.0F);
                initDone = true;
                // TTS_STATUS makes the module store this text, and useVoice returns it to JS.
                Message message = Message.obtain();
                message.what = VoiceAction.TTS_STATUS;
                message.obj = "系统语音";
                handler.sendMessage(message);
                if (!voiceList.isEmpty()) {
                    this.speakVoice(voiceList.get(0));
                }
            } else {
                // INIT_XUNFEI makes the module replace this engine with XunFeiPlayVoice on the
                // same list.
                handler.sendEmptyMessage(VoiceAction.INIT_XUNFEI);
            }
        } catch (Exception e) {
            // Any exception during setup is handled like a failed init and falls back to the
            // XunFei engine.
            handler.sendEmptyMessage(VoiceAction.INIT_XUNFEI);
        }
    }

    @Override
    public void speakVoice(SynthesizerMessage synthesizerMessage) {
        try {
            // Before init the item stays queued, and onInit plays the head.
            if (textToSpeech == null || !initDone) {
                return;
            }
            // While speech is running, the item just stays in the list, and onDone reaches it
            // through playSuccess.
            if (textToSpeech.isSpeaking()) {
                return;
            }
            // In silent or vibrate mode nothing is spoken: playSuccess(0, true) pops the head as
            // if it had played and calls back here for the next one, so the whole queue drains
            // with one event per item.
            if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()) {
                ttsPlayResultListener.playSuccess(0, true);
                return;
            }
            // The fixed utterance id is never checked by the listener, so each finished utterance
            // counts as the list head.
            int speak = textToSpeech.speak(synthesizerMessage.getSpeakWord(), TextToSpeech.QUEUE_ADD, null, "com.fenvavio.app.androidplayvoice");
            // RE_INIT_ANDROID_TTS makes the module rebuild a fresh AndroidPlayVoice.
            if (speak == TextToSpeech.ERROR) {
                Message message = Message.obtain();
                message.what = VoiceAction.RE_INIT_ANDROID_TTS;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = VoiceAction.RE_INIT_ANDROID_TTS;
            handler.sendMessage(message);
        }
    }

    @Override
    public void speakVoiceFromJS(SynthesizerMessage synthesizerMessage, List<SynthesizerMessage> playVoiceList) {
        try {
            if (textToSpeech == null) {
                return;
            }
            // The interrupted head is reported with playNext false, so the callback removes it and
            // emits its event without starting another item.
            if (!playVoiceList.isEmpty() && textToSpeech.isSpeaking()) {
                ttsPlayResultListener.playSuccess(0, false);
                textToSpeech.stop();
            }
            // The new message goes to the head, as it is the one now playing and onDone reports.
            playVoiceList.add(0, synthesizerMessage);
            // Before init it waits there, and onInit plays it.
            if (!initDone) {
                return;
            }
            if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()) {
                ttsPlayResultListener.playSuccess(0, true);
                return;
            }
            // QUEUE_FLUSH discards anything still pending in the engine, so the new text starts at
            // once.
            int speak = textToSpeech.speak(synthesizerMessage.getSpeakWord(), TextToSpeech.QUEUE_FLUSH, null, "com.fenvavio.app.androidplayvoice");
            if (speak == TextToSpeech.ERROR) {
                Message message = Message.obtain();
                message.what = VoiceAction.RE_INIT_ANDROID_TTS;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = VoiceAction.RE_INIT_ANDROID_TTS;
            handler.sendMessage(message);
        }
    }

    @Override
    public boolean stopSpeakVoice(List<SynthesizerMessage> playVoiceList) {
        if (textToSpeech == null) {
            return false;
        }
        // On an empty list nothing happens; otherwise the head is removed without any
        // onPlayComplete event and the next item is started.
        if (!playVoiceList.isEmpty()) {
            playVoiceList.remove(0);
            textToSpeech.stop();
            if (!playVoiceList.isEmpty()) {
                this.speakVoice(playVoiceList.get(0));
            }
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void destroy() {
        // Nulling the engine afterwards turns later speakVoice, speakVoiceFromJS and
        // stopSpeakVoice calls into no-ops.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * Completion and failure both call playSuccess with playNext true, so a failed utterance is
     * skipped like a finished one and the queue keeps moving.
     */
    private final UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {

        }

        @Override
        public void onDone(String utteranceId) {
            ttsPlayResultListener.playSuccess(0, true);
        }

        @Override
        public void onError(String utteranceId) {
            ttsPlayResultListener.playSuccess(0, true);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            // The base implementation forwards to the one-argument onError, so coded errors also
            // advance the queue.
            super.onError(utteranceId, errorCode);
        }
    };
}
