package com.mirotix.flutter_plugin_camerashoot.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The texture the camera preview is drawn on.
 */
public class AutoFitTextureView extends TextureView {
    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
