/*
 * Adds fourteen plugin instances, each newly made, to the engine's plugin registry in a fixed
 * order with one call per plugin.
 */
package com.mirotix.example;

import com.example.flutter_plugin_compress.FlutterCompressPlugin;
import com.mirotix.flutter_plugin_camerashoot.CameraShootPlugin;
import com.mirotix.flutter_plugin_qrscan.QrScanPlugin;
import com.mirotix.flutter_plugin_screen.ScreenPlugin;
import com.mirotix.flutter_plugin_txim.TxImFlutterPlugin;
import com.mirotix.flutter_yn_super_player.FlutterYnSuperPlayerPlugin;
import com.mirotix.fluttercordovaplugin.FlutterCordovaPlugin;
import com.mirotix.flutterpluginaudioplayer.AudioPlayerPlugin;
import com.mirotix.flutterpluginaudiorecorder.AudioRecorderPlugin;
import com.mirotix.flutterpluginimagepicker.ImagePickerPlugin;
import com.mirotix.flutterpluginsystemcamera.SystemCameraPlugin;
import com.mirotix.wjs.plugin.DebugUtilPlugin;
import com.mirotix.wjs.plugin.LiveVideoViewPlugin;
import com.mirotix.wjs.plugin.SharePlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers every plugin of the project with the engine, as an app's generated registrant does.
 */
public final class GeneratedPluginRegistrant {
    /**
     * Each add calls the plugin's onAttachedToEngine. MainActivity calls this before
     * attachToActivity, so a plugin such as CameraShootPlugin has built its view factory before
     * the activity callbacks reach it.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new ScreenPlugin());
        flutterEngine.getPlugins().add(new DebugUtilPlugin());
        flutterEngine.getPlugins().add(new AudioPlayerPlugin());
        flutterEngine.getPlugins().add(new AudioRecorderPlugin());
        flutterEngine.getPlugins().add(new SystemCameraPlugin());
        flutterEngine.getPlugins().add(new TxImFlutterPlugin());
        flutterEngine.getPlugins().add(new ImagePickerPlugin());
        flutterEngine.getPlugins().add(new QrScanPlugin());
        flutterEngine.getPlugins().add(new CameraShootPlugin());
        flutterEngine.getPlugins().add(new FlutterYnSuperPlayerPlugin());
        flutterEngine.getPlugins().add(new LiveVideoViewPlugin());
        flutterEngine.getPlugins().add(new SharePlugin());
        flutterEngine.getPlugins().add(new FlutterCordovaPlugin());
        flutterEngine.getPlugins().add(new FlutterCompressPlugin());
    }
}
