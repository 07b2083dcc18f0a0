/*
 * Checks the system camera plugin: Dart starts a capture, the camera intent's output URI receives
 * a file, and the activity result is turned into a LocalMedia JSON event with the size, duration
 * and MIME type read from that file. answer plays the camera app's part by writing a sample into
 * the output it was given and returning the chosen result code. Cancelled, unknown and
 * v1-registered results are covered, as well as the file URI handed to the camera below Android N.
 */
package com.mirotix.flutterpluginsystemcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.mirotix.flutterpluginsystemcamera.bean.LocalMedia;
import com.mirotix.testing.HostTest;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

public class SystemCameraPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/systemcamera";

    @Before
    public void forgetEarlierStorage() {
        // FileProvider keeps the roots it resolved; each test has a storage folder of its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void theCameraAppsPictureAndVideoReachDart() throws Exception {
        dart.call(CHANNEL, "startCameraPicture", null);
        // answer consumes the next activity started for a result, so it must follow the call that
        // starts the capture.
        ShadowActivity.IntentForResult picture = answer("example/media/photo.jpg", Activity.RESULT_OK);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picture.intent.getAction());
        LocalMedia photo = new Gson().fromJson((String) dart.invocations(CHANNEL, "camera_picture_complete").get(0), LocalMedia.class);
        assertEquals(240, photo.width);
        // 240 by 160 are the pixel sizes of the sample photo read back from the written file.
        assertEquals(160, photo.height);
        assertTrue(photo.path.endsWith(".jpg"));
        // A picture serves as its own thumbnail.
        assertEquals(photo.path, photo.thumbnailPath);

        // An integer argument is passed to the camera as the duration limit in seconds.
        dart.call(CHANNEL, "startCameraVideo", 15);
        ShadowActivity.IntentForResult video = answer("example/media/clip.mp4", Activity.RESULT_OK);
        assertEquals(15, video.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        LocalMedia clip = new Gson().fromJson((String) dart.invocations(CHANNEL, "camera_video_complete").get(0), LocalMedia.class);
        // The clip lasts 2000 ms and is 320 pixels wide.
        assertEquals(2000, clip.duration);
        assertEquals(320, clip.width);
        assertEquals("video/mp4", clip.mimeType);
    }

    @Test
    public void aCancelledOrUnknownResultSendsNothing() throws Exception {
        // An argument that is not a number sets no duration limit.
        dart.call(CHANNEL, "startCameraVideo", "no limit");
        ShadowActivity.IntentForResult video = answer("example/media/clip.mp4", Activity.RESULT_CANCELED);
        assertFalse(video.intent.hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
        // A later OK result for the same capture intent still sends the video, since the file was
        // already written.
        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent());
        // A request code the plugin did not start is ignored.
        activity.getEngine().getPlugins().onActivityResult(42, Activity.RESULT_OK, new Intent());
        // Only the late OK result produced an event: the cancel sent nothing.
        assertEquals(1, dart.invocations(CHANNEL, "camera_video_complete").size());
        assertTrue(dart.invocations(CHANNEL, "camera_picture_complete").isEmpty());
    }

    @Test
    public void theV1RegistrationAndOldDevicesGetTheCapturedFile() throws Exception {
        SystemCameraPlugin.registerWith(new ShimPluginRegistry(activity.getEngine()).registrarFor("SystemCameraPlugin"));
        // Through the v1 registrar the call still replies "success" and the picture event still
        // arrives.
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "startCameraPicture", null).reply);
        answer("example/media/photo.jpg", Activity.RESULT_OK);
        assertEquals(1, dart.invocations(CHANNEL, "camera_picture_complete").size());

        // below Android N the camera is handed a file URI: the capture's own file
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            dart.call(CHANNEL, "startCameraVideo", null);
        } finally {
            // Restored right after the call, so only the setup of this capture sees API 23.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The camera writes into the file URI it was handed, and the plugin reads the capture from
        // there.
        answer("example/media/clip.mp4", Activity.RESULT_OK);
        LocalMedia clip = new Gson().fromJson((String) dart.invocations(CHANNEL, "camera_video_complete").get(0), LocalMedia.class);
        assertEquals(2000, clip.duration);
    }

    /** The camera app writes the file to the output it was given and returns the result code. */
    private ShadowActivity.IntentForResult answer(String file, int resultCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The output URI is taken from the intent the plugin started, whichever form it has.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(file).toPath(), stream);
        }
        // Delivers the result to the activity, which passes it on to the plugin as the camera
        // app's answer.
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent());
        return started;
    }
}
