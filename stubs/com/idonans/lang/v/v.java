// Replacement of the idonans lang library's toast helper under its shrunk name.
package com.idonans.lang.v;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class v {
    /** A short toast in the application's context, shown on the main thread. */
    public static void c(String text) {
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
        }
    }
}
