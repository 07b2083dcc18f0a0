// Stand-in for the Flutter engine's BinaryMessenger: carries messages between the Dart side and
// the platform side in one process. Messages are the Java objects the standard codec would decode.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of a channel; the callback, when given, gets its reply. */
    void send(String channel, Object message, BinaryReply callback);

    /** Takes the Dart side's messages on a channel; null stops taking them. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
