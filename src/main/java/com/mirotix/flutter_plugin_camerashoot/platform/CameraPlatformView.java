/*
 * Flutter platform view that owns one camera view and its method channel. The constructor opens a
 * channel named after the view id, handles incoming calls on it, and gives the same channel to the
 * camera view so it can send "close" and "complete" back. dispose releases the camera view and
 * detaches the handler.
 */
package com.mirotix.flutter_plugin_camerashoot.platform;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirotix.flutter_plugin_camerashoot.camera.MyCamera2View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

/**
 * 素材控件
 */
public class CameraPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private final MethodChannel channel;
    private MyCamera2View cameraView;

    public CameraPlatformView(Context context, BinaryMessenger messenger, int viewId, Map<String, Object> creationParams) {
        // The view id suffix gives each embedded view its own channel, so views 3 and 4 never
        // receive each other's calls.
        channel = new MethodChannel(messenger, "com.yn.flutter/cameraShoot_" + viewId);
        channel.setMethodCallHandler(this);
        //实例化一个新的拍摄器
        cameraView = new MyCamera2View(context, channel);
        // This optional Integer shoot length is passed on to the shutter button; without the key
        // the button keeps its own setting.
        if (creationParams.containsKey("shootTimeLength")) {
            cameraView.setDuration((Integer) creationParams.get("shootTimeLength"));
        }
    }

    @Override
    public View getView() {
        return cameraView;
    }

    @Override
    public void dispose() {
        if (cameraView != null) {
            cameraView.release();
        }
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        switch (methodCall.method) {
            // Closes any open preview session and replies with null; any other method name gets a
            // not-implemented reply.
            case "goBackShoot": {
                if (cameraView != null) {
                    cameraView.goBack();
                }
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

}
