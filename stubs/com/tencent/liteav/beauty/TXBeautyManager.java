// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the beauty filter's levels, kept as set (this stand-in renders no picture to filter).
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private float beautyLevel;
    private float whitenessLevel;

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }
}
