/*
 * Exercises the camera-shoot platform view end to end. open feeds a still photo to the test
 * camera, creates view 1 and lets it settle; each test then drives the view's buttons or touch
 * events. Results come back on CHANNEL, whose _1 suffix matches the view id used in open, and
 * confirm decodes the chosen complete invocation from JSON into LocalMedia. The camera controller
 * singleton is inspected by reflection to see whether its device is open.
 */
package com.mirotix.flutter_plugin_camerashoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.mirotix.example.Device;
import com.mirotix.example.DeviceCamera;
import com.mirotix.flutter_plugin_camerashoot.bean.LocalMedia;
import com.mirotix.flutter_plugin_camerashoot.camera.Camera2Controller;
import com.mirotix.flutter_plugin_camerashoot.camera.MyCamera2View;
import com.mirotix.testing.HostTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class CameraShootPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/cameraShoot_1";
    private static final File PHOTO = new File("example/media/photo.jpg");
    private MyCamera2View camera;

    private void open() {
        DeviceCamera.see(PHOTO);
        // shootTimeLength is the only creation parameter passed to the view.
        camera = (MyCamera2View) activity.createPlatformView("com.yn.flutter/cameraShoot", 1,
                Collections.singletonMap("shootTimeLength", 10)).getView();
        // Gives the camera 100 ms to open before a test touches the shutter.
        Device.idle(100);
    }

    private LocalMedia confirm(int sent) {
        Device.idleUntil(() -> camera.findViewById(R.id.confirm) != null);
        camera.findViewById(R.id.confirm).performClick();
        // sent picks which complete invocation to read, counting from 0.
        return new Gson().fromJson((String) dart.invocations(CHANNEL, "complete").get(sent), LocalMedia.class);
    }

    @Test
    public void aTapShootsWhatTheCameraSeesAndConfirmSendsIt() throws Exception {
        open();
        assertNotNull(ReflectionHelpers.getField(Camera2Controller.getInstance(), "device"));
        camera.findViewById(R.id.capture_iv).performClick();
        LocalMedia sent = confirm(0);
        assertEquals("image/jpeg", sent.mimeType);
        // The saved file must be byte-for-byte the photo the camera saw, and the reported size
        // must match it.
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), Files.readAllBytes(new File(sent.path).toPath()));
        assertEquals(PHOTO.length(), sent.size);
        assertTrue(sent.title.startsWith("IMG_"));
        dart.call(CHANNEL, "goBackShoot", null);
        assertNull(camera.findViewById(R.id.confirm));
    }

    @Test
    public void aHoldRecordsAVideoAsLongAsTheHold() {
        open();
        View shutter = camera.findViewById(R.id.capture_iv);
        long down = SystemClock.uptimeMillis();
        // A press held for 2500 ms of idle time must come back as a video whose duration is
        // exactly 2500.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Device.idle(2500);
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        LocalMedia video = confirm(0);
        assertEquals("video/mp4", video.mimeType);
        assertEquals(2500, video.duration);
        assertTrue(video.title.startsWith("VID_"));
    }

    @Test
    public void reRecordClosesTheSessionAndFreesTheCamera() {
        open();
        camera.findViewById(R.id.capture_iv).performClick();
        Device.idleUntil(() -> camera.findViewById(R.id.confirm) != null);
        // Re-recording must not only hide the confirm button but also release the camera, seen as
        // a null device field.
        camera.findViewById(R.id.re_record).performClick();
        assertNull(camera.findViewById(R.id.confirm));
        assertNull(ReflectionHelpers.getField(Camera2Controller.getInstance(), "device"));
    }

    @Test
    public void backClosesAndTipsHide() {
        open();
        camera.findViewById(R.id.back).performClick();
        assertEquals(1, dart.invocations(CHANNEL, "close").size());
        // The tips show right after back and are gone once 5000 ms have passed.
        assertTrue(camera.findViewById(R.id.tips_text).isShown());
        Device.idle(5000);
        assertEquals(View.GONE, camera.findViewById(R.id.tips_text).getVisibility());
    }
}
