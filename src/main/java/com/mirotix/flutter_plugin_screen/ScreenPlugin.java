/*
 * Lets Dart set and follow the screen orientation. The "flutter_plugin_screen" method channel maps
 * setScreenOrientaion codes to requested orientations on the current Activity, and setEnable turns
 * an OrientationController's sensor listener on or off. The "flutter_plugin_screen_listen" event
 * channel streams 0, 1 or 3 whenever that controller switches to portrait, landscape or reverse
 * landscape. A fresh controller is built on every activity attach and dropped on detach. After a
 * configuration change, the stored callback and listening flag are put back on the new controller.
 */
package com.mirotix.flutter_plugin_screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * ScreenPlugin
 */
public class ScreenPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;
    /**
     * Set only while an activity is attached; setOrientation does nothing while it is null.
     */
    private Activity activity;

    private OrientationController orientationController;
    /** What Dart set up: its listener and setEnable's last value, carried to a new activity. */
    private OrientationController.OrientationCallback orientationCallback;
    /**
     * False until Dart calls setEnable, so the sensor listener is off by default.
     */
    private boolean listening;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // A plain attach does not reapply orientationCallback or listening, so the new controller
        // starts with no callback and its listener disabled.
        orientationController = new OrientationController(activity);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
        orientationController.setCallback(orientationCallback);
        orientationController.setListening(listening);
    }

    @Override
    public void onDetachedFromActivity() {
        if (orientationController != null) {
            orientationController.stopListening();
        }
        // orientationCallback and listening are kept for the next reattach.
        orientationController = null;
        activity = null;
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_plugin_screen");
        channel.setMethodCallHandler(this);
        EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), "flutter_plugin_screen_listen");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                // With no controller yet, nothing is installed and orientationCallback keeps its
                // previous value.
                if (orientationController == null) return;
                // Event values match the setScreenOrientaion codes: 0 portrait, 1 landscape, 3
                // reverse landscape.
                orientationCallback = new OrientationController.OrientationCallback() {
                    @Override
                    public void onLandscape() {
                        eventSink.success(1);
                    }

                    @Override
                    public void onReverseLandscape() {
                        eventSink.success(3);
                    }

                    @Override
                    public void onPortrait() {
                        eventSink.success(0);
                    }
                };
                orientationController.setCallback(orientationCallback);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clears the method handler and disables the sensor listener; the controller itself stays
        // until the activity detaches.
        channel.setMethodCallHandler(null);
        if (orientationController != null) {
            orientationController.stopListening();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "setScreenOrientaion": {
                // Unboxed from the argument, so a null or non-integer argument throws before any
                // orientation is set.
                int code = call.arguments();
                switch (code) {
                    case 0:
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 1:
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 2:
                        // Code 2 requests portrait, the same as code 0.
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 3:
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
                // Answered with success for any code, including ones the switch ignores.
                result.success(null);
                break;
            }
            case "setEnable": {
                // The argument must be a Boolean. Before an activity attached it changes nothing.
                listening = (boolean) call.arguments;
                if (orientationController != null) orientationController.setListening(listening);
                result.success(null);
                break;
            }
            default: {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Goes straight to the Activity, so the controller's lockState and targetOrientation stay
     * unchanged and no event is streamed; IllegalStateException is handled as in
     * OrientationController.applyOrientation.
     */
    public void setOrientation(int orientation) {
        //切换竖屏横屏适配
        if (activity == null) return;
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)
                e.printStackTrace();
        }
    }
}
