// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the local user's side of a room: entering and leaving, the camera preview, the microphone, and
// the remote streams rendered into views.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    /** The error onEnterRoom reports for missing room parameters. */
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    volatile TRTCCloudListener listener;
    volatile TRTCRoom room;
    String userId;
    private TXCloudVideoView localView;
    private boolean localAudio;
    private boolean localAudioMuted;
    private int audioRoute;
    private TRTCCloudDef.TRTCVideoEncParam encoderParam;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.listener = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long started = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId <= 0 || TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
            main.post(() -> {
                if (listener != null) {
                    listener.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
                }
            });
            return;
        }
        exitRoom();
        userId = params.userId;
        room = TRTCRoom.get(params.roomId);
        main.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - started));
            }
        });
        room.join(this);
    }

    public void exitRoom() {
        TRTCRoom current = room;
        if (current == null) {
            return;
        }
        current.part(this);
        room = null;
        for (TXCloudVideoView view : remoteViews.values()) {
            view.setStream(null);
        }
        remoteViews.clear();
        main.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    /**
     * Kept but never applied in this stub, since nothing is encoded; TRTC applies it to the video
     * it sends.
     */
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encoderParam = param;
    }

    /**
     * Shows a text label on a colour instead of opening the camera, unlike TRTC, which renders the
     * camera's picture into the view.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        stopLocalPreview();
        localView = view;
        view.setStream((userId == null ? "local" : userId) + (frontCamera ? " (front)" : " (back)"));
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setStream(null);
            localView = null;
        }
    }

    /**
     * Only records a flag in this stub; TRTC starts capturing from the microphone.
     */
    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void startRemoteView(String remoteUserId, int streamType, TXCloudVideoView view) {
        remoteViews.put(remoteUserId + "#" + streamType, view);
        refreshRemoteViews();
    }

    public void stopRemoteView(String remoteUserId, int streamType) {
        TXCloudVideoView view = remoteViews.remove(remoteUserId + "#" + streamType);
        if (view != null) {
            view.setStream(null);
        }
    }

    /**
     * Ignores both arguments in this stub, unlike TRTC, which sets how loud that remote user is
     * played.
     */
    public void setRemoteAudioVolume(String remoteUserId, int volume) {
    }

    /** Shows in each remote view the stream its participant publishes now, if any. */
    void refreshRemoteViews() {
        TRTCRoom current = room;
        for (Map.Entry<String, TXCloudVideoView> entry : remoteViews.entrySet()) {
            String[] key = entry.getKey().split("#");
            int streamType = Integer.parseInt(key[1]);
            boolean on = current != null && current.publishes(key[0], streamType);
            entry.getValue().setStream(on ? key[0] + (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? " (screen)" : "") : null);
        }
    }
}
