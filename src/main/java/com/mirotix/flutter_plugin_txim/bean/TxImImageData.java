package com.mirotix.flutter_plugin_txim.bean;

/**
 * 腾讯im返回消息的图片数据
 */
public class TxImImageData {
    //图片类型
    public int type;
    //图片ID
    public String uuid;
    //图片宽度
    public int width;
    //图片高度
    public int height;
    //图片url
    public String url;
}
