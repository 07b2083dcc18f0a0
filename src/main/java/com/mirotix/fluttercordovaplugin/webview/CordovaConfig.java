package com.mirotix.fluttercordovaplugin.webview;

import org.apache.cordova.ConfigXmlParser;

/**
 * The Cordova configuration (res/xml/config.xml) that the last view read.
 */
public class CordovaConfig {
    public static ConfigXmlParser parser;
}
