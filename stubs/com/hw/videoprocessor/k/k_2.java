// Plain stand-in for VideoProcessor (a video transcoder), under its shrunk names: the progress
// listener, told the share done from 0 to 1.
package com.hw.videoprocessor.k;

public interface k_2 {
    void a(float progress);
}
