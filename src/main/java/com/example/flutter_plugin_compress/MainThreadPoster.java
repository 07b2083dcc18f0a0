/*
 * Lazily built singleton wrapping a Handler on the main Looper; post queues a Runnable there, and
 * the plugin routes every channel call from its worker threads through it.
 */
package com.example.flutter_plugin_compress;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static class SingletonHolder {
        public static MainThreadPoster instance = new MainThreadPoster();
    }

    public static MainThreadPoster getInstance() {
        return MainThreadPoster.SingletonHolder.instance;
    }

    private MainThreadPoster() { }

    private Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable run) {
        handler.post(run);
    }
}
