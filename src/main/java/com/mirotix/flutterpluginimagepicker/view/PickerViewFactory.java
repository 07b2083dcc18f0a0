/*
 * Builds the picker's Flutter platform views, decoding creation arguments with the standard
 * message codec into a map that is passed to SelectPlatformView. If setActivity has supplied an
 * Activity, it becomes the view's context in place of the one Flutter provides.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class PickerViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private Activity activity;

    public PickerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Unchecked cast; SelectPlatformView reads the two count keys from this map.
        final Map<String, Object> params = (Map<String, Object>) args;

        if (activity != null) {
            return new SelectPlatformView(activity, messenger, viewId, params);
        }
        return new SelectPlatformView(context, messenger, viewId, params);
    }
}
