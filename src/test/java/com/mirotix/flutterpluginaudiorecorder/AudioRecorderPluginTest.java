/*
 * Checks the audio recorder plugin over its method channel: a recording ticks once a second, lands
 * in the app's external Music folder and reports its length, while failed starts and stops report
 * errors and leave no file behind. Each test calls audioRecordRelease at its end to free the
 * recorder, and the last test shows the plugin working through the v1 registrar.
 */
package com.mirotix.flutterpluginaudiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AudioRecorderPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/flutterpluginaudiorecorder";

    @Test
    public void recordsAacIntoTheMusicFolderAndReportsItsLength() {
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "startRecord", null).reply);
        // 2500 ms of recording give two progress ticks and a reported duration of 2 whole seconds.
        Device.idle(2500);
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "stopRecord", null).reply);
        // No ticks arrive after the stop: the list stays 1, 2 after a further 1500 ms.
        Device.idle(1500);
        assertEquals(Arrays.asList(1, 2), dart.invocations(CHANNEL, "record_progress"));
        Map<?, ?> complete = (Map<?, ?>) dart.invocations(CHANNEL, "record_complete").get(0);
        assertEquals(2, complete.get("duration"));
        File file = new File((String) complete.get("filePath"));
        assertTrue(file.exists());
        // The file is written into a folder named Music, the app's external files folder seen in
        // the next test.
        assertEquals("Music", file.getParentFile().getName());
        dart.call(CHANNEL, "audioRecordRelease", null);
    }

    @Test
    public void aFailedStartOrStopReportsTheErrorAndCleansUp() throws Exception {
        dart.call(CHANNEL, "startRecord", null);
        // The start already created the output file, so it can be picked up here before the stop.
        File recording = activity.getExternalFilesDir("Music").listFiles()[0];
        // The stop comes at once, with nothing recorded yet.
        dart.call(CHANNEL, "stopRecord", null);
        assertTrue(((String) dart.invocations(CHANNEL, "record_error").get(0)).startsWith("停止录制异常"));
        // The failed stop deletes its half-made file, and no completion is sent.
        assertFalse(recording.exists());
        assertTrue(dart.invocations(CHANNEL, "record_complete").isEmpty());
        dart.call(CHANNEL, "audioRecordRelease", null);

        // storage where the music folder should be is taken by a file: the recorder cannot start
        File music = activity.getExternalFilesDir("Music");
        // A plain file now stands where the folder was, so no recording file can be created in it.
        music.delete();
        assertTrue(music.createNewFile());
        dart.call(CHANNEL, "startRecord", null);
        Device.idle(1500);
        List<Object> errors = dart.invocations(CHANNEL, "record_error");
        assertEquals(2, errors.size());
        // The failed start reports an error with a different prefix from the failed stop.
        assertTrue(((String) errors.get(1)).startsWith("录制异常"));
        assertTrue(dart.invocations(CHANNEL, "record_progress").isEmpty());

        // a stop with nothing recording is an error too
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "stopRecord", null).reply);
        assertEquals(3, dart.invocations(CHANNEL, "record_error").size());
        dart.call(CHANNEL, "audioRecordRelease", null);
        // and so is one that comes first, before any start
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "stopRecord", null).reply);
        // Each of the four failures adds exactly one error event.
        assertEquals(4, dart.invocations(CHANNEL, "record_error").size());
        dart.call(CHANNEL, "audioRecordRelease", null);
    }

    @Test
    public void theV1RegistrationRecords() {
        AudioRecorderPlugin.registerWith(new ShimPluginRegistry(activity.getEngine()).registrarFor("AudioRecorderPlugin"));
        dart.call(CHANNEL, "startRecord", null);
        Device.idle(1500);
        // One tick after 1500 ms shows that the v1 registration starts recording as well.
        assertEquals(Arrays.asList(1), dart.invocations(CHANNEL, "record_progress"));
        dart.call(CHANNEL, "audioRecordRelease", null);
    }
}
