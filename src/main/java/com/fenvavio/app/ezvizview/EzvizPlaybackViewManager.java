/*
 * Bridges JavaScript to EzvizPlaybackView. React Native asks the manager for one view per
 * component instance and pushes each changed prop through the annotated setters. Commands are
 * routed by string id to the view's playback methods, and the exported map tells React Native
 * which direct events the view may send.
 */
package com.fenvavio.app.ezvizview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives JavaScript the EzvizPlaybackView component: its props, its commands and its events.
 */
public class EzvizPlaybackViewManager extends SimpleViewManager<EzvizPlaybackView> {

    @Override
    public String getName() {
        // JavaScript and ReactContext.getViewManager find this manager by this exact name.
        return "EzvizPlaybackView";
    }

    @Override
    protected EzvizPlaybackView createViewInstance(ThemedReactContext reactContext) {
        return new EzvizPlaybackView(reactContext);
    }

    /**
     * Each setter forwards one prop to the view unchanged, with no checks here.
     */
    @ReactProp(name = "deviceSerial")
    public void setDeviceSerial(EzvizPlaybackView view, String deviceSerial) {
        view.setDeviceSerial(deviceSerial);
    }

    /**
     * JavaScript numbers arrive as doubles and React Native converts them to int for this setter,
     * so 2.0 becomes channel 2.
     */
    @ReactProp(name = "channelNo")
    public void setChannelNo(EzvizPlaybackView view, int channelNo) {
        view.setChannelNo(channelNo);
    }

    @ReactProp(name = "startTime")
    public void setStartTime(EzvizPlaybackView view, String startTime) {
        view.setStartTime(startTime);
    }

    @ReactProp(name = "endTime")
    public void setEndTime(EzvizPlaybackView view, String endTime) {
        view.setEndTime(endTime);
    }

    @ReactProp(name = "verifyCode")
    public void setVerifyCode(EzvizPlaybackView view, String verifyCode) {
        view.setVerifyCode(verifyCode);
    }

    @ReactProp(name = "accessToken")
    public void setAccessToken(EzvizPlaybackView view, String accessToken) {
        view.setAccessToken(accessToken);
    }

    @ReactProp(name = "index")
    public void setIndex(EzvizPlaybackView view, int index) {
        view.setIndex(index);
    }

    @ReactProp(name = "recordId")
    public void setRecordId(EzvizPlaybackView view, String recordId) {
        view.setRecordId(recordId);
    }

    @ReactProp(name = "currentPlay")
    public void setCurrentPlay(EzvizPlaybackView view, boolean currentPlay) {
        view.setCurrentPlay(currentPlay);
    }

    @Override
    public void receiveCommand(EzvizPlaybackView view, String commandId, ReadableArray args) {
        // Commands arrive by name, and an unknown name matches no case and is ignored. Only
        // seekPlayback and updateVerifyCode read args, so the other commands accept null args.
        switch (commandId) {
            case "startPlayback":
                view.startPlayback();
                break;
            case "stopPlayback":
                view.stopPlayback();
                break;
            case "pausePlayback":
                view.pausePlayback();
                break;
            case "resumePlayback":
                view.resumePlayback();
                break;
            case "seekPlayback":
                // The position is args[0] read as a double; the tests pass 0.5 and expect progress
                // 0.5 of the start-to-end window.
                view.seekPlayback(args.getDouble(0));
                break;
            case "updateVerifyCode":
                view.updateVerifyCode(args.getString(0));
                break;
            case "openSound":
                view.openSound();
                break;
            case "releasePlayer":
                view.releasePlayer();
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each Events value is registered under its toString as both the event name and the
        // registrationName, so JavaScript receives it on the prop of the same name, for example
        // onPlaybackProgress.
        Map<String, Object> events = new HashMap<>();
        for (Events event : Events.values()) {
            Map<String, Object> registration = new HashMap<>();
            registration.put("registrationName", event.toString());
            events.put(event.toString(), registration);
        }
        return events;
    }
}
