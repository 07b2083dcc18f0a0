// Replacement of the idonans lang library's thread helper under its shrunk name.
package com.idonans.lang.u;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "idonans-background");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs on the main thread after the delay in milliseconds. */
    public static void a(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** Runs off the main thread. */
    public static void a(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** Runs on the main thread: now when called on it, else as soon as it is free. */
    public static void c(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Runs on the main thread, after what is already queued there. */
    public static void d(Runnable runnable) {
        MAIN.post(runnable);
    }
}
