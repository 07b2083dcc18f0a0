// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the live player. startPlay answers 0 for a URL it can play (rtmp, http(s) or a local file) and
// -1 for one it cannot. It plays through android.media.MediaPlayer: events 2004 when playing
// begins, 2006 at the end, and -2301 when the stream cannot be had (an error, or no start within
// CONNECT_TIMEOUT_MILLIS); every 2 s while started, the network status with the stream's bitrate
// (0 while nothing plays).
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final long CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final long STATUS_MILLIS = 2_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private MediaPlayer player;
    private int bitrateKbps;
    private boolean playing;
    private final Runnable timeout = () -> fail();
    private final Runnable status = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putInt("VIDEO_BITRATE", playing ? bitrateKbps : 0);
            bundle.putInt("AUDIO_BITRATE", 0);
            bundle.putInt("NET_JITTER", 0);
            if (listener != null) {
                listener.onNetStatus(bundle);
            }
            handler.postDelayed(this, STATUS_MILLIS);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        this.playerView = playerView;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public int startPlay(String url, int type) {
        if (url == null || !(url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://")
                || new java.io.File(url).isFile())) {
            return -1;
        }
        stopPlay(true);
        player = new MediaPlayer();
        player.setOnPreparedListener(prepared -> {
            handler.removeCallbacks(timeout);
            prepared.start();
            playing = true;
            if (playerView != null) {
                playerView.setStream(url);
            }
            event(PLAY_EVT_PLAY_BEGIN);
        });
        player.setOnCompletionListener(completed -> {
            playing = false;
            event(PLAY_EVT_PLAY_END);
        });
        player.setOnErrorListener((failed, what, extra) -> {
            fail();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (java.io.IOException | RuntimeException e) {
            handler.post(this::fail);
        }
        bitrateKbps = bitrate(url);
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MILLIS);
        handler.postDelayed(status, STATUS_MILLIS);
        return 0;
    }

    private static int bitrate(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private void fail() {
        handler.removeCallbacks(timeout);
        playing = false;
        event(PLAY_ERR_NET_DISCONNECT);
    }

    private void event(int event) {
        if (listener != null) {
            listener.onPlayEvent(event, new Bundle());
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(status);
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (clearLastFrame && playerView != null) {
            playerView.setStream(null);
        }
        return 0;
    }
}
