/*
 * Spaces the cells of a RecyclerView grid by a fixed gap and paints that gap in one colour:
 * getItemOffsets reserves the room and onDraw fills it beneath the cells.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of a colour between the cells of a grid: each cell keeps the width on its right and below.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * In pixels; the reserved gap and both painted strips use the same value.
     */
    private final int width;

    public DividerGridItemDecoration(Context context, int colorRes, int width) {
        this.width = width;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the right and bottom edges get room, so with width 2 a cell spanning x 0 to 100
        // leaves 100 to 102 free on its right.
        outRect.set(0, 0, width, width);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs on below the cell by width, which fills the corner where the
            // right and bottom gaps meet.
            canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom() + width, paint);
            // The bottom strip covers only the cell's own width, since the corner is already
            // painted.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + width, paint);
        }
    }
}
