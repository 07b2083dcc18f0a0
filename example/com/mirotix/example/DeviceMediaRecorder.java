package com.mirotix.example;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * The device's recorder: starting creates the output file, and, as on a device, stopping before
 * any audio came in fails.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    private String outputPath;
    private long startedAt = -1;

    @Implementation
    @Override
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        outputPath = path;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        try {
            new File(outputPath).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("start failed", e);
        }
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        boolean noAudio = startedAt < 0 || SystemClock.uptimeMillis() == startedAt;
        startedAt = -1;
        if (noAudio) {
            throw new RuntimeException("stop failed: no audio was recorded");
        }
        super.stop();
    }
}
