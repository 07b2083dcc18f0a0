package com.mirotix.flutter_plugin_txim.bean;

public class MessageTIMImage {
    //图片ID
    public String uuid;
    //图片类型
    public int type;
    //图片大小
    public long size;
    //图片宽度
    public long width;
    //图片高度
    public long height;
    //图片url
    public String url;
}
