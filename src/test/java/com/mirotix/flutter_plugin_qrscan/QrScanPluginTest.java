/*
 * Tests the QR scan platform view and its method channel. create builds a view with two label
 * texts; the tests idle 500 ms after creating it, then feed it picture paths or camera frames and
 * count the codeString and error invocations sent back. The label and disposal tests inspect the
 * viewfinder's fields and the surface layout directly.
 */
package com.mirotix.flutter_plugin_qrscan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.king.zxing.ViewfinderView;
import com.mirotix.example.Device;
import com.mirotix.example.DeviceCamera;
import com.mirotix.testing.HostTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QrScanPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/plugin_qrscan";

    private View create(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("reminMessage", "first");
        params.put("subReminMessage", "second");
        return activity.createPlatformView("com.yn.flutter/qrscan", id, params).getView();
    }

    @Test
    public void aPictureGivesItsCodeOrTheError() {
        create(1);
        Device.idle(500);
        // A picture holding a QR code should produce codeString; a photo without one should
        // produce the error text.
        dart.call(CHANNEL, "analysisFormImage", "example/media/qr.png");
        dart.call(CHANNEL, "analysisFormImage", "example/media/photo.jpg");
        // the pictures are decoded off the main thread
        Device.idleUntil(() -> dart.invocations(CHANNEL, "codeString").size() + dart.invocations(CHANNEL, "error").size() == 2);
        assertEquals(Arrays.asList("https://example.org/hello-qr"), dart.invocations(CHANNEL, "codeString"));
        assertEquals(Arrays.asList("没有找到二维码"), dart.invocations(CHANNEL, "error"));
    }

    @Test
    public void theCameraScansOnceUntilStartScanAndNothingWhilePaused() {
        create(1);
        Device.idle(500);
        DeviceCamera.see(new File("example/media/qr.png"));
        // After one hit the scan stays stopped: a further 1000 ms with the code still in view adds
        // nothing.
        Device.idleUntil(() -> dart.invocations(CHANNEL, "codeString").size() == 1);
        Device.idle(1000);
        assertEquals(1, dart.invocations(CHANNEL, "codeString").size());
        dart.call(CHANNEL, "startScan", null);
        Device.idleUntil(() -> dart.invocations(CHANNEL, "codeString").size() == 2);
        assertEquals("https://example.org/hello-qr", dart.invocations(CHANNEL, "codeString").get(1));
        // While paused, startScan must not resume scanning.
        dart.call(CHANNEL, "paused", null);
        dart.call(CHANNEL, "startScan", null);
        Device.idle(1000);
        assertEquals(2, dart.invocations(CHANNEL, "codeString").size());
    }

    @Test
    public void labelsSetBeforeTheDelayedStartAreKeptAndLaterOnesShow() {
        View view = create(1);
        // Set before the 500 ms wait ends; the value must survive the start and replace the
        // creation parameter, while the second label keeps its creation value.
        dart.call(CHANNEL, "setReminMessage", "before");
        Device.idle(500);
        ViewfinderView finder = view.findViewById(R.id.viewfinderView);
        assertEquals("before", ReflectionHelpers.getField(finder, "labelText"));
        assertEquals("second", ReflectionHelpers.getField(finder, "labelText2"));
        dart.call(CHANNEL, "setReminMessage", "after");
        assertEquals("after", ReflectionHelpers.getField(finder, "labelText"));
    }

    @Test
    public void releasedBeforeTheStartNothingStarts() {
        View view = create(2);
        // Disposed right away, the view must never add a child to its surface layout, even after
        // 1000 ms.
        activity.disposePlatformView(2);
        Device.idle(1000);
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.surface_layout)).getChildCount());
    }
}
