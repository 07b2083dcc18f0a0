/*
 * Holds the channel name string, which equals the platform view type the plugin registers.
 */
package com.mirotix.flutter_yn_super_player.common;

public interface ChannelConstants {

    interface Channel {
        /**
         * 通道名称
         */
        String CHANNEL_NAME = "com.yn.flutter/flutterYnSuperPlayer";
    }
}
