/*
 * Scroller that uses a quintic ease-out curve and can be made to finish at once: while
 * zeroDuration is true, every startScroll runs with duration 0, so the scroll jumps straight to
 * its end.
 */
package com.mirotix.flutterpluginimagepicker.view.preview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class NoDurationScroller extends Scroller {

    /**
     * Computes f(t) = (t-1)^5 + 1, so f(0) = 0, f(0.5) = 0.96875 and f(1) = 1, which puts most of
     * the movement early.
     */
    private static final Interpolator interpolator = t -> {
        t -= 1.0f;
        return  t * t * t * t * t + 1.0f;
    };

    public boolean zeroDuration = false;

    public NoDurationScroller(Context context) {
        this(context, interpolator);
    }

    public NoDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setZeroDuration (boolean zeroDuration) {
        this.zeroDuration = zeroDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (zeroDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
