// Stand-in for the Flutter engine's v1 plugin registry: the registrar and activity-result listener.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    boolean hasPlugin(String pluginKey);

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        /** The attached activity, or null. */
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        /** Adds the listener to the attached activity. */
        Registrar addActivityResultListener(ActivityResultListener listener);

        PlatformViewRegistry platformViewRegistry();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
