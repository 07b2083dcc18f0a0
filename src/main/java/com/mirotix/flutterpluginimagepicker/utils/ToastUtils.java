package com.mirotix.flutterpluginimagepicker.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mirotix.flutterpluginimagepicker.core.ContextHolder;

/**
 * Short toasts in the context that ContextHolder keeps, shown on the main thread.
 */
public class ToastUtils {
    public static void show(String text) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String text) {
        show(text);
    }
}
