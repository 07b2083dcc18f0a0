package com.mirotix.flutter_plugin_txim.utils;

import java.io.File;

/**
 * Reads what Dart sends for a parsed message: the path of the local file to send.
 */
public class CustomMessageParser {
    public static File parse(String content) {
        return new File(content);
    }
}
