/*
 * Holds the process-wide player state and relays AudioPlayer events to Dart over one
 * MethodChannel. play builds an AudioPlayer and its listener on first use, then loads each new
 * path. Listener callbacks set state, send an event of the same name, and start or stop a
 * ProgressTimer. While state is STATE_STARTED, each tick adds one to progress and sends it as
 * "progress".
 */
package com.mirotix.flutterpluginaudioplayer.player;

import io.flutter.plugin.common.MethodChannel;

public class PlayerController {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;
    /**
     * Written only by the listener callbacks in play; the timer reads it to decide whether to send
     * a tick.
     */
    protected int state = STATE_IDLE;
    private static PlayerController instance;


    /**
     * Handed to ProgressTimer.setInterval each time the timer starts.
     */
    private long progressInterval = 1000;

    /**
     * Counts ticks since the last reset, not a playback position. For example, after a start and
     * three ticks, Dart receives 1, 2 and 3.
     */
    private int progress;

    private AudioPlayer player;


    private ProgressTimer progressTimer;

    private void startProgressTimer() {
        if (progressTimer == null) {
            // Built once and reused; release nulls it so the next start creates a new one.
            progressTimer = new ProgressTimer(this) {
                @Override
                public void onTick() {
                    if (state != STATE_STARTED) {
                        return;
                    }
                    PlayerController.this.progress += 1;
                    channel.invokeMethod("progress", PlayerController.this.progress);
                }
            };
        }
        progressTimer.setInterval(progressInterval);
        progressTimer.start();
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
    public void release() {
        if (player != null) {
            player.release();
        }
        stopProgressTimer();
        progressTimer = null;
    }

    MethodChannel channel;

    public PlayerController(MethodChannel channel) {
        this.channel = channel;
    }

    void resetProgress() {
        progress = 0;
    }

    /**
     * Only the first call's channel is used; later arguments are ignored.
     */
    public static PlayerController getInstance(MethodChannel channel) {
        if (instance == null) {
            instance = new PlayerController(channel);
        }
        return instance;
    }
    public void play(String path) {
        // After release the AudioPlayer object stays, and its next load creates a new MediaPlayer.
        if (player == null) {
            player = new AudioPlayer();
            player.setListener(new AudioPlayer.PlayerListener() {
                @Override
                public void onError(AudioPlayer player, int what, int extra) {
                    state = STATE_ERROR;
                    // The extra code is sent as a decimal string; a failed load sends
                    // MediaPlayer.MEDIA_ERROR_IO this way.
                    channel.invokeMethod("onError", "" + extra);
                    stopProgressTimer();
                    resetProgress();
                }

                @Override
                public void onStop(AudioPlayer player) {
                    state = STATE_STOPPED;
                    channel.invokeMethod("onStop", "");
                    stopProgressTimer();
                }

                @Override
                public void onStartPrepared(AudioPlayer player) {
                    // Set when preparation is only scheduled; onPrepared below leaves state
                    // unchanged.
                    state = STATE_PREPARED;
                    channel.invokeMethod("onStartPrepared", "");
                }

                @Override
                public void onStart(AudioPlayer player) {
                    state = STATE_STARTED;
                    channel.invokeMethod("onStart", "");
                    // Every start resets progress, so resuming after a pause counts from 1 again.
                    resetProgress();
                    startProgressTimer();
                }

                @Override
                public void onPrepared(AudioPlayer player) {
                    // Sends MediaPlayer's duration in milliseconds.
                    channel.invokeMethod("onPrepared", player.getDuration());
                }

                @Override
                public void onPause(AudioPlayer player) {
                    state = STATE_PAUSED;
                    channel.invokeMethod("onPause", "");
                    stopProgressTimer();
                }

                @Override
                public void onCompletion(AudioPlayer player) {
                    state = STATE_COMPLETED;
                    channel.invokeMethod("onCompletion", "");
                    stopProgressTimer();
                    resetProgress();
                }

                @Override
                public void onBufferingUpdate(AudioPlayer player, int percent) {

                }
            });
        }
        player.load(path);
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }
}
