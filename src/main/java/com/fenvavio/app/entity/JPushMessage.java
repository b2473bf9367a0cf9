package com.fenvavio.app.entity;

/**
 * The extras of a push notification: the words to speak, how often, and when it was sent (seconds).
 */
public class JPushMessage {
    private String speak_word;
    private int play_count;
    private long timestamp;

    public String getSpeak_word() {
        return speak_word;
    }

    public int getPlay_count() {
        return play_count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
