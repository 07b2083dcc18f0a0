/*
 * Creates one CordovaViewFactory when attached to the engine, passing it the binary messenger, and
 * registers it for a fixed view type. On each activity attach or reattach, the same factory is
 * given the current activity. The engine attach must come first, because the activity callbacks
 * use the factory created there. The detach callbacks do nothing.
 */
package com.mirotix.fluttercordovaplugin;

import androidx.annotation.NonNull;

import com.mirotix.fluttercordovaplugin.webview.CordovaViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Registers the Cordova web view and gives its factory the host activity, which Cordova runs in.
 */
public class FlutterCordovaPlugin implements FlutterPlugin, ActivityAware {
    private CordovaViewFactory viewFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        viewFactory = new CordovaViewFactory(binding.getBinaryMessenger());
        // The view type string must match the one Dart uses to create this platform view.
        binding.getFlutterEngine().getPlatformViewsController().getRegistry()
                .registerViewFactory("com.yn.flutter/MyCordovaView", viewFactory);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        viewFactory.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // The activity can be recreated after a configuration change, so the factory is given the
        // new instance here.
        viewFactory.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
