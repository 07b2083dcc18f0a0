package com.mirotix.example;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's recorder: starting creates the output file, and, as on a device, stopping before
 * any audio came in fails; an MPEG-4 recording stops as an MP4 whose header gives the length
 * recorded (and the video's size).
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
        long recorded = startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
        startedAt = -1;
        if (recorded == 0) {
            throw new RuntimeException("stop failed: no audio was recorded");
        }
        super.stop();
        if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outputPath))) {
                writeMp4(out, recorded, getVideoWidth(), getVideoHeight());
            } catch (IOException e) {
                throw new IllegalStateException("stop failed", e);
            }
        }
    }

    /** An MP4 of a header only: ftyp, and moov with the length (in ms) and a video track's size. */
    private static void writeMp4(DataOutputStream out, long millis, int width, int height) throws IOException {
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        int track = width > 0 ? 8 + 8 + 84 : 0;
        out.writeInt(8 + 8 + 100 + track);
        out.writeBytes("moov");
        out.writeInt(8 + 100);
        out.writeBytes("mvhd");
        out.writeInt(0); // version, flags
        out.writeLong(0); // creation, modification
        out.writeInt(1000); // timescale
        out.writeInt((int) millis);
        out.write(new byte[100 - 20]);
        if (width > 0) {
            out.writeInt(8 + 8 + 84);
            out.writeBytes("trak");
            out.writeInt(8 + 84);
            out.writeBytes("tkhd");
            out.write(new byte[76]);
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
    }
}
