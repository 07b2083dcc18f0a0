/*
 * Adapts the meeting interface to the shared TRTCCloud: one listener, set in the constructor,
 * turns the SDK's callbacks into calls on the event listener and answers the pending join. Encoder
 * settings, audio quality and camera facing sit in fields and reach the SDK only at the next
 * startLocalView, startLocalAudio or preview restart, so setters belong before those calls.
 * connectRoom only stores credentials that enterRoom reads later, so it must come first. Meeting
 * user ids ending in sub are split by userOf and streamOf into the SDK user and its sub stream.
 */
package com.mirotix.wjs.livevideo.metting.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mirotix.wjs.livevideo.metting.MeetingCallbacks;
import com.mirotix.wjs.livevideo.metting.MeetingEventListener;
import com.mirotix.wjs.livevideo.metting.MeetingManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * The meeting over TRTC: connectRoom takes the app id and the user's credentials, enterRoom joins
 * the room and reports code 0 once joined; exitRoom and cancelEnterRoom leave, joined or not;
 * enableSpeaker chooses the speaker or the earpiece.
 */
public class MeetingManagerImpl extends MeetingManager {
    /**
     * The one instance sharedInstance builds; destroySharedInstance clears it so the next call
     * builds afresh.
     */
    private static MeetingManagerImpl instance;

    private final TRTCCloud trtcCloud;
    /**
     * Filled by setVideoFps, setVideoBitrate and setVideoResolution, and sent to the SDK only in
     * startLocalView.
     */
    private final TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private MeetingEventListener eventListener;
    /**
     * Set by enterRoom and cleared when onEnterRoom reports or cancelEnterRoom runs, so each join
     * is answered once at most.
     */
    private MeetingCallbacks.ResultListener joinListener;
    private Handler handler;
    /**
     * sdkAppId, userId and userSig come from connectRoom; before it they are 0 and null.
     */
    private int sdkAppId;
    private String userId;
    private String userSig;
    private int roomId;
    /**
     * Read by startLocalAudio; setAudioQuality changes only what the next start uses.
     */
    private int audioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
    private boolean frontCamera = true;
    /**
     * The view of the running local preview, or null; enableCamera and setFrontCamera restart the
     * preview only while it is set.
     */
    private TXCloudVideoView localView;
    private TRTCCloudDef.TRTCNetworkQosParam networkQosParam;
    private TRTCCloudDef.TRTCAudioRecordingParams recordingParams;

