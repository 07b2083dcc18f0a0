package com.mirotix.wjs.plugin;

import static org.junit.Assert.assertEquals;

import com.mirotix.testing.HostTest;

import org.junit.Test;

import java.util.Arrays;

public class DebugUtilPluginTest extends HostTest {
    @Test
    public void aReleaseBuildAnswersFalse() {
        assertEquals(Arrays.asList("success", false), dart.call("com.yn.flutter/debugUtilPlugin", "isDebug", null).reply);
    }
}
