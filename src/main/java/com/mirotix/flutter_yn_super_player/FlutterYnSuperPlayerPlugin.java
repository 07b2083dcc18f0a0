/*
 * Registers a platform view factory under the "com.yn.flutter/flutterYnSuperPlayer" view type when
 * the plugin attaches to the engine. It then keeps that factory's activity in step with the
 * activity lifecycle callbacks. The factory is created in onAttachedToEngine and every activity
 * callback uses it, so engine attachment has to come first.
 */
package com.mirotix.flutter_yn_super_player;

import androidx.annotation.NonNull;

import com.mirotix.flutter_yn_super_player.view.VideoViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterYnSuperPlayerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private MethodChannel channel;
  private VideoViewFactory viewFactory;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {

    BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();

    // One factory serves the whole engine attachment; activity callbacks update its activity
    // rather than replacing it.
    viewFactory = new VideoViewFactory(messenger);
    flutterPluginBinding.getFlutterEngine()
            .getPlatformViewsController()
            .getRegistry()
            .registerViewFactory("com.yn.flutter/flutterYnSuperPlayer", viewFactory);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // A new activity after a configuration change takes the place of the old one; a detach
    // leaves the factory none.
    viewFactory.setActivity(binding.getActivity());
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A detach for a configuration change runs the plain detach path, and the matching reattach
    // runs the plain attach path. So between the two the factory briefly holds no activity.
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    viewFactory.setActivity(null);
  }
}
