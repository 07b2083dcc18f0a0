/*
 * One eagerly created instance holds a map from callback id to CallbackContext. Every method
 * synchronizes on that instance, so threads share one consistent map. A page call registers its
 * context, and Flutter's reply looks it up by id, either keeping it for later replies or removing
 * it.
 */
package com.mirotix.fluttercordovaplugin.common;

import org.apache.cordova.CallbackContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The Cordova callbacks waiting for Flutter's replies, by callback id.
 */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Map<String, CallbackContext> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CallbackContext callback) {
        // A second register with the same callback id replaces the earlier context.
        callbacks.put(callback.getCallbackId(), callback);
    }

    public synchronized CallbackContext getCallback(String callbackId) {
        return callbacks.get(callbackId);
    }

    /** The callback, taken off the registry when remove is true. */
    public synchronized CallbackContext takeCallback(String callbackId, boolean remove) {
        // An unknown id returns null either way; with remove false this behaves exactly like
        // `getCallback`.
        return remove ? callbacks.remove(callbackId) : callbacks.get(callbackId);
    }

    public synchronized void unregister(CallbackContext callback) {
        callbacks.remove(callback.getCallbackId());
    }
}
