package com.mirotix.wjs.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the running app is a debug build, from its debuggable flag. The plugin hands it
 * the application context when it attaches; before that the answer is false.
 */
public class DebugHelper {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
