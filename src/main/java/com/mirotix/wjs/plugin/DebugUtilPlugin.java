/*
 * Flutter plugin that answers a single isDebug query over a method channel, reading the answer
 * from DebugHelper. DebugHelper is initialized with the application context when the plugin
 * attaches to the engine.
 */
package com.mirotix.wjs.plugin;

import androidx.annotation.NonNull;

import com.mirotix.wjs.debug.DebugHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DebugUtilPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        DebugHelper.init(flutterPluginBinding.getApplicationContext());
        // The Dart side must open a channel with exactly this name.
        channel = new  MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/debugUtilPlugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handler before dropping the channel stops calls from reaching a detached
        // plugin.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if(call.method.equals("isDebug")){
            result.success(DebugHelper.isDebug());
        }

    }
}
