package com.mirotix.wjs.debug;

/**
 * Tells whether this is a debug build. Like the BuildConfig of the other plugins, this one is a
 * release build.
 */
public class DebugHelper {
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }
}
