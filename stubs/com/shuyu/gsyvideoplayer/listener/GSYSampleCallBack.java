// Plain stand-in for GSYVideoPlayer (a player and renderer), playing through android.media.MediaPlayer:
// the sample callback, doing nothing unless overridden.
package com.shuyu.gsyvideoplayer.listener;

import com.shuyu.gsyvideoplayer.g.b;

public class GSYSampleCallBack extends b {
}
