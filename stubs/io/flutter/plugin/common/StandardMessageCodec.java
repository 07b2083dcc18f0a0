// Stand-in for the Flutter engine's StandardMessageCodec, named by the platform view factories.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
