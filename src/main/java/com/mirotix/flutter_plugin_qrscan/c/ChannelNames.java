/*
 * Groups string constants for channel names; ChannelTag declares none.
 */
package com.mirotix.flutter_plugin_qrscan.c;

public interface ChannelNames {
    interface ChannelIds{
        String CHANNEL_NAME = "com.yn.flutter/qrscan";
    }
    interface ChannelTag{
    }
}
