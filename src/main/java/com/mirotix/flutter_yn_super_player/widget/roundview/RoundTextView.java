/*
 * Each `setBackgroundColor` call builds a fresh GradientDrawable in that colour with a fixed
 * corner radius and installs it as the background.
 */
package com.mirotix.flutter_yn_super_player.widget.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose background colour is drawn with rounded corners.
 */
public class RoundTextView extends AppCompatTextView {
    private static final float RADIUS_DP = 6f;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Converts 6 dp to pixels with the screen density; for example, 6 × 3.0 gives 18 px on a
        // density-3 screen.
        background.setCornerRadius(RADIUS_DP * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
