// Stand-in for the Flutter engine's MethodChannel. Replies travel as envelopes:
// ["success", value], ["error", code, message, details], or null for a method not implemented. A
// handler that throws answers an error reply ("error", the message, the stack trace as details).
package io.flutter.plugin.common;

import java.util.Arrays;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(Arrays.asList("success", result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(Arrays.asList("error", errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                // as the engine does: the Dart side gets the exception as an error reply
                result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
