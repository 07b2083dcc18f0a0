/*
 * Abstract facade over a real-time meeting built on TRTC SDK types. It covers camera, microphone
 * and speaker control, local and remote video views, beauty and encoding settings, screen sharing,
 * audio recording and room entry and exit. Callers get one shared instance through getInstance,
 * which delegates to MeetingManagerImpl, and release it with destroy. Per-call outcomes come back
 * through MeetingCallbacks listeners, while ongoing room events go to the MeetingEventListener
 * given to setEventListener.
 */
package com.mirotix.wjs.livevideo.metting;

import android.content.Context;
import android.os.Handler;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.mirotix.wjs.livevideo.metting.impl.MeetingManagerImpl;

public abstract class MeetingManager {
    public static final String BASE_URL = "http://76866.liveplay.example/live/";

    /**
     * Synchronized on the MeetingManager class, so concurrent first calls are serialized before
     * reaching MeetingManagerImpl.sharedInstance. The returned object is the implementation's
     * shared instance.
     */
    public synchronized static MeetingManager getInstance(Context context) {
        return MeetingManagerImpl.sharedInstance(context);
    }

    /**
     * Not synchronized, unlike getInstance. Call it only once callers are done with the instance.
     */
    public static void destroy() {
        MeetingManagerImpl.destroySharedInstance();
    }

    public abstract void setHandler(Handler handler);

    public abstract TXBeautyManager getBeautyManager();

    public abstract void enableCamera(boolean enable);

    public abstract void switchCamera();

    public abstract String getRoomId();

    public abstract void muteLocalAudio(boolean mute);

    public abstract void muteRemoteAudio(String userId, boolean mute);

    public abstract void enableSpeaker(boolean enable);

    public abstract void setFrontCamera(boolean front);

    public abstract void startLocalAudio();

    public abstract void pauseLocalVideo();

    public abstract void stopLocalPreview();

    public abstract void muteRemoteVideo(String userId, boolean mute);

    public abstract void setRemoteVolume(String userId, int volume);

    public abstract void enableMic(boolean enable);

    /**
     * The beauty flag and the target view are both handed to the implementation in a single call.
     */
    public abstract void startLocalView(boolean beautyEnable, TXCloudVideoView txCloudVideoView);

    /**
     * Binds the remote user's video to the given view. The outcome is reported through the
     * listener rather than returned.
     */
    public abstract void startRemoteView(String userId, TXCloudVideoView txCloudVideoView, MeetingCallbacks.ResultListener resultListener);

    /**
     * Takes the same userId that was given to startRemoteView, and reports its outcome through the
     * listener.
     */
    public abstract void stopRemoteView(String userId, MeetingCallbacks.ResultListener resultListener);

    /**
     * Room-wide events such as users joining or leaving, media availability changes and screen
     * capture state are delivered to this listener.
     */
    public abstract void setEventListener(MeetingEventListener meetingEventListener);

    /**
     * Takes the app id and the user's credentials that enterRoom joins with.
     */
    public abstract void connectRoom(int sdkAppId, String userId, String userSig);

    public abstract void exitRoom();

    /**
     * Abandons a room entry that is still in progress, and reports through the listener.
     */
    public abstract void cancelEnterRoom(MeetingCallbacks.ResultListener resultListener);

    public abstract void setNetworkQos(TRTCCloudDef.TRTCNetworkQosParam trtcNetworkQosParam);

    /**
     * The beauty, video and audio settings below each take a single int passed on to the
     * implementation.
     */
    public abstract void setBeautyLevel(int level);
    public abstract void setVideoFps(int fps);
    public abstract void setWhiteness(int level);
    public abstract void setSmoothness(int level);
    public abstract void setVideoBitrate(int bitrate);
    public abstract void setVideoResolution(int resolution);
    public abstract void setAudioQuality(int level);

    public abstract void startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params);
    /**
     * Takes a user id and a stream type code. MeetingEventListener.onRemoteStreamType carries the
     * same pair.
     */
    public abstract void setRemoteStreamType(String userID, int streamType);

    /**
     * Takes both encoder settings and share settings. MeetingEventListener has matching screen
     * capture started, paused, resumed and stopped callbacks.
     */
    public abstract void startScreenShare(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams);
    public abstract void stopLocalAudio();
    public abstract void stopRecording();

    /**
     * Joins the room; the outcome arrives through the given ResultListener.
     */
    public abstract void enterRoom(int roomId, MeetingCallbacks.ResultListener resultListener);

}
