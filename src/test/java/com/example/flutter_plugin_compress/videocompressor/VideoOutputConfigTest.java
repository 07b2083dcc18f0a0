/*
 * Unit tests for VideoOutputConfig under Robolectric, so MediaFormat and MediaCodec.BufferInfo can
 * be built on the host. One test walks setRotation through mapped and unmapped degrees. The other
 * adds a video track and an audio track, then checks through each TrackWriter's private samples
 * list which sample writes landed on which track.
 */
package com.example.flutter_plugin_compress.videocompressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.googlecode.mp4parser.util.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoOutputConfigTest {
    @Test
    public void rotationsMapAndOthersKeepTheLast() {
        VideoOutputConfig config = new VideoOutputConfig();
        assertSame(Matrix.ROTATE_0, config.getRotation());
        // 45 has no matrix of its own, so the 90 set just before it stays; 0 returns to ROTATE_0.
        int[] degrees = {90, 45, 180, 270, 0};
        Matrix[] expected = {Matrix.ROTATE_90, Matrix.ROTATE_90, Matrix.ROTATE_180, Matrix.ROTATE_270, Matrix.ROTATE_0};
        for (int i = 0; i < degrees.length; i++) {
            config.setRotation(degrees[i]);
            assertSame(expected[i], config.getRotation());
        }
    }

    @Test
    public void samplesGoToTheTrackOfTheirIndex() throws Exception {
        VideoOutputConfig config = new VideoOutputConfig();
        assertEquals(0, config.addTrack(MediaFormat.createVideoFormat("video/avc", 320, 240), false));
        assertEquals(1, config.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), true));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 512, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        // Indexes 1, 1 and 0 land on their tracks; 2 and -1 name no track and leave both sample
        // lists as they were.
        for (int stream : new int[]{1, 1, 0, 2, -1}) {
            config.writeSample(stream, 1_000_000, info);
        }
        assertEquals(1, samples(config.getTracks().get(0)).size());
        assertEquals(2, samples(config.getTracks().get(1)).size());
    }

    private static List<?> samples(TrackWriter track) {
        return ReflectionHelpers.getField(track, "samples");
    }
}
