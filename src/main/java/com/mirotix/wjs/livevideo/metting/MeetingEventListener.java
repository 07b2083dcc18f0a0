/*
 * Declares the events a meeting client receives: errors, remote users entering and leaving, their
 * audio, video and sub-stream availability, connection quality, user info updates and screen
 * capture state. An implementation is registered through MeetingManager.setEventListener.
 */
package com.mirotix.wjs.livevideo.metting;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

public interface MeetingEventListener {
    void onError(int errorCode, String errMsg);

    void onRemoteStreamType(String userId, int streamType);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVideoAvailable(String userId, boolean available);


    void onUserEnter(String userId);

    void onUserExit(String userId);

    void onUserLeave(String userId);

    void onUserSubStreamAvailable(String userId, boolean available);

    /**
     * The first argument is a single quality value and the list holds one entry per remote stream.
     */
    void onQualityUpdate(TRTCCloudDef.TRTCQuality trtcQuality, List<TRTCCloudDef.TRTCQuality> remoteArray);

    void onUserJoined(String userId, String token, MeetingModel.UserInfo remoteUser);

    void onUserInfoUpdate(String userId, MeetingModel.UserInfo info);

    void onScreenCaptureStarted();

    void onScreenCaptureStopped(int error);

    void onScreenCapturePaused();

    void onScreenCaptureResumed();
}
