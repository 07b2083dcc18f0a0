/*
 * Factory that Flutter calls to create camera platform views, with creation arguments decoded by
 * the standard message codec into a map.
 */
package com.mirotix.flutter_plugin_camerashoot.platform;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * 素材
 */
public class CameraViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    /**
     * This is passed to the view as its Context in place of the one given to create. MyCamera2View
     * casts it to FragmentActivity, so it must be set to one before any view is created.
     */
    private Activity activity;

    public CameraViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int viewId, @Nullable Object args) {
        final Map<String, Object> creationParams = (Map<String, Object>) args;

        return new CameraPlatformView(activity, messenger, viewId, creationParams);
    }
}
