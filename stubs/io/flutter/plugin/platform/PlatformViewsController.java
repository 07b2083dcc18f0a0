// Stand-in for the Flutter engine's PlatformViewsController: creates and disposes the platform
// views that the Dart side asks for, through the factories registered for their view types.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public PlatformView createView(Context context, String viewType, int id, Object creationParams) {
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("no factory for the view type " + viewType);
        }
        if (views.containsKey(id)) {
            throw new IllegalStateException("a platform view with the id " + id + " exists");
        }
        PlatformView view = factory.create(context, id, creationParams);
        views.put(id, view);
        return view;
    }

    public PlatformView getView(int id) {
        return views.get(id);
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            view.dispose();
        }
    }
}
