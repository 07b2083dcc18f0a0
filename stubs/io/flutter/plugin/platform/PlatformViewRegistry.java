// Stand-in for the Flutter engine's PlatformViewRegistry: view types and their factories.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's PlatformViewRegistry is an interface; this stub is a concrete class.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
