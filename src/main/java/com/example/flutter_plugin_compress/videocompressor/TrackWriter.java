package com.example.flutter_plugin_compress.videocompressor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * One track of the output: its format and the table of the samples written to it, in order (their
 * presentation times, sizes and whether each is a key frame).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TrackWriter {
    private final int index;
    private final MediaFormat format;
    private final boolean audio;
    private final List<long[]> samples = new ArrayList<>();

    public TrackWriter(int index, MediaFormat format, boolean audio) {
        this.index = index;
        this.format = format;
        this.audio = audio;
    }

    /** Adds a sample: {presentation time in ns, size in bytes, 1 for a key frame else 0}. */
    public void writeSample(long presentationTimeNs, MediaCodec.BufferInfo info) throws Exception {
        if (info.size <= 0) {
            return;
        }
        boolean keyFrame = audio || (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        samples.add(new long[]{presentationTimeNs, info.size, keyFrame ? 1 : 0});
    }
}
