package com.mirotix.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Dart side of the app: calls methods on channels, listens to event channels, and keeps (and
 * prints, one a line with its channel) every reply, every method the platform invokes and every
 * event.
 */
public class DartSide implements DartExecutor.DartReceiver {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final DartExecutor executor;
    private final PrintStream out;
    /** What reached Dart: invocations (method set) and events (method null). */
    public final List<Message> received = Collections.synchronizedList(new ArrayList<>());

    public DartSide(DartExecutor executor, PrintStream out) {
        this.executor = executor;
        this.out = out;
        executor.setDartReceiver(this);
    }

    /** Calls a method; the reply, which may come later, lands in the returned call. */
    public Call call(String channel, String method, Object arguments) {
        Call call = new Call();
        if (!executor.dispatch(channel, new MethodCall(method, arguments), reply -> {
            call.reply = reply;
            call.replied = true;
            print(channel + " reply " + method + " " + describe(reply));
        })) {
            print(channel + " reply " + method + " missing plugin");
        }
        return call;
    }

    public Call listen(String channel, Object arguments) {
        return call(channel, "listen", arguments);
    }

    @Override
    public void onMessage(String channel, Object message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            received.add(new Message(channel, call.method, call.arguments));
            print(channel + " invoke " + call.method + " " + GSON.toJson(call.arguments));
        } else {
            Object event = message == null ? null : ((List<?>) message).get(1);
            received.add(new Message(channel, null, event));
            print(channel + " event " + describe(message));
        }
        if (reply != null) {
            reply.reply(null);
        }
    }

    /** The values of the invocations of a method on a channel, oldest first. */
    public List<Object> invocations(String channel, String method) {
        List<Object> values = new ArrayList<>();
        synchronized (received) {
            for (Message message : received) {
                if (message.channel.equals(channel) && method.equals(message.method)) {
                    values.add(message.value);
                }
            }
        }
        return values;
    }

    /** The events on a channel, oldest first. */
    public List<Object> events(String channel) {
        List<Object> values = new ArrayList<>();
        synchronized (received) {
            for (Message message : received) {
                if (message.channel.equals(channel) && message.method == null) {
                    values.add(message.value);
                }
            }
        }
        return values;
    }

    private static String describe(Object envelope) {
        if (envelope == null) {
            return "not implemented";
        }
        List<?> list = (List<?>) envelope;
        if ("error".equals(list.get(0))) {
            return "error " + GSON.toJson(list.subList(1, list.size()));
        }
        return "success " + GSON.toJson(list.get(1));
    }

    private void print(String line) {
        if (out != null) {
            synchronized (out) {
                out.println(line);
            }
        }
    }

    public static class Call {
        public volatile boolean replied;
        /** ["success", value], ["error", code, message, details] or null (not implemented). */
        public volatile Object reply;

        public Object result() {
            return reply == null ? null : ((List<?>) reply).get(1);
        }
    }

    public static class Message {
        public final String channel;
        public final String method;
        public final Object value;

        Message(String channel, String method, Object value) {
            this.channel = channel;
            this.method = method;
            this.value = value;
        }
    }
}
