package com.mirotix.flutter_plugin_txim.config;

/**
 * The IM app's settings. sdkAppId is set when the SDK is initialised.
 */
public class AppConfig {
    public static int sdkAppId;
}
