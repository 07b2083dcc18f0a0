package com.mirotix.fluttercordovaplugin.bean;

/**
 * A page's call as Flutter receives it: the callback id to reply to and the call's raw arguments.
 */
public class PluginTransmitBean {
    public String callbackId;
    public String data;
}
