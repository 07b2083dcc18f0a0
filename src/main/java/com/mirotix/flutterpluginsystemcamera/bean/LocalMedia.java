package com.mirotix.flutterpluginsystemcamera.bean;

/**
 * A captured file as Dart receives it, serialised with Gson. duration is in milliseconds (videos
 * only).
 */
public class LocalMedia {
    public int id;
    public String path;
    public String thumbnailPath;
    public int width;
    public int height;
    public String mimeType;
    public String title;
    public int duration;
}
