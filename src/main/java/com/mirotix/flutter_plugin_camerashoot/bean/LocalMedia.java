package com.mirotix.flutter_plugin_camerashoot.bean;

/**
 * A shot file as Dart receives it, serialised with Gson. duration is in milliseconds, size in
 * bytes.
 */
public class LocalMedia {
    public int id;
    public String path;
    public String title;
    public String mimeType;
    public long size;
    public int duration;
}
