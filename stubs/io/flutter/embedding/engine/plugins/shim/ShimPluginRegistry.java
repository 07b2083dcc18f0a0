// Stand-in for the Flutter engine's ShimPluginRegistry: v1 registrars over a v2 engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashSet;
import java.util.Set;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine flutterEngine;
    private final Set<String> pluginKeys = new HashSet<>();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // A reused key gets a fresh registrar here; Flutter's shim throws IllegalStateException.
        pluginKeys.add(pluginKey);
        return new Registrar() {
            @Override
            public Activity activity() {
                ActivityPluginBinding binding = flutterEngine.getPlugins().getActivityBinding();
                return binding == null ? null : binding.getActivity();
            }

            @Override
            public Context context() {
                return flutterEngine.getPlugins().getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                ActivityPluginBinding binding = flutterEngine.getPlugins().getActivityBinding();
                // With no activity attached the listener is dropped; Flutter's shim registrar
                // keeps its listeners and adds them on every later attach.
                if (binding != null) {
                    binding.addActivityResultListener(listener);
                }
                return this;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return flutterEngine.getPlatformViewsController().getRegistry();
            }
        };
    }
}
