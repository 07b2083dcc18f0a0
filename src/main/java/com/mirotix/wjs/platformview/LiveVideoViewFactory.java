/*
 * Gives Flutter one LiveMainView per platform view id, built with the plugin binding and the id,
 * and wraps it in a PlatformView that returns it as the view and releases it on dispose.
 */
package com.mirotix.wjs.platformview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mirotix.wjs.livevideo.view.LiveMainView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes a LiveMainView for each platform view id, in the activity once one is set; disposing the
 * platform view releases it.
 */
public class LiveVideoViewFactory extends PlatformViewFactory {
    private final FlutterPlugin.FlutterPluginBinding binding;
    /**
     * Null until setActivity runs; create then uses Flutter's context, and later views use
     * whichever activity was set last.
     */
    private Activity activity;

    public LiveVideoViewFactory(FlutterPlugin.FlutterPluginBinding binding) {
        super(StandardMessageCodec.INSTANCE);
        this.binding = binding;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The creation args from Dart are not used; the view gets only the binding and the id.
        final LiveMainView view = new LiveMainView(activity != null ? activity : context, binding, viewId);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                // Flutter calls dispose when it drops the platform view, and this is the only
                // place the factory frees the view.
                view.release();
            }
        };
    }
}
