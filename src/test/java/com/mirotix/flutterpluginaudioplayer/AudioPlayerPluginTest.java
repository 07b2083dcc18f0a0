/*
 * Checks the audio player plugin over its method channel: preparing a file, ticking progress once
 * a second, stopping, completing, and reporting MediaPlayer error codes. Each test starts from a
 * cleared controller singleton, so no state carries over between tests. The player is also reached
 * through the older v1 registrar to show that the same events arrive that way.
 */
package com.mirotix.flutterpluginaudioplayer;

import static org.junit.Assert.assertEquals;

import com.mirotix.example.Device;
import com.mirotix.flutterpluginaudioplayer.player.PlayerController;
import com.mirotix.testing.HostTest;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class AudioPlayerPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/FlutterPluginAudioPlayer";

    @Before
    public void freshPlayer() {
        // the controller is one per process; each test stands for a fresh one
        ReflectionHelpers.setStaticField(PlayerController.class, "instance", null);
    }

    @Test
    public void playsTicksEachSecondStopsAndPlaysToTheEnd() {
        // initAudioPlayer takes the file path as its argument.
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "initAudioPlayer", "example/media/tone.wav").reply);
        Device.idle(100);
        // onPrepared carries the duration in milliseconds: the tone lasts 3 s.
        assertEquals(Arrays.asList(3000), dart.invocations(CHANNEL, "onPrepared"));
        dart.call(CHANNEL, "start", null);
        Device.idle(2100);
        // Progress counts whole seconds played: 2100 ms gives ticks 1 and 2.
        assertEquals(Arrays.asList(1, 2), dart.invocations(CHANNEL, "progress"));
        dart.call(CHANNEL, "stop", null);
        Device.idle(2000);
        dart.call(CHANNEL, "start", null);
        Device.idle(3100);
        // After a stop, playback starts again from the beginning, so the ticks restart at 1, and
        // the 3 s file completes before a third tick.
        assertEquals(Arrays.asList(1, 2, 1, 2), dart.invocations(CHANNEL, "progress"));
        // A stop reports onPause and then onStop, and a play to the end ends with onCompletion.
        assertEquals(Arrays.asList("onStartPrepared", "onPrepared", "onStart", "progress", "progress", "onPause", "onStop",
                "onStart", "progress", "progress", "onCompletion"), methods(CHANNEL));
        assertEquals(Arrays.asList("success", "Android 15"), dart.call(CHANNEL, "getPlatformVersion", null).reply);
    }

    @Test
    public void aFileThatEndsEarlySendsTheErrorCode() throws Exception {
        // 8000 samples of 2 bytes a second: the data present plays for 1.5 s of the 3 s declared
        File truncated = new File(activity.getCacheDir(), "truncated.wav");
        // 24044 bytes are a 44-byte header plus 24000 data bytes, which is 1.5 s at 16000 bytes a
        // second.
        Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(new File("example/media/tone.wav").toPath()), 24044));
        dart.call(CHANNEL, "initAudioPlayer", truncated.getPath());
        Device.idle(100);
        dart.call(CHANNEL, "start", null);
        Device.idle(2500);
        // -1007 is MediaPlayer's malformed-media error, raised when the data runs out early.
        assertEquals(Arrays.asList("-1007"), dart.invocations(CHANNEL, "onError"));
        // Only one tick arrives before the failure at 1.5 s.
        assertEquals(Arrays.asList(1), dart.invocations(CHANNEL, "progress"));

        // a file that cannot be opened is an I/O error
        dart.call(CHANNEL, "initAudioPlayer", new File(activity.getCacheDir(), "missing.wav").getPath());
        // -1004 is MediaPlayer's I/O error, and it is added after the earlier code.
        assertEquals(Arrays.asList("-1007", "-1004"), dart.invocations(CHANNEL, "onError"));
    }

    @Test
    public void theV1RegistrationSendsThePlayersEvents() {
        // Registers the plugin through the v1 shim, so the channel is bound through the older
        // registrar.
        AudioPlayerPlugin.registerWith(new ShimPluginRegistry(activity.getEngine()).registrarFor("AudioPlayerPlugin"));
        dart.call(CHANNEL, "initAudioPlayer", "example/media/tone.wav");
        Device.idle(100);
        assertEquals(Arrays.asList(3000), dart.invocations(CHANNEL, "onPrepared"));
    }
}
