/*
 * Immutable queue entry holding the text to speak, plus the source tag and index sent back to JS
 * when it finishes.
 */
package com.fenvavio.app.react_native_iflytek;

public class SynthesizerMessage {
    /**
     * 语音
     */
    private final String speakWord;
    /**
     * 请求来源
     */
    private final String from;
    /**
     * 排序索引
     */
    private final double index;

    /**
     * Values are stored as given, with no checks; text queued from native code uses an empty from
     * and an index of 0.1.
     */
    public SynthesizerMessage(String speakWord, String from, double index) {
        this.speakWord = speakWord;
        this.from = from;
        this.index = index;
    }

    public String getSpeakWord() {
        return speakWord;
    }

    public String getFrom() {
        return from;
    }

    public double getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "SynthesizerMessage{" +
                "speakWord='" + speakWord + '\'' +
                ", from='" + from + '\'' +
                ", index=" + index +
                '}';
    }
}
