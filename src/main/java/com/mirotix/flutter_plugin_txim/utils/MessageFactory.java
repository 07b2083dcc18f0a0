/*
 * Each static method asks the SDK's message manager for one V2TIMMessage and wraps it in a
 * MessageInfo. Callers pass that holder on and reach the SDK message through `getTimMessage()`.
 */
package com.mirotix.flutter_plugin_txim.utils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Builds the SDK messages that the manager sends.
 */
public class MessageFactory {

    public static MessageInfo createTextMessage(String text) {
        return new MessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static MessageInfo createCustomMessage(String content) {
        // Encoded as UTF-8 bytes; MessageConverter decodes custom data with the same charset, so
        // the text survives the round trip.
        return new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(content.getBytes(StandardCharsets.UTF_8)));
    }

    public static MessageInfo createImageMessage(String imagePath) {
        return new MessageInfo(V2TIMManager.getMessageManager().createImageMessage(imagePath));
    }

    public static MessageInfo createSoundMessage(String soundPath, int duration) {
        return new MessageInfo(V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration));
    }

    /** A file message for the file CustomMessageParser read. */
    public static MessageInfo createFileMessage(File file) {
        // The path and name come from the same File, so the name sent is the path's last segment.
        return new MessageInfo(V2TIMManager.getMessageManager().createFileMessage(file.getPath(), file.getName()));
    }

    public static class MessageInfo {
        private final V2TIMMessage timMessage;

        /**
         * Package-private, so only code in this package can create a MessageInfo.
         */
        MessageInfo(V2TIMMessage timMessage) {
            this.timMessage = timMessage;
        }

        public V2TIMMessage getTimMessage() {
            return timMessage;
        }
    }
}
