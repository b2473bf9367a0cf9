/*
 * Common contract for both speech engines, which lets the module swap platform and XunFei playback
 * over one shared queue.
 */
package com.fenvavio.app.react_native_iflytek;

import java.util.List;

public abstract class PlayVoice {

    public abstract void speakVoice(SynthesizerMessage synthesizerMessage);

    public abstract void speakVoiceFromJS(SynthesizerMessage synthesizerMessage, List<SynthesizerMessage> playVoiceList);

    public abstract boolean stopSpeakVoice(List<SynthesizerMessage> playVoiceList);

    public abstract void destroy();
}
