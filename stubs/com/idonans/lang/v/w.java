// Replacement of the idonans lang library's view helper under its shrunk name.
package com.idonans.lang.v;

import android.view.View;

public class w {
    /** Sets the click listener of the view. */
    public static void a(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
