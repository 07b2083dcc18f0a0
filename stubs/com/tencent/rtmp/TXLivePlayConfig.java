// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the live player's settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime) {
        this.autoAdjustCacheTime = autoAdjustCacheTime;
    }
}
