// Stand-in for the Flutter engine's MethodCall: a method name and its decoded arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** A value of the map arguments; null when the arguments are null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (!(arguments instanceof Map)) {
            throw new ClassCastException("arguments are not a map: " + arguments);
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
