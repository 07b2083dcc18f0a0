/*
 * Wraps a ZxingView as a Flutter platform view and links it to Dart over one method channel.
 * Incoming calls pause, resume, start or release the scanner, decode an image file, or change its
 * label. The view's ScanListener sends each result back to Dart, as a "codeString" call with the
 * text or an "error" call with a message.
 */
package com.mirotix.flutter_plugin_qrscan.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class QrScanPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private final ZxingView scanView;
    private final MethodChannel channel;
    private Activity activity;

    QrScanPlatformView(Context context, BinaryMessenger messenger, int id, Map<String, Object> creationParams) {
        if (context instanceof Activity) {
            // activity stays null when the context is not an Activity.
            this.activity = (Activity) context;
        }
        scanView = new ZxingView(activity);

        // applyOptions schedules the scanner's creation 300 ms later, so start, pause and resume
        // calls arriving before then have no effect.
        scanView.applyOptions(creationParams);

        // The channel name is the same for every view, whatever its id.
        channel = new MethodChannel(messenger, "com.yn.flutter/plugin_qrscan");
        channel.setMethodCallHandler(this);

        scanView.setOnCallBackListener(new ZxingView.ScanListener() {
            @Override
            public void onScanned(String result) {
                channel.invokeMethod("codeString", result);
            }

            @Override
            public void onError(String message) {
                channel.invokeMethod("error", message);
            }
        });
    }

    @Override
    public void dispose() {
        if (scanView != null) {
            // Both this and the "dispose" and "detached" calls go to release, which can run more
            // than once because it nulls its handler after the first call.
            scanView.release();
        }
    }

    @Override
    public View getView() {
        return scanView;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Known methods are answered once done; the scan results come later through codeString and
        // error.
        switch (methodCall.method) {
            case "dispose":
            case "detached":
                scanView.release();
                break;
            case "paused":
                scanView.pauseScan();
                break;
            case "resumed":
                scanView.resumeScan();
                break;
            case "startScan": // 启动扫描
                scanView.startScan();
                break;
            case "analysisFormImage": //解析图片中的二维码
                // The argument is cast to String; any other type throws ClassCastException before
                // the scanner is called.
                String imagePath = methodCall.arguments();
                scanView.analyzeImage(imagePath);
                break;

            case "setReminMessage":
                String remin = methodCall.arguments();
                scanView.setReminMessage(remin);
                break;
            default:
                result.notImplemented();
                return;
        }
        // For analysisFormImage this success is sent while decoding is still running on its
        // background thread.
        result.success(null);
    }
}
