// Replacement of the idonans lang library's dimension helper under its shrunk name.
package com.idonans.lang.v;

import android.content.res.Resources;

public class h_2 {
    /** Density-independent pixels to pixels on this screen. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
