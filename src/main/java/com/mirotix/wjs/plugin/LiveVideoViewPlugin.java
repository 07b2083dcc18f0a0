/*
 * Registers a platform-view factory so Flutter can embed live video views under a fixed view type.
 * It keeps that factory told of the current Activity across the activity lifecycle. The factory is
 * created on engine attach, so the activity callbacks null-check it. Config-change detach and
 * reattach reuse the plain detach and attach paths.
 */
package com.mirotix.wjs.plugin;

import androidx.annotation.NonNull;

import com.mirotix.wjs.platformview.LiveVideoViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LiveVideoViewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private LiveVideoViewFactory liveVideoFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        liveVideoFactory = new LiveVideoViewFactory(flutterPluginBinding);
        // Dart must create its platform view with this exact view type string, or the factory is
        // never used.
        flutterPluginBinding
                .getFlutterEngine()
                .getPlatformViewsController()
                .getRegistry()
                .registerViewFactory("com.yn.flutter/LiveVideoView", liveVideoFactory);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The check covers an activity callback that arrives before onAttachedToEngine has created
        // the factory.
        if (liveVideoFactory != null) {
            liveVideoFactory.setActivity(binding.getActivity());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // During a config change the factory holds no Activity until
        // onReattachedToActivityForConfigChanges supplies the new one.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (liveVideoFactory != null) {
            // Passing null drops the factory's reference to the Activity that is going away.
            liveVideoFactory.setActivity(null);
        }
    }
}
