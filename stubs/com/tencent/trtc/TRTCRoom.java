// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the rooms, in process. The local TRTCCloud enters one as its user; other participants enter,
// publish their camera, screen or microphone, and leave through this class, and the network's
// quality and failures are reported through it; the local user hears of each on the main thread.
package com.tencent.trtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class TRTCRoom {
    private static final Map<Integer, TRTCRoom> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Per participant: camera, screen, microphone. */
    private final Map<String, boolean[]> others = new LinkedHashMap<>();
    private TRTCCloud local;

    public static synchronized TRTCRoom get(int roomId) {
        return ROOMS.computeIfAbsent(roomId, id -> new TRTCRoom());
    }

    public synchronized void enter(String userId) {
        if (others.put(userId, new boolean[3]) == null) {
            tell(listener -> listener.onRemoteUserEnterRoom(userId));
        }
    }

    public synchronized void leave(String userId) {
        if (others.remove(userId) != null) {
            tell(listener -> listener.onRemoteUserLeaveRoom(userId, 0));
            refresh();
        }
    }

    public synchronized void publishVideo(String userId, boolean on) {
        publish(userId, 0, on, listener -> listener.onUserVideoAvailable(userId, on));
    }

    public synchronized void publishScreen(String userId, boolean on) {
        publish(userId, 1, on, listener -> listener.onUserSubStreamAvailable(userId, on));
    }

    public synchronized void publishAudio(String userId, boolean on) {
        publish(userId, 2, on, listener -> listener.onUserAudioAvailable(userId, on));
    }

    private void publish(String userId, int stream, boolean on, Consumer<TRTCCloudListener> event) {
        boolean[] streams = others.get(userId);
        if (streams != null && streams[stream] != on) {
            streams[stream] = on;
            tell(event);
            refresh();
        }
    }

    /** The local user's network quality, 1 (excellent) to 6 (down). */
    public synchronized void reportQuality(int quality) {
        TRTCCloudDef.TRTCQuality localQuality = new TRTCCloudDef.TRTCQuality();
        localQuality.quality = quality;
        tell(listener -> {
            localQuality.userId = local == null ? null : local.userId;
            listener.onNetworkQuality(localQuality, new ArrayList<>());
        });
    }

    /** The network fails the local user with an error. */
    public synchronized void fail(int code, String message) {
        tell(listener -> listener.onError(code, message, null));
    }

    synchronized void join(TRTCCloud cloud) {
        local = cloud;
        for (Map.Entry<String, boolean[]> entry : others.entrySet()) {
            String userId = entry.getKey();
            boolean[] streams = entry.getValue();
            tell(listener -> listener.onRemoteUserEnterRoom(userId));
            if (streams[0]) {
                tell(listener -> listener.onUserVideoAvailable(userId, true));
            }
            if (streams[1]) {
                tell(listener -> listener.onUserSubStreamAvailable(userId, true));
            }
            if (streams[2]) {
                tell(listener -> listener.onUserAudioAvailable(userId, true));
            }
        }
    }

    synchronized void part(TRTCCloud cloud) {
        if (local == cloud) {
            local = null;
        }
    }

    /** Whether a participant publishes a stream: TRTC_VIDEO_STREAM_TYPE_BIG or _SUB. */
    synchronized boolean publishes(String userId, int streamType) {
        boolean[] streams = others.get(userId);
        return streams != null && streams[streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? 1 : 0];
    }

    private void refresh() {
        TRTCCloud cloud = local;
        if (cloud != null) {
            MAIN.post(cloud::refreshRemoteViews);
        }
    }

    private void tell(Consumer<TRTCCloudListener> event) {
        TRTCCloud cloud = local;
        if (cloud != null) {
            MAIN.post(() -> {
                TRTCCloudListener listener = cloud.listener;
                if (listener != null && cloud.room == this) {
                    event.accept(listener);
                }
            });
        }
    }
}
