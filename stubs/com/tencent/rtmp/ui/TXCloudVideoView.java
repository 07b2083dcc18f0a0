// Plain stand-in for Tencent's TRTC / LiteAV live streaming SDK (a renderer and streaming service; the served SDK carries native libraries for Android devices only):
// the view a stream is rendered in. Rendering shows the stream's name on a colour of its own;
// without a stream the view is black.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {
    private final TextView label;
    private String stream;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStream(null);
    }

    public void disableLog(boolean disable) {
    }

    /** The stream rendered here, or null for none. */
    public void setStream(String stream) {
        this.stream = stream;
        label.setText(stream);
        setBackgroundColor(stream == null ? Color.BLACK : Color.HSVToColor(new float[]{Math.abs(stream.hashCode()) % 360, 0.5f, 0.45f}));
    }

    public String getStream() {
        return stream;
    }
}
