/*
 * Holds shared constants, an int request code and two strings, referenced by name elsewhere.
 */
package com.mirotix.flutterpluginimagepicker.core;

public class PluginConstants {

    public static final int REQUEST_CODE = 10001;
    public static final String CHANNEL = "com.yn.flutter/imagepicker";
    public static final String COMPLETE = "complete";


}
