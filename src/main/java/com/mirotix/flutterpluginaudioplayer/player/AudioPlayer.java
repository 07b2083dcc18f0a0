/*
 * Wraps one android.media.MediaPlayer, created lazily and recreated after release, and forwards
 * its lifecycle to a single PlayerListener. load resets the player and starts asynchronous
 * preparation. The prepared flag turns true only in onPrepared, and start, pause and seekTo do
 * nothing until then. MediaPlayer callbacks arrive here and are re-raised to the listener with
 * this object as the player.
 */
package com.mirotix.flutterpluginaudioplayer.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private MediaPlayer mediaPlayer;
    /**
     * Cleared by load, release and onError; read by start, pause and seekTo.
     */
    private boolean prepared;

    /**
     * Creates the MediaPlayer once and registers this for its four callbacks. It is reused across
     * loads until release nulls it.
     */
    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }

    public void load(String path) {
        prepared = false;
        ensurePlayer();
        try {
            // reset returns the player to Idle, so setDataSource is legal even after a previous
            // track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            if(listener != null){
                // This fires right after preparation is scheduled, before it completes;
                // onPrepared follows later.
                listener.onStartPrepared(this);
            }
        } catch (IOException e) {
            // Only IOException is caught; the listener hears of it as an I/O error.
            // IllegalArgumentException, SecurityException and IllegalStateException from
            // setDataSource propagate to the caller.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Returns 0 when no player exists; otherwise the value comes from MediaPlayer unchanged, even
     * before preparation.
     */
    public int getDuration(){
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            if(listener != null){
                listener.onPause(this);
            }
        }
    }

    /**
     * Both steps are no-ops unless prepared.
     */
    public void restart() {
        seekTo(0);
        start();
    }

    /**
     * Nulling the field makes the next load build a fresh MediaPlayer through ensurePlayer.
     */
    public void release() {
        prepared = false;
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if(listener != null){
                listener.onStart(this);
            }
        }
    }

    /**
     * Example: on a prepared player the listener gets onPause, then onStop. While still preparing,
     * pause and seekTo do nothing, but onStop is still sent.
     */
    public void stop() {
        if (mediaPlayer != null) {
            pause();
            seekTo(0);
            if(listener != null){
                listener.onStop(this);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if(listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        prepared = false;
        if(listener != null) {
            listener.onError(this, what, extra);
        }
        // Returning false makes MediaPlayer also call onCompletion. The listener's onError is then
        // followed by its onCompletion, which overwrites the error state.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if(listener != null) {
            listener.onPrepared(this);
        }
    }

    /**
     * Ignored before preparation completes, so a seek requested during loading is lost.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }
    public int getPosition(){
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * One listener at a time; every callback checks it for null.
     */
    private PlayerListener listener;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public interface PlayerListener {
        void onStart(AudioPlayer player);

        void onStartPrepared(AudioPlayer player);

        void onStop(AudioPlayer player);

        void onPause(AudioPlayer player);

        void onBufferingUpdate(AudioPlayer player, int percent);

        void onPrepared(AudioPlayer player);

        void onError(AudioPlayer player, int what, int extra);

        void onCompletion(AudioPlayer player);
    }
}
