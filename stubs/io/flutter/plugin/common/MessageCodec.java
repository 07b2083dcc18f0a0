// Stand-in for the Flutter engine's MessageCodec: messages already cross as Java objects here.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
