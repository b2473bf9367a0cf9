/*
 * Callback through which engines report that the queue head has finished or should be skipped.
 */
package com.fenvavio.app.react_native_iflytek;

public interface TTSPlayResultListener {

    void playSuccess(int time, boolean playNext);
}
