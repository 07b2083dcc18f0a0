// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the live player's events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