    private MeetingManagerImpl(Context context) {
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                // The listener is taken and cleared before it is called, so a join is answered
                // once even if the listener starts another.
                MeetingCallbacks.ResultListener listener = joinListener;
                joinListener = null;
                if (listener != null) {
                    // A positive result counts as joined and becomes code 0 with an empty message;
                    // anything else passes its value on with a fixed message, so -1 reaches the
                    // listener as -1.
                    listener.onResult(result > 0 ? 0 : (int) result, result > 0 ? "" : "enter room failed");
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String remoteUserId) {
                // Each SDK callback here is dropped while no event listener is set; nothing is
                // kept for later.
                if (eventListener != null) {
                    eventListener.onUserEnter(remoteUserId);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String remoteUserId, int reason) {
                // The leave reason is not passed on.
                if (eventListener != null) {
                    eventListener.onUserExit(remoteUserId);
                }
            }

            @Override
            public void onUserVideoAvailable(String remoteUserId, boolean available) {
                if (eventListener != null) {
                    eventListener.onUserVideoAvailable(remoteUserId, available);
                }
            }

            @Override
            public void onUserSubStreamAvailable(String remoteUserId, boolean available) {
                if (eventListener != null) {
                    eventListener.onUserSubStreamAvailable(remoteUserId, available);
                }
            }

            @Override
            public void onUserAudioAvailable(String remoteUserId, boolean available) {
                if (eventListener != null) {
                    eventListener.onUserAudioAvailable(remoteUserId, available);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                if (eventListener != null) {
                    eventListener.onError(errCode, errMsg);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                if (eventListener != null) {
                    eventListener.onQualityUpdate(localQuality, remoteQuality);
                }
            }
        });
    }

    /**
     * The context matters only on the first call; later calls get the existing instance whatever
     * context they pass.
     */
    public static synchronized MeetingManager sharedInstance(Context context) {
        if (instance == null) {
            instance = new MeetingManagerImpl(context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            // Detaches the listener before destroying the shared SDK object; nulling instance lets
            // the next sharedInstance build a new one with its own listener.
            instance.trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
            instance = null;
        }
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return trtcCloud.getBeautyManager();
    }

    @Override
    public void enableCamera(boolean enable) {
        // Turning the camera on needs the view given to startLocalView; with none, true does
        // nothing.
        if (enable && localView != null) {
            trtcCloud.startLocalPreview(frontCamera, localView);
        } else if (!enable) {
            trtcCloud.stopLocalPreview();
        }
    }

    @Override
    public void switchCamera() {
        // Flips the facing, and setFrontCamera restarts any running preview with it.
        setFrontCamera(!frontCamera);
    }

    @Override
    public String getRoomId() {
        // Before the first enterRoom this is "0".
        return String.valueOf(roomId);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        trtcCloud.muteLocalAudio(mute);
    }

    @Override
    public void muteRemoteAudio(String remoteUserId, boolean mute) {
        // Muting sets the volume to 0 and unmuting to 100, so a level set by setRemoteVolume is
        // not restored; the id goes to the SDK as is, with no sub stripped.
        trtcCloud.setRemoteAudioVolume(remoteUserId, mute ? 0 : 100);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        trtcCloud.setAudioRoute(enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    /** Turns to the front camera (true) or the back one, keeping the preview. */
    @Override
    public void setFrontCamera(boolean front) {
        frontCamera = front;
        if (localView != null) {
            // The preview is started again on the same view with the new facing.
            trtcCloud.startLocalPreview(frontCamera, localView);
        }
    }

    @Override
    public void startLocalAudio() {
        trtcCloud.startLocalAudio(audioQuality);
    }

    @Override
    public void pauseLocalVideo() {
        trtcCloud.stopLocalPreview();
        // With the view cleared, enableCamera(true) and camera switches do nothing until
        // startLocalView gives a view again.
        localView = null;
    }

    @Override
    public void stopLocalPreview() {
        pauseLocalVideo();
    }

    @Override
    public void muteRemoteVideo(String remoteUserId, boolean mute) {
        // Only muting acts, stopping the user's main stream; false leaves the view as it is.
        if (mute) {
            trtcCloud.stopRemoteView(remoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    @Override
    public void setRemoteVolume(String meetingUserId, int volume) {
        // A sub id sets the volume of the user it belongs to.
        trtcCloud.setRemoteAudioVolume(userOf(meetingUserId), volume);
    }

    @Override
    public void enableMic(boolean enable) {
        trtcCloud.muteLocalAudio(!enable);
    }

    @Override
    public void startLocalView(boolean beautyEnable, TXCloudVideoView txCloudVideoView) {
        localView = txCloudVideoView;
        // The encoder settings gathered by the setters go to the SDK here, before the preview
        // starts.
        trtcCloud.setVideoEncoderParam(encParam);
        trtcCloud.startLocalPreview(frontCamera, txCloudVideoView);
    }

    /** A meeting user id ending with "sub" is that user's screen share. */
    @Override
    public void startRemoteView(String meetingUserId, TXCloudVideoView txCloudVideoView, MeetingCallbacks.ResultListener resultListener) {
        // For "u7sub" this starts u7's sub stream, for "u7" the main stream; resultListener hears
        // 0 at once, not when video arrives.
        trtcCloud.startRemoteView(userOf(meetingUserId), streamOf(meetingUserId), txCloudVideoView);
        if (resultListener != null) {
            resultListener.onResult(0, "");
        }
    }

    @Override
    public void stopRemoteView(String meetingUserId, MeetingCallbacks.ResultListener resultListener) {
        trtcCloud.stopRemoteView(userOf(meetingUserId), streamOf(meetingUserId));
        if (resultListener != null) {
            resultListener.onResult(0, "");
        }
    }

    private static String userOf(String meetingUserId) {
        // Drops the three letters of sub, so "u7sub" becomes "u7"; an id of just "sub" becomes
        // empty.
        return meetingUserId.endsWith("sub") ? meetingUserId.substring(0, meetingUserId.length() - 3) : meetingUserId;
    }

    private static int streamOf(String meetingUserId) {
        return meetingUserId.endsWith("sub") ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
    }

    @Override
    public void setEventListener(MeetingEventListener meetingEventListener) {
        this.eventListener = meetingEventListener;
    }

    @Override
    public void connectRoom(int appId, String userId, String userSig) {
        // Only stores; nothing reaches the SDK until enterRoom.
        this.sdkAppId = appId;
        this.userId = userId;
        this.userSig = userSig;
    }

    @Override
    public void exitRoom() {
        trtcCloud.exitRoom();
    }

    /** Leaves the room before having joined it, dropping a join still pending. */
    @Override
    public void cancelEnterRoom(MeetingCallbacks.ResultListener resultListener) {
        // Cleared first, so a later onEnterRoom finds no listener and stays silent.
        joinListener = null;
        trtcCloud.exitRoom();
    }

    @Override
    public void setNetworkQos(TRTCCloudDef.TRTCNetworkQosParam trtcNetworkQosParam) {
        this.networkQosParam = trtcNetworkQosParam;
    }

    @Override
    public void setBeautyLevel(int level) {
        trtcCloud.getBeautyManager().setBeautyLevel(level);
    }

    /** The push's frame rate. */
    @Override
    public void setVideoFps(int fps) {
        // Stored only; reaches the SDK at the next startLocalView.
        encParam.videoFps = fps;
    }

    @Override
    public void setWhiteness(int level) {
        trtcCloud.getBeautyManager().setWhitenessLevel(level);
    }

    @Override
    public void setSmoothness(int level) {
        trtcCloud.getBeautyManager().setBeautyLevel(level);
    }

    /** The push's bitrate. */
    @Override
    public void setVideoBitrate(int bitrate) {
        encParam.videoBitrate = bitrate;
    }

    /** The push's resolution. */
    @Override
    public void setVideoResolution(int resolution) {
        encParam.videoResolution = resolution;
    }

    /** The push's audio quality. */
    @Override
    public void setAudioQuality(int level) {
        // Stored only; used by the next startLocalAudio.
        audioQuality = level;
    }

    @Override
    public void startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        recordingParams = params;
    }

    @Override
    public void setRemoteStreamType(String remoteUserId, int streamType) {
    }

    @Override
    public void startScreenShare(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams) {
    }

    @Override
    public void stopLocalAudio() {
        trtcCloud.stopLocalAudio();
    }

    @Override
    public void stopRecording() {
        recordingParams = null;
    }

    /** Joins the room with the connected credentials; the listener hears 0 once joined. */
    @Override
    public void enterRoom(int roomId, MeetingCallbacks.ResultListener resultListener) {
        this.roomId = roomId;
        // Replaces any pending listener, so only the newest join hears onEnterRoom.
        joinListener = resultListener;
        trtcCloud.enterRoom(new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", ""),
                TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }
}
