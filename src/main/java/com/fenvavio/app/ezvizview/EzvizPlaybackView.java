/*
 * A React Native view that plays back recorded video from an EZOpenSDK device over a start/end
 * time range into its own SurfaceView. The player is created in surfaceCreated, or recreated when
 * the serial or channel changes. SDK messages reach handleMessage through mHandler, which forwards
 * them as JS events via emitEventToJS. mStatus gates startPlayback. A one-second progress timer on
 * mProgressUpdateHandler reports progress while playing and is stopped and restarted by the
 * playback and host lifecycle calls. A JPEG snapshot, named by recordId, serial and channel, lets
 * views not marked currentPlay show a cached image instead of starting playback.
 */
package com.fenvavio.app.ezvizview;

import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.fenvavio.app.screen.KeepScreen;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.File;
import java.util.Calendar;

public class EzvizPlaybackView extends FrameLayout implements
        SurfaceHolder.Callback, Handler.Callback,
        LifecycleEventListener {

    private final ThemedReactContext themedReactContext;

    private final SurfaceView surfaceView;

    private EZPlayer mEZPlayer;
    private final Handler mHandler;
    private String verifyCode;
    private String deviceSerial;
    /**
     * Defaults to 1; surfaceCreated skips all player work when it is -1.
     */
    private int channelNo = 1;
    private Calendar startTime;
    private Calendar endTime;
    private String recordId;
    private int index = 0;
    private boolean currentPlay;

    /**
     * Set by releasePlayer and cleared whenever a new player is created; handleMessage checks it
     * before opening sound and starting the progress timer.
     */
    private boolean mPlayerReleased = false;

    /**
     * startPlayback refuses to start in PLAY, START or RESUME. INIT, STOP and PAUSE all allow a
     * fresh start from startTime.
     */
    public final int STATUS_INIT = 1;
    public final int STATUS_START = 2;
    public final int STATUS_PLAY = 3;
    public final int STATUS_STOP = 4;
    public final int STATUS_PAUSE = 5;
    public final int STATUS_RESUME = 6;

    private final String imageFileDir;

    private Runnable mProgressUpdateRunnable = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view; the
     * progress runnable is posted and cancelled here.
     */
    private final Handler mProgressUpdateHandler = new Handler();

    public int mStatus = STATUS_INIT;

    public EzvizPlaybackView(ThemedReactContext context) {
        super(context);
        this.themedReactContext = context;

        // This view is the Handler's callback, so the messages EZPlayer posts through setHandler
        // arrive in handleMessage.
        this.mHandler = new Handler(this);

        this.surfaceView = new SurfaceView(context);
        addView(this.surfaceView);

        this.surfaceView.getHolder().addCallback(this);
        // Ends with a slash so snapshot file names can be appended directly.
        this.imageFileDir = context.getFilesDir().getAbsolutePath() + "/ezviz/";

        // Rounds the corners with a 16-pixel radius; setClipToOutline then clips the video surface
        // to that shape.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setAlpha(0.4f);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 16);
            }
        });
        setClipToOutline(true);

        // Registered here and removed in onHostDestroy, so pause, resume and destroy of the host
        // drive the progress timer and the release of the player.
        context.addLifecycleEventListener(this);
    }

    public void setDeviceSerial(String deviceSerial) {
        // The first serial assignment only stores it and leaves player creation to surfaceCreated.
        // A player is replaced only when a player exists and the serial actually changes.
        if (this.deviceSerial != null) {
            if (this.mEZPlayer != null) {
                if (!this.deviceSerial.equals(deviceSerial)) {
                    this.releasePlayer();
                    this.mPlayerReleased = false;
                    // Uses the new serial parameter, since the field is updated only after this
                    // block. releasePlayer has already set the status to STOP, so startPlayback is
                    // not blocked.
                    this.mEZPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, this.channelNo);
                    if (this.mEZPlayer != null) {
                        this.mEZPlayer.setHandler(this.mHandler);
                        this.mEZPlayer.setSurfaceHold(this.surfaceView.getHolder());
                        this.startPlayback();
                    }
                }
            }
        }
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(int channelNo) {
        if (this.channelNo != channelNo) {
            if (this.mEZPlayer != null) {
                this.releasePlayer();
                this.mPlayerReleased = false;
                // Combines the new channel parameter with the current serial field; the channel
                // field itself is updated below.
                this.mEZPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, channelNo);
                if (this.mEZPlayer != null) {
                    this.mEZPlayer.setHandler(this.mHandler);
                    this.mEZPlayer.setSurfaceHold(this.surfaceView.getHolder());
                    this.startPlayback();
                }
            }
        }
        this.channelNo = channelNo;
    }

    public void setStartTime(String startTime) {
        Calendar startTimeCalendar = Calendar.getInstance();
        // The string is parsed as epoch milliseconds; a null or non-numeric value throws
        // NumberFormatException.
        startTimeCalendar.setTimeInMillis(Long.parseLong(startTime));
        this.startTime = startTimeCalendar;
    }

    public void setEndTime(String endTime) {
        Calendar endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.setTimeInMillis(Long.parseLong(endTime));
        this.endTime = endTimeCalendar;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setAccessToken(String accessToken) {
        // An empty token is ignored. The token goes to the SDK singleton, so it applies to every
        // player rather than to this view alone.
        if (TextUtils.isEmpty(accessToken)) return;
        EZOpenSDK openSDK = EZOpenSDK.getInstance();
        if (null != openSDK) {
            openSDK.setAccessToken(accessToken);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void createPlayer() {

    }

    public void setCurrentPlay(boolean currentPlay) {
        this.currentPlay = currentPlay;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 回放开始播放
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS:
                this.mStatus = this.STATUS_PLAY;
                this.emitEventToJS(
                        Events.EVENT_PLAYBACK_SUCCESS.toString(),
                        null
                );
                // Captures a snapshot of the first frames and reports its path. Only the view
                // marked currentPlay then opens sound and starts the progress timer.
                this.emitImagePathEventToJS(true);

                if (this.currentPlay) {
                    if (this.mEZPlayer != null) {
                        if (!this.mPlayerReleased) {
                            this.mEZPlayer.openSound();
                            this.updatePlaybackProgress();
                        }
                    }
                }
                break;
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                // Stopping first moves the status from START to STOP; without this, a retry
                // through updateVerifyCode would be blocked by startPlayback's guard.
                stopPlayback();
                // 录像回放取流失败
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                WritableMap map = new WritableNativeMap();
                map.putInt("errorCode", errorInfo.errorCode);
                map.putString("description", errorInfo.description);
                // String.valueOf turns a null solution into "null", which is then mapped to an
                // empty string for JS.
                String solution = String.valueOf(errorInfo.sulution);
                map.putString("solution", "null".equals(solution) ? "" : solution);
                map.putInt("index", this.index);
                emitEventToJS(Events.EVENT_PLAYBACK_FAILED.toString(), map);
                // No new capture on failure; this reports an existing snapshot path, or an empty
                // path if there is none.
                emitImagePathEventToJS(false);
                break;
            // 录像文件播放结束
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                // The end of the recording pauses rather than stops, leaving the status at PAUSE.
                this.pausePlayback();
                this.emitEventToJS(Events.EVENT_PLAYBACK_FINISH.toString(), null);
                break;
        }
        return false;
    }

    private void emitImagePathEventToJS(boolean capture) {
        // For example, recordId "r1", serial "S1" and channel 1 give imageFileDir +
        // "r1_S1_1.jpeg"; a null recordId appears in the name as "null".
        String filePath = this.imageFileDir + this.recordId + "_" + this.deviceSerial + "_" + this.channelNo + ".jpeg";
        if (capture && this.mEZPlayer != null) {
            this.mEZPlayer.capturePicture(filePath);
        }
        File file = new File(filePath);
        WritableMap imagePathMap = new WritableNativeMap();
        if (file.exists()) {
            imagePathMap.putString(
                    "imageFilePath",
                    "file://" + filePath
            );
        } else {
            imagePathMap.putString("imageFilePath", "");
        }
        this.emitEventToJS(Events.EVENT_PLAYBACK_IMAGE_PATH.toString(), imagePathMap);
    }

    /**
     * The first call creates the runnable and runs it at once, so progress is emitted immediately;
     * later calls only post it after 1000 ms. The runnable reposts itself every second whether or
     * not it could compute progress, and stops only when removePlaybackProgress cancels it.
     */
    private void updatePlaybackProgress() {
        if (this.mProgressUpdateRunnable == null) {
            this.mProgressUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (EzvizPlaybackView.this.mEZPlayer != null
                            && EzvizPlaybackView.this.mEZPlayer.getOSDTime() != null
                            && EzvizPlaybackView.this.startTime != null
                            && EzvizPlaybackView.this.endTime != null
                    ) {
                        long begin = EzvizPlaybackView.this.startTime.getTimeInMillis();
                        long current = EzvizPlaybackView.this.mEZPlayer.getOSDTime().getTimeInMillis();
                        long end = EzvizPlaybackView.this.endTime.getTimeInMillis();
                        long totalTime = end - begin;
                        long currentTime = current - begin;

                        // For example, a start of 0, an end of 600000 and an OSD time of 150000
                        // give a progress of 0.25. currentTime is sent as the absolute OSD
                        // millisecond value, not as an offset from the start.
                        double progress = (double) currentTime / (double) totalTime;

                        WritableMap progressMap = new WritableNativeMap();
                        progressMap.putDouble("progress", progress);
                        progressMap.putDouble("currentTime", current);
                        EzvizPlaybackView.this.emitEventToJS(Events.EVENT_PLAYBACK_PROGRESS.toString(), progressMap);

                        EzvizPlaybackView.this.mProgressUpdateHandler.postDelayed(
                                EzvizPlaybackView.this.mProgressUpdateRunnable,
                                1000
                        );
                    } else {
                        EzvizPlaybackView.this.mProgressUpdateHandler.postDelayed(
                                EzvizPlaybackView.this.mProgressUpdateRunnable,
                                1000
                        );
                    }
                }
            };
            this.mProgressUpdateRunnable.run();
        } else {
            this.mProgressUpdateHandler.postDelayed(
                    this.mProgressUpdateRunnable,
                    1000
            );
        }
    }

    private void removePlaybackProgress() {
        // Cancels only pending posts; the runnable object is kept and reused by the next
        // updatePlaybackProgress call.
        if (this.mProgressUpdateRunnable != null)
            this.mProgressUpdateHandler.removeCallbacks(this.mProgressUpdateRunnable);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Needs a serial and a channel other than -1. Playback starts only for the currentPlay
        // view or when no snapshot exists yet, so other views with a cached image just report it.
        if (!TextUtils.isEmpty(this.deviceSerial)) {
            if (this.channelNo != -1) {
                String filePath = this.imageFileDir + this.recordId + "_" + this.deviceSerial + "_" + this.channelNo + ".jpeg";
                File image = new File(filePath);
                if (this.currentPlay || !image.exists()) {
                    if (this.mEZPlayer == null) {
                        this.mPlayerReleased = false;
                        this.mEZPlayer = EZOpenSDK.getInstance().createPlayer(this.deviceSerial, this.channelNo);
                        // Creation can return null, in which case nothing else happens for this
                        // surface.
                        if (this.mEZPlayer == null) return;
                        this.mEZPlayer.setHandler(this.mHandler);
                    }
                    this.mEZPlayer.setSurfaceHold(holder);
                    this.startPlayback();
                }
                // The snapshot path is reported whenever the file exists, including after playback
                // has just been started.
                if (image.exists()) {
                    WritableMap imageMap = new WritableNativeMap();
                    imageMap.putString(
                            "imageFilePath",
                            "file://" + filePath
                    );
                    this.emitEventToJS(
                            Events.EVENT_PLAYBACK_IMAGE_PATH.toString(),
                            imageMap
                    );
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.mEZPlayer != null) {
            // Rebinds the player to the holder after size or format changes.
            this.mEZPlayer.setSurfaceHold(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.mEZPlayer != null) {
            // Detaches the surface but keeps the player. surfaceCreated later reattaches it, and
            // its startPlayback call is a no-op while the status is still PLAY.
            this.mEZPlayer.setSurfaceHold(null);
        }
    }

    @Override
    public void onHostResume() {
        // Restarts the progress timer that onHostPause stopped, if it was running.
        if (this.mEZPlayer != null && (this.mStatus == this.STATUS_RESUME || (this.mStatus == this.STATUS_PLAY && this.currentPlay))) {
            // Removing first ensures only one delayed post is pending, so the timer never runs as
            // two interleaved chains.
            this.removePlaybackProgress();
            this.updatePlaybackProgress();
        }
    }

    @Override
    public void onHostPause() {
        // Only the progress timer stops; playback itself continues, and onHostResume restarts it.
        this.removePlaybackProgress();
    }

    @Override
    public void onHostDestroy() {
        // Releases the player before unregistering, so no lifecycle callback reaches a released
        // view.
        this.releasePlayer();
        this.themedReactContext.removeLifecycleEventListener(this);
    }

    public void releasePlayer() {
        // Marks the player released first, so a success message handled during teardown does not
        // open sound. Clearing mHandler's queue afterwards drops SDK messages that were already
        // posted.
        this.mPlayerReleased = true;
        this.removePlaybackProgress();
        this.stopPlayback();
        if (this.mEZPlayer != null) {
            this.mEZPlayer.setHandler(null);
            this.mEZPlayer.release();
            this.mEZPlayer = null;
        }
        this.mHandler.removeCallbacksAndMessages(null);
    }

    public void startPlayback() {
        if (this.mStatus == this.STATUS_PLAY ||
                this.mStatus == this.STATUS_START ||
                this.mStatus == this.STATUS_RESUME
        ) return;
        if (this.mEZPlayer != null) {
            if (!TextUtils.isEmpty(this.verifyCode)) {
                // The verify code is reapplied before every start, so a code set through
                // updateVerifyCode takes effect on the retry.
                this.mEZPlayer.setPlayVerifyCode(this.verifyCode);
            }
            if (this.startTime != null && this.endTime != null) {
                // The status stays START until the success message sets PLAY; both block a second
                // start in the meantime.
                this.mStatus = this.STATUS_START;
                this.mEZPlayer.startPlayback(this.startTime, this.endTime);
                // Only the currentPlay view keeps the screen on; stopPlayback clears it again.
                if (this.currentPlay)
                    KeepScreen.setKeepScreen(this.themedReactContext.getCurrentActivity(), true);
            }
        }
    }

    public void stopPlayback() {
        if (this.mEZPlayer != null) {
            this.removePlaybackProgress();
            this.mStatus = this.STATUS_STOP;
            this.mEZPlayer.stopPlayback();
        }
        // The keep-screen flag is cleared for the currentPlay view even when no player exists.
        if (this.currentPlay)
            KeepScreen.setKeepScreen(this.themedReactContext.getCurrentActivity(), false);
    }

    public void pausePlayback() {
        if (this.mEZPlayer != null) {
            this.removePlaybackProgress();
            this.mStatus = this.STATUS_PAUSE;
            this.mEZPlayer.pausePlayback();
        }
    }

    public void resumePlayback() {
        if (this.mEZPlayer != null) {
            // Restarts the progress timer and sets RESUME, which startPlayback treats like an
            // active playback.
            this.updatePlaybackProgress();
            this.mStatus = this.STATUS_RESUME;
            this.mEZPlayer.resumePlayback();
        }
    }

    public void updateVerifyCode(String verifyCode) {
        // A null or empty code is ignored. startPlayback retries only if the status is not START,
        // PLAY or RESUME.
        if (verifyCode != null && !verifyCode.isEmpty()) {
            this.verifyCode = verifyCode;
            this.startPlayback();
        }
    }

    public void seekPlayback(double percent) {
        if (this.mEZPlayer != null) {
            if (this.startTime != null &&
                    this.endTime != null
            ) {
                this.removePlaybackProgress();
                long begin = this.startTime.getTimeInMillis();
                long end = this.endTime.getTimeInMillis();
                long total = end - begin;
                // Maps a fraction linearly onto the range: a begin of 1000, an end of 5000 and a
                // percent of 0.5 give 3000 ms. The progress timer is removed here and not
                // restarted by this method.
                double currentMillis = begin + total * percent;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis((long) currentMillis);
                this.mEZPlayer.seekPlayback(calendar);
            }
        }
    }

    public void openSound() {
        if (this.mEZPlayer != null) {
            this.mEZPlayer.openSound();
        }
    }

    public void emitEventToJS(String eventName, WritableMap eventData) {
        // A null payload becomes an empty map. The event is addressed to this view's id through
        // RCTEventEmitter.
        if (eventData == null) {
            eventData = Arguments.createMap();
        }
        this.themedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                eventName,
                eventData
        );
    }

}
