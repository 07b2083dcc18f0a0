/*
 * Checks that isDebug on the debug channel answers with the FLAG_DEBUGGABLE bit of the running
 * app's ApplicationInfo: set gives ["success", true], cleared gives ["success", false].
 */
package com.mirotix.wjs.plugin;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import com.mirotix.testing.HostTest;

import org.junit.Test;

import java.util.Arrays;

public class DebugUtilPluginTest extends HostTest {
    @Test
    public void answersFromTheAppsDebuggableFlag() {
        ApplicationInfo app = activity.getApplicationInfo();
        // The flag changes on the live ApplicationInfo, so the plugin must read it afresh on each
        // call.
        app.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(Arrays.asList("success", true), dart.call("com.yn.flutter/debugUtilPlugin", "isDebug", null).reply);
        app.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(Arrays.asList("success", false), dart.call("com.yn.flutter/debugUtilPlugin", "isDebug", null).reply);
    }
}
