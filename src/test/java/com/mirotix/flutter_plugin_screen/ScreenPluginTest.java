/*
 * Checks the screen plugin's orientation handling through its method channel and event stream, and
 * the OrientationController directly. Channel tests set orientation codes and enable sensor
 * reporting, then tilt the activity with Device.tilt and read the events sent to Dart; one test
 * repeats this after the activity is recreated. The controller tests use listening, which records
 * each callback name in order, to check angle bands, locks, the system auto-rotate setting and
 * manual turns that wait for the device to follow.
 */
package com.mirotix.flutter_plugin_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.mirotix.example.DartSide;
import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenPluginTest extends HostTest {

    @Test
    public void orientationCodesSetTheRequestedOrientationAndTheSensorReportsTurns() {
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        // Counting down from 3 makes each code change the requested orientation from the one
        // before: reverse landscape, portrait, landscape, portrait.
        for (int code = 3; code >= 0; code--) {
            DartSide.Call call = dart.call("flutter_plugin_screen", "setScreenOrientaion", code);
            assertEquals(Arrays.asList("success", null), call.reply);
            assertEquals(expected[code], activity.getRequestedOrientation());
        }
        // An unknown code such as 7 gives portrait.
        dart.call("flutter_plugin_screen", "setScreenOrientaion", 7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        dart.listen("flutter_plugin_screen_listen", null);
        Device.tilt(activity, 270);
        // Sensor turns send nothing until setEnable true.
        assertTrue(dart.events("flutter_plugin_screen_listen").isEmpty());
        assertEquals(Arrays.asList("success", null), dart.call("flutter_plugin_screen", "setEnable", true).reply);
        for (int angle : new int[]{270, 60, 0}) {
            Device.tilt(activity, angle);
        }
        // Tilts of 270, 60 and 0 report 1, 3 and 0, and the last one leaves the activity on
        // portrait.
        assertEquals(Arrays.asList(1, 3, 0), dart.events("flutter_plugin_screen_listen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        dart.call("flutter_plugin_screen", "setEnable", false);
        Device.tilt(activity, 270);
        assertEquals(3, dart.events("flutter_plugin_screen_listen").size());
    }

    @Test
    public void aNewActivityIsTurnedAndReportedAsTheOldOneWas() {
        dart.listen("flutter_plugin_screen_listen", null);
        dart.call("flutter_plugin_screen", "setEnable", true);
        // The enabled state must carry over to the recreated activity: orientation requests and
        // sensor events follow the new activity, while the old one is left unspecified.
        Activity next = recreate();
        dart.call("flutter_plugin_screen", "setScreenOrientaion", 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
        Device.tilt(next, 60);
        assertEquals(Arrays.asList(3), dart.events("flutter_plugin_screen_listen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, next.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void bandsEndWhereTheThresholdsSay() {
        List<String> seen = new ArrayList<>();
        OrientationController controller = listening(seen);
        // The angles sit on either side of band edges; only four of the ten change the reported
        // band, and the controller ends with lock state 0.
        for (int angle : new int[]{95, 229, 311, 329, 230, 310, 30, 31, 94, 330}) {
            Device.tilt(activity, angle);
        }
        assertEquals(Arrays.asList("landscape", "portrait", "reverse", "portrait"), seen);
        assertEquals(0, controller.getLockState());
    }

    @Test
    public void aLockOrASystemWithoutAutoRotateHoldsTheScreen() {
        List<String> seen = new ArrayList<>();
        OrientationController controller = listening(seen);
        // While locked, a landscape tilt reports nothing.
        controller.setLocked(true);
        Device.tilt(activity, 270);
        controller.setLocked(false);
        // With auto-rotate off in system settings and the controller still following the system,
        // it keeps reporting nothing.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // the listener reports an angle only when it differs from the last one
        Device.tilt(activity, 271);
        assertTrue(seen.isEmpty());
        // Once the controller stops following the system setting, the next tilt reports landscape.
        controller.setFollowSystemRotation(false);
        Device.tilt(activity, 272);
        assertEquals(Arrays.asList("landscape"), seen);
    }

    @Test
    public void aManualTurnWaitsForTheDeviceToFollow() {
        List<String> seen = new ArrayList<>();
        OrientationController controller = listening(seen);
        // A manual toggle requests landscape at once, before the sensor agrees.
        controller.toggleLock();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // still held upright: the manual landscape stays until a landscape angle confirms it
        Device.tilt(activity, 0);
        assertTrue(controller.isPendingOverride());
        Device.tilt(activity, 270);
        assertTrue(controller.isOverrideConfirmed());
        // Back upright after confirmation, the controller reports portrait and requests it.
        Device.tilt(activity, 0);
        assertEquals(Arrays.asList("landscape", "portrait"), seen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Two more toggles each report a turn, landscape and then portrait, without any tilt.
        controller.toggleLock();
        controller.toggleLock();
        assertEquals(Arrays.asList("landscape", "portrait", "landscape", "portrait"), seen);
        assertFalse(controller.isReverseAllowed());
    }

    private OrientationController listening(List<String> seen) {
        OrientationController controller = new OrientationController(activity);
        controller.setCallback(new OrientationController.OrientationCallback() {
            @Override
            public void onLandscape() {
                seen.add("landscape");
            }

            @Override
            public void onReverseLandscape() {
                seen.add("reverse");
            }

            @Override
            public void onPortrait() {
                seen.add("portrait");
            }
        });
        controller.setListening(true);
        return controller;
    }
}
