// Plain stand-in for GSYVideoPlayer (a player and renderer), playing through android.media.MediaPlayer:
// the player's event callbacks, under their shrunk name; each does nothing unless overridden.
package com.shuyu.gsyvideoplayer.g;

public class b {
    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }

    public void onClickSeekbar(String url, Object... objects) {
    }

    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }
}
