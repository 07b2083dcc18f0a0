// Stand-in for the Flutter engine's v1 plugin registry: the registrar and activity-result listener.
package io.flutter.plugin.common;

import android.content.Intent;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    boolean hasPlugin(String pluginKey);

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
