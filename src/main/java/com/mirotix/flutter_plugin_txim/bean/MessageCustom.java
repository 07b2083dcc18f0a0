/*
 * The payload of a custom message. businessID names its kind, using one of the constants above or
 * any other string, beside content, extra data and the operating user; version starts at 0.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class MessageCustom {

    /**
     * 	语音通话
     */
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    /**
     * 	群直播
     */
    public static final String BUSINESS_ID_LIVE_GROUP = "group_live";

    /**
     * 群创建
     */
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";

    /**
     * 版本号
     */
    public int version = 0;
    /**
     * 自定义业务Id
     */
    public String businessID;
    /**
     * 内容
     */
    public String content;
    /**
     * 附加数据
     */
    public String data;
    /**
     * 操作人
     */
    public String opUser;
}
