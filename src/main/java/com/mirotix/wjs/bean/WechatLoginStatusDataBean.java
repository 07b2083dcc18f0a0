package com.mirotix.wjs.bean;

/**
 * The outcome of a WeChat login as Dart receives it: code 1 with the profile, 0 on error, 2 on
 * cancel.
 */
public class WechatLoginStatusDataBean {
    public int code;
    public String message;
    public WechatLoginInfoBean data;
}
