// Plain stand-in for ZXingLite's camera scanner (a device), under its shrunk name: it keeps the
// scanner's state through its lifecycle. This host has no camera, so no frame is ever decoded and
// the result callback hears only from a real scanner.
package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class k_2 {
    private final Map<Character, Boolean> settings = new HashMap<>();
    private s callback;
    private boolean created;
    private boolean previewing;
    private boolean scanning;

    /** The scanner for the activity's camera, previewing on the surface under the finder. */
    public k_2(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
    }

    /** Sets the result callback. */
    public k_2 a(s callback) {
        this.callback = callback;
        return this;
    }

    public void onCreate() {
        created = true;
    }

    public void onResume() {
        previewing = created;
        scanning = previewing;
    }

    public void onPause() {
        previewing = false;
        scanning = false;
    }

    public void onDestroy() {
        onPause();
        created = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Starts decoding the preview again. */
    public void d() {
        scanning = previewing;
    }

    // the scanner's switches under their shrunk names, kept as set
    public k_2 b(boolean on) {
        settings.put('b', on);
        return this;
    }

    public k_2 c(boolean on) {
        settings.put('c', on);
        return this;
    }

    public k_2 h(boolean on) {
        settings.put('h', on);
        return this;
    }

    public k_2 i(boolean on) {
        settings.put('i', on);
        return this;
    }

    public k_2 k(boolean on) {
        settings.put('k', on);
        return this;
    }
}
