// Stand-in for the Flutter engine's DartExecutor, the engine's messenger. What the platform side
// sends goes to the Dart side's receiver; what the Dart side sends goes to the channel's handler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private DartReceiver receiver;

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        DartReceiver dart = receiver;
        if (dart != null) {
            dart.onMessage(channel, message, callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The Dart side, which gets every message the platform side sends. */
    public void setDartReceiver(DartReceiver receiver) {
        this.receiver = receiver;
    }

    /** A message from the Dart side; false when no handler takes the channel. */
    public boolean dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }

    public interface DartReceiver {
        void onMessage(String channel, Object message, BinaryReply reply);
    }
}
