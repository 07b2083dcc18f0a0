/*
 * Exposes an Android audio player to Dart over the method channel
 * com.yn.flutter/FlutterPluginAudioPlayer. Incoming calls go to the single PlayerController. It
 * plays through AudioPlayer and sends playback events back on the same channel. Both the v1 and v2
 * embedding registration paths are supported.
 */
package com.mirotix.flutterpluginaudioplayer;

import android.os.Build;

import androidx.annotation.NonNull;

import com.mirotix.flutterpluginaudioplayer.player.PlayerController;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

public class AudioPlayerPlugin implements FlutterPlugin, MethodCallHandler {
    private MethodChannel channel;

    // Registration through the v1 embedding's Registrar.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The handler keeps its channel, so PlayerController can send events back to Dart.
        final AudioPlayerPlugin plugin = new AudioPlayerPlugin();
        plugin.channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/FlutterPluginAudioPlayer");
        plugin.channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // v2 path; it uses the same channel name as registerWith, so Dart code is identical under
        // both.
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/FlutterPluginAudioPlayer");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is cleared; the controller keeps the channel it was first given.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        switch (call.method) {
            case "initAudioPlayer":
                // getInstance keeps the first channel passed to it for the process and ignores
                // later ones. The arguments must be the path String, or this throws
                // ClassCastException.
                PlayerController.getInstance(channel).play((String) call.arguments);
                break;
            case "start":
                PlayerController.getInstance(channel).start();
                break;
            case "stop":
                PlayerController.getInstance(channel).stop();
                break;
            case "release":
                PlayerController.getInstance(channel).release();
                break;
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                return;
            default:
                // Unknown methods answer notImplemented and return before the success call below.
                result.notImplemented();
                return;
        }
        // the player commands are answered once done
        result.success(null);
    }
}
