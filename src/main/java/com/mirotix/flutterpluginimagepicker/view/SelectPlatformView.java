/*
 * Exposes a SelectView as a Flutter platform view and gives each instance its own method channel,
 * named with the view id. The constructor reads the image and video caps from the creation map and
 * hands them to SelectView together with the channel, which SelectView uses to send the chosen
 * items to Flutter. Incoming calls support only cleanSelectedFiles, which clears the selection.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class SelectPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    private final SelectView selectView;
    private final MethodChannel channel;
    private Activity activity;

    SelectPlatformView(Context context, BinaryMessenger messenger, int viewId, Map<String, Object> params) {

        // 初始化 MethodChannel
        channel = new MethodChannel(messenger, "com.yn.flutter/imagepicker_" + viewId);
        channel.setMethodCallHandler(this);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        int maxImageCount = 0;
        int maxVideoCount = 0;
        if (params.containsKey("maxImageCount")) {
            // A missing key leaves the count at 0. In SelectView, a 0 count hides the tab bar and
            // affects which tab opens first.
            maxImageCount = (int) params.get("maxImageCount");
        }

        if (params.containsKey("maxVideoCount")) {
            maxVideoCount = (int) params.get("maxVideoCount");
        }

        selectView = new SelectView(context, maxImageCount, maxVideoCount, channel);
    }

    @NonNull
    @Override
    public View getView() {
        return selectView;
    }

    @Override
    public void dispose() {
        // After this, calls on the channel no longer reach this instance.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only "cleanSelectedFiles" is handled; any other method name is not implemented.
        switch (call.method) {
            case "cleanSelectedFiles":
                // 清除已选择文件
                if (selectView != null) {
                    selectView.clearSelection();
                }
                // Replies with null only after the selection has been cleared.
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
