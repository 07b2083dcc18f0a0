/*
 * Thin wrapper that sends every log line at Android's info level.
 */
package com.mirotix.flutter_plugin_txim.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String text) {
        Log.i(tag, text);
    }
}
