/*
 * Creates a QrScanPlatformView for each Flutter view request, passing the shared messenger and
 * creation arguments decoded by StandardMessageCodec. It builds the view on the activity set by
 * the plugin when there is one, because ZxingView takes an Activity; otherwise it uses the context
 * Flutter supplies.
 */
package com.mirotix.flutter_plugin_qrscan.view;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class QrScanViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    private Activity activity;

    public QrScanViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // A null map is passed on unchanged, and ZxingView.applyOptions catches the exception it
        // causes.
        final Map<String, Object> creationParams = (Map<String, Object>) args;
        if (activity != null) {
            return new QrScanPlatformView(activity, messenger, viewId, creationParams);
        }
        return new QrScanPlatformView(context, messenger, viewId, creationParams);
    }

}
