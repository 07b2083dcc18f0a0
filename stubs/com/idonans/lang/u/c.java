// Replacement of the idonans lang library's thread helper under its shrunk name.
package com.idonans.lang.u;

import android.os.Handler;
import android.os.Looper;

public class c {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs on the main thread after the delay in milliseconds. */
    public static void a(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
