// Plain stand-in for GSYVideoPlayer (a player and renderer), playing through android.media.MediaPlayer:
// the listener of the player's state (StandardGSYVideoPlayer.CURRENT_STATE_*), under its shrunk name.
package com.shuyu.gsyvideoplayer.g;

public interface c {
    void a(int state);
}
