package com.mirotix.wjs.plugin;

import static org.junit.Assert.assertEquals;

import com.mirotix.example.DartSide;
import com.mirotix.example.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DebugUtilPluginTest {
    @Test
    public void aReleaseBuildAnswersFalse() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getEngine().getDartExecutor(), null);
        assertEquals(Arrays.asList("success", false), dart.call("com.yn.flutter/debugUtilPlugin", "isDebug", null).reply);
    }
}
