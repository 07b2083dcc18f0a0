/*
 * Gives Flutter one Cordova platform view per view id, passing it the messenger, the id and the
 * creation params, which StandardMessageCodec has decoded into a map.
 */
package com.mirotix.fluttercordovaplugin.webview;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Builds a CordovaPlatformView per id from the creation params (initialUrl, userAgentString), in the
 * activity once one is set.
 */
public class CordovaViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    /**
     * Null until setActivity runs, and create then falls back to the context Flutter passes in.
     */
    private Activity activity;

    public CordovaViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int viewId, Object args) {
        // Views made before setActivity keep Flutter's context, and later views use whichever
        // activity was set last.
        return new CordovaPlatformView(activity != null ? activity : context, messenger, viewId, (Map<String, Object>) args);
    }
}
