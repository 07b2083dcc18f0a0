/*
 * Drives the compress plugin over its method channel from a host test and checks what comes back
 * through the channel callbacks. compress sends one compressVideo request and asserts the
 * immediate success reply. codes then filters the recorded compressResultCallback invocations by
 * the hash that request carried, so each run is read apart from earlier runs in the same test.
 * Each test waits until the expected number of result codes has arrived before it reads the
 * VideoProcessor log line, the progress events or the output file.
 */
package com.example.flutter_plugin_compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterCompressPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/flutter_plugin_compress";

    private void compress(String file, int quality) {
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", file);
        args.put("quality", quality);
        // The quality doubles as the result callback hash, and 100 plus it as the progress hash,
        // so quality 0 reports with hash 0 and progress hash 100.
        args.put("compressCallbackHashCode", quality);
        args.put("progressCallbackHashCode", 100 + quality);
        // the call is answered at once; the outcome follows through the callbacks
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "compressVideo", args).reply);
    }

    private List<Object> codes(int hash) {
        List<Object> codes = new ArrayList<>();
        for (Object result : dart.invocations(CHANNEL, "compressResultCallback")) {
            if (((Map<?, ?>) result).get("callbackHashCode").equals(hash)) {
                codes.add(((Map<?, ?>) result).get("code"));
            }
        }
        return codes;
    }

    @Test
    public void eachQualityPicksItsSizeAndBitrate() {
        // Expected rate is the clip's size in bits spread over 2000 ms: a 100000-byte clip gives
        // 100000*8*1000/2000 = 400000 bps, so quality 0 would expect 213x160 at 266666 bps.
        // Quality 7 expects the same size and rate as quality 1.
        long bitrate = new File("example/media/clip.mp4").length() * 8 * 1000 / 2000;
        String[] expected = {
                "213x160 at " + bitrate * 2 / 3, "160x120 at " + bitrate / 2, "160x120 at " + bitrate / 3, "160x120 at " + bitrate / 2};
        int[] qualities = {0, 1, 2, 7};
        for (int i = 0; i < qualities.length; i++) {
            int quality = qualities[i];
            compress("example/media/clip.mp4", quality);
            Device.idleUntil(() -> codes(quality).size() == 2);
            assertEquals(Arrays.asList(2, 1), codes(quality));
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoProcessor");
            assertTrue(logs.get(logs.size() - 1).msg.endsWith(expected[i] + " bps"));
        }
        List<Object> progress = new ArrayList<>();
        for (Object value : dart.invocations(CHANNEL, "progressCallback")) {
            if (((Map<?, ?>) value).get("callbackHashCode").equals(100)) {
                progress.add(((Map<?, ?>) value).get("finish").equals(true) ? "finish" : ((Map<?, ?>) value).get("progress"));
            }
        }
        assertEquals(Arrays.asList(25.0f, 50.0f, 75.0f, 100.0f, "finish"), progress);
        // Runs are waited on one at a time, so the second result recorded overall is the quality 0
        // run's code 1, which carries the output path.
        Map<?, ?> done = (Map<?, ?>) dart.invocations(CHANNEL, "compressResultCallback").get(1);
        assertEquals(new File("example/media/clip.mp4").length(), new File((String) done.get("outputPath")).length());
    }

    @Test
    public void aFileThatIsNoVideoEndsInTheError() {
        // A sound file yields a single result code 0, and the first progress event is already the
        // finish marker.
        compress("example/media/tone.wav", 1);
        Device.idleUntil(() -> !codes(1).isEmpty());
        assertEquals(Arrays.asList(0), codes(1));
        assertEquals(Boolean.TRUE, ((Map<?, ?>) dart.invocations(CHANNEL, "progressCallback").get(0)).get("finish"));
    }
}
