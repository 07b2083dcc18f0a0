// Replacement of a view-dialog library (shrunk names): a dialog laid into a parent view instead of a
// window. Its content is centred over a layer that fills the parent (dimmed when asked); a tap on
// that layer, or the back key, dismisses a cancelable dialog.
package com.zwc.viewdialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class f_2 {
    private final ViewGroup parent;
    private final FrameLayout layer;
    private final View content;

    private f_2(b builder) {
        parent = builder.parent;
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(builder.dim ? 0x99000000 : 0x00000000);
        content = LayoutInflater.from(builder.activity).inflate(builder.layout, layer, false);
        content.setClickable(true);
        layer.addView(content, new FrameLayout.LayoutParams(content.getLayoutParams().width, content.getLayoutParams().height, Gravity.CENTER));
        if (builder.cancelable) {
            layer.setOnClickListener(v -> a(false));
            layer.setFocusableInTouchMode(true);
            layer.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    a(false);
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }

    /** A view of the dialog's content by id. */
    public View a(int id) {
        return content.findViewById(id);
    }

    /** Shows the dialog over the parent. */
    public void i() {
        if (layer.getParent() == null) {
            parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layer.requestFocus();
        }
    }

    /** Dismisses the dialog; the flag asks for an animation, which this replacement has none of. */
    public void a(boolean animate) {
        parent.removeView(layer);
    }

    public static class b {
        private final Activity activity;
        private ViewGroup parent;
        private boolean cancelable = true;
        private boolean dim;
        private int layout;

        public b(Activity activity) {
            this.activity = activity;
        }

        /** The view the dialog is laid into. */
        public b a(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public b b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether the layer behind the content is dimmed. */
        public b a(boolean dim) {
            this.dim = dim;
            return this;
        }

        public b a(int layout) {
            this.layout = layout;
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}
