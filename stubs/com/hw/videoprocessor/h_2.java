// Plain stand-in for VideoProcessor (a video transcoder), under its shrunk names. This host has no
// video codecs, so processing writes the output file from the input as it is, in parts, reporting
// the share done to the listener; the size and bitrate asked for are kept, not applied.
package com.hw.videoprocessor;

import android.content.Context;
import android.util.Log;

import com.hw.videoprocessor.k.k_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h_2 {
    /** The processing of a video in this context. */
    public static d_2 a(Context context) {
        return new d_2();
    }

    public static class d_2 {
        private static final int PARTS = 4;
        private String input;
        private String output;
        private int width;
        private int height;
        private int bitrate;
        private k_2 listener;

        /** The input file. */
        public d_2 a(String input) {
            this.input = input;
            return this;
        }

        /** The output file. */
        public d_2 b(String output) {
            this.output = output;
            return this;
        }

        public d_2 f(int width) {
            this.width = width;
            return this;
        }

        public d_2 e(int height) {
            this.height = height;
            return this;
        }

        /** The bitrate, in bits per second. */
        public d_2 a(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public d_2 a(k_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Processes the video, returning when the output is written. */
        public void a() throws IOException {
            Log.i("VideoProcessor", input + " to " + output + ": " + width + "x" + height + " at " + bitrate + " bps");
            File source = new File(input);
            File target = new File(output);
            target.getParentFile().mkdirs();
            long size = source.length();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] part = new byte[(int) Math.max(1, (size + PARTS - 1) / PARTS)];
                for (int done = 1; done <= PARTS; done++) {
                    int read = in.read(part);
                    if (read > 0) {
                        out.write(part, 0, read);
                    }
                    if (listener != null) {
                        listener.a(done / (float) PARTS);
                    }
                }
            }
        }
    }
}
