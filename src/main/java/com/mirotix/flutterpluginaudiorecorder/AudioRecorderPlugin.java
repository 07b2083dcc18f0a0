/*
 * Bridges a Dart method channel to the recording singleton. Each start, stop or release call is
 * passed to AudioRecorderManager and answered at once with success(null). Progress, completion and
 * failure reach Dart later as events that the manager invokes on the same channel. Either the
 * static registerWith or onAttachedToEngine sets up the channel and context, and the Activity
 * callbacks keep no state.
 */
package com.mirotix.flutterpluginaudiorecorder;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mirotix.flutterpluginaudiorecorder.recorder.AudioRecorderManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AudioRecorderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;
    private Context context;

    /**
     * Older registration path; it builds the same channel name as onAttachedToEngine and takes its
     * context from the registrar, so either path leaves channel and context set before a call
     * arrives.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final AudioRecorderPlugin plugin = new AudioRecorderPlugin();
        plugin.channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/flutterpluginaudiorecorder");
        plugin.channel.setMethodCallHandler(plugin);
        plugin.context = registrar.context();
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/flutterpluginaudiorecorder");
        channel.setMethodCallHandler(this);
        // Application context, so finding the recorder's output directory does not depend on an
        // Activity.
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is removed; a recording under way and the manager singleton are left as
        // they are.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                // For example "Android 13" on a device whose release string is 13.
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "startRecord":
                // getInstance keeps the context and channel of its first call until release clears
                // the singleton, so the arguments here matter only in that case.
                AudioRecorderManager.getInstance(context, channel).startRecording();
                result.success(null);
                break;
            case "stopRecord":
                AudioRecorderManager.getInstance(context, channel).stopRecording();
                result.success(null);
                break;
            case "audioRecordRelease":
                AudioRecorderManager.getInstance(context, channel).release();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }


}
