package com.mirotix.flutterpluginimagepicker.utils;

import android.view.View;

/**
 * Visibility setters that take a view which may not exist yet.
 */
public class ViewUtils {
    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
