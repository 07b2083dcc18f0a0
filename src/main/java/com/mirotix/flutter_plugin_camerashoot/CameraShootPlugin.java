/*
 * Registers a camera platform view factory under a fixed view type when the engine attaches, then
 * hands that factory each host activity as it arrives or returns after a configuration change.
 */
package com.mirotix.flutter_plugin_camerashoot;

import androidx.annotation.NonNull;

import com.mirotix.flutter_plugin_camerashoot.platform.CameraViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Registers the camera shoot platform view and gives its factory the host activity, which the
 * views are built with.
 */
public class CameraShootPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Created in onAttachedToEngine and read by the activity callbacks, which the engine calls
     * only after it.
     */
    private CameraViewFactory viewFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        viewFactory = new CameraViewFactory(binding.getBinaryMessenger());
        // Dart must create the view under exactly this type string for this factory to build it.
        binding.getFlutterEngine().getPlatformViewsController().getRegistry()
                .registerViewFactory("com.yn.flutter/cameraShoot", viewFactory);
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
        // The activity recreated after a configuration change replaces the old one in the factory.
        viewFactory.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
