// Stand-in for the Flutter engine's EventChannel. The Dart side sends "listen" or "cancel" calls;
// events go to it as ["success", event], ["error", code, message, details], or null at the end.
package io.flutter.plugin.common;

import java.util.Arrays;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // Unlike Flutter's channel, a repeat listen leaves the live stream uncancelled.
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        // Still sent after endOfStream, which Flutter's sink would drop.
                        messenger.send(name, Arrays.asList("success", event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, Arrays.asList("error", errorCode, errorMessage, errorDetails), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null, null);
                    }
                });
            } else if ("cancel".equals(call.method)) {
                // Runs onCancel even with no live stream; Flutter's channel replies an error.
                handler.onCancel(call.arguments);
            } else {
                reply.reply(null);
                return;
            }
            reply.reply(Arrays.asList("success", null));
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
