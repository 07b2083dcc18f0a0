package com.mirotix.wjs.livevideo.metting;

import android.content.Context;
import android.os.Handler;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.mirotix.wjs.livevideo.metting.impl.MeetingManagerImpl;

/**
 * Abstract facade over the meeting and live video SDK. All instances come from
 * MeetingManagerImpl's shared instance.
 */
public abstract class MeetingManager {
    public static final String BASE_URL = "http://76866.liveplay.example/live/";

    /**
     * The class-level lock serializes concurrent first calls to getInstance.
     */
    public synchronized static MeetingManager getInstance(Context context) {
        return MeetingManagerImpl.sharedInstance(context);
    }

    /**
     * Delegates to MeetingManagerImpl.destroySharedInstance to release the shared instance.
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

    public abstract void muteLocalVideo(boolean mute);

    public abstract void stopLocalAudio();

    public abstract void pauseLocalVideo();

    public abstract void stopLocalPreview();

    public abstract void muteRemoteVideo(String userId, boolean mute);

    public abstract void setRemoteVolume(String userId, int volume);

    public abstract void enableMic(boolean enable);

    public abstract void startLocalView(boolean beautyEnable, TXCloudVideoView txCloudVideoView);

    /**
     * Outcomes of the remote view calls arrive through ResultListener.onResult as a code and
     * message.
     */
    public abstract void startRemoteView(String userId, TXCloudVideoView txCloudVideoView, MeetingCallbacks.ResultListener resultListener);

    public abstract void stopRemoteView(String userId, MeetingCallbacks.ResultListener resultListener);

    public abstract void setEventListener(MeetingEventListener meetingEventListener);

    /**
     * The room id is passed in as an int here, while getRoomId returns it as a String.
     */
    public abstract void connectRoom(int roomId, String userId, String userSig);

    public abstract void exitRoom();

    public abstract void setErrorListener(MeetingCallbacks.ResultListener resultListener);

    public abstract void setNetworkQos(TRTCCloudDef.TRTCNetworkQosParam trtcNetworkQosParam);

    /**
     * The beauty, audio and mirror settings below each take a single int passed on to the
     * implementation.
     */
    public abstract void setBeautyLevel(int level);
    public abstract void setBeautyStyle(int style);
    public abstract void setWhiteness(int level);
    public abstract void setSmoothness(int level);
    public abstract void setRuddy(int level);
    public abstract void setFilterStrength(int level);
    public abstract void setLocalMirror(int level);
    public abstract void setAudioQuality(int level);

    public abstract void startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params);
    public abstract void setRemoteStreamType(String userID, int streamType);
    /**
     * Role switches, bitrate changes and playback report their outcome through the given
     * ResultListener.
     */
    public abstract void switchRole(int role, MeetingCallbacks.ResultListener resultListener);

    public abstract void startScreenShare(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams);
    public abstract void stopScreenShare();
    public abstract void stopRecording();

    public abstract void setVideoBitrate(int bitrate, MeetingCallbacks.ResultListener resultListener);
    public abstract void startPlayback(int recordId, MeetingCallbacks.ResultListener resultListener);

}
