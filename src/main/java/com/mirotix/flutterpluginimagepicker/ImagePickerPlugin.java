/*
 * Registers a native picker view under "com.yn.flutter/imagepicker" and answers openPreview calls
 * on a second channel by opening a media preview screen. Registration runs either through the
 * instance method registerWith with a FlutterEngine or through onAttachedToEngine. The Activity
 * used for the preview comes from the registrar or from the Activity callbacks and is also stored
 * in ContextHolder. openPreview turns its JSON argument into LocalMedia items and hands them to
 * MediaPreviewNavigator.
 */
package com.mirotix.flutterpluginimagepicker;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.core.ContextHolder;
import com.mirotix.flutterpluginimagepicker.core.PluginConstants;
import com.mirotix.flutterpluginimagepicker.utils.MediaPreviewNavigator;
import com.mirotix.flutterpluginimagepicker.view.PickerViewFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private PickerViewFactory viewFactory;
    private MethodChannel previewChannel;
    /**
     * Null between onDetachedFromActivity and the next attach; openPreview passes whatever value
     * is here.
     */
    private Activity activity;

    public void registerWith(FlutterEngine flutterEngine) {
        String TAG = ImagePickerPlugin.class.getCanonicalName();
        ShimPluginRegistry flutterEngineShimRegistry = new ShimPluginRegistry(flutterEngine);
        // The shim registry keys plugins by this class's canonical name, so a second call on the
        // same engine registers nothing.
        if (!flutterEngineShimRegistry.hasPlugin(TAG)) {
            PluginRegistry.Registrar registrar = flutterEngineShimRegistry.registrarFor(TAG);

            viewFactory = new PickerViewFactory(registrar.messenger());
            registrar.platformViewRegistry().registerViewFactory("com.yn.flutter/imagepicker", viewFactory);
            final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/imagepicker_preview");
            channel.setMethodCallHandler(this);
            activity = registrar.activity();
            ContextHolder.setContext(activity);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        ContextHolder.setContext(binding.getActivity());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change is treated as a full detach, so activity stays null until
        // onReattachedToActivityForConfigChanges supplies the new one.
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only this field is cleared; ContextHolder keeps the last Activity it was given.
        activity = null;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        viewFactory = new PickerViewFactory(messenger);
        // Uses the same view type and channel names as registerWith, so the Dart side works with
        // either path; the Activity arrives later through onAttachedToActivity.
        binding.getFlutterEngine().getPlatformViewsController().getRegistry().registerViewFactory("com.yn.flutter/imagepicker", viewFactory);
        previewChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/imagepicker_preview");
        previewChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "openPreview":
                // The argument is expected to be a JSON array of LocalMedia objects and is read
                // through its string form.
                String responseString = call.arguments().toString();
                try {
                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List target type, which the casts below rely
                    // on; malformed JSON throws and is reported through result.error.
                    List<LocalMedia> mediaList = gson.fromJson(responseString, new TypeToken<List<LocalMedia>>() {}.getType());

                    //图片预览
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("previewSelectList", (ArrayList<LocalMedia>) mediaList);
                    // The same list serves as both the items to preview and the current selection.
                    bundle.putParcelableArrayList("selectList", (ArrayList<LocalMedia>) mediaList);
                    bundle.putBoolean("bottom_preview", true);
                    MediaPreviewNavigator.openPreview(activity, bundle, PluginConstants.REQUEST_CODE);
                    // Success is sent as soon as the preview is requested; nothing chosen there
                    // comes back through this result.
                    result.success(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.error("openPreview", e.getMessage(), null);
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
