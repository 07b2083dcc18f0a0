/*
 * Keeps one process-wide Context in a static field. getContext returns null until setContext has
 * been called, and each call replaces the previous value.
 */
package com.mirotix.flutterpluginimagepicker.core;

import android.content.Context;

public class ContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
