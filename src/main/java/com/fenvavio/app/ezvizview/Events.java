/*
 * Names of the events this view sends to JavaScript; toString returns the JS name, so
 * EVENT_PLAYBACK_SUCCESS is emitted as "onPlaybackSuccess".
 */
package com.fenvavio.app.ezvizview;

public enum Events {
    EVENT_PLAY_SUCCESS("onPlaySuccess"),
    EVENT_PLAY_FAILED("onPlayFailed"),
    EVENT_LOAD("onLoad"),
    EVENT_PLAYBACK_SUCCESS("onPlaybackSuccess"),
    EVENT_PLAYBACK_FAILED("onPlaybackFailed"),
    EVENT_PLAYBACK_FINISH("onPlaybackFinish"),
    EVENT_PLAYBACK_IMAGE_PATH("onPlaybackImagePath"),
    EVENT_PLAYBACK_PROGRESS("onPlaybackProgress");

    private final String mName;

    Events(final String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
