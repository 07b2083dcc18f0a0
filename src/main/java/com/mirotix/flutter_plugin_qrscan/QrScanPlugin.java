/*
 * Exposes the QR scanner to Flutter as a platform view. Attaching to the engine builds one
 * QrScanViewFactory on the engine's messenger and registers it under the view type
 * "com.yn.flutter/qrscan". The activity attach and detach callbacks then hand the current Activity
 * to that factory or clear it. Every method call on the plugin itself is answered as not
 * implemented.
 */
package com.mirotix.flutter_plugin_qrscan;

import androidx.annotation.NonNull;

import com.mirotix.flutter_plugin_qrscan.view.QrScanViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/** QrscanPlugin */
public class QrScanPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private QrScanViewFactory scanViewFactory;

  // Registration through the old plugin registrar.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The legacy registration path only creates a method channel; it registers no view factory.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/qrscan");
    channel.setMethodCallHandler(new QrScanPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    result.notImplemented();
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // The factory is created in onAttachedToEngine, so before that there is nothing to hand the
    // activity to.
    if (scanViewFactory != null) {
      scanViewFactory.setActivity(binding.getActivity());
    }
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    if (scanViewFactory != null) {
      // With the activity cleared, the factory builds new views from the context Flutter passes
      // instead.
      scanViewFactory.setActivity(null);
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    final BinaryMessenger messenger = binding.getBinaryMessenger();
    scanViewFactory = new QrScanViewFactory(messenger);
    // The view type string equals ChannelNames.ChannelIds.CHANNEL_NAME and the legacy channel
    // name.
    binding.getFlutterEngine().getPlatformViewsController().getRegistry()
        .registerViewFactory("com.yn.flutter/qrscan", scanViewFactory);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

  }
}
