package com.mirotix.wjs.bean;

/**
 * The WeChat profile that a login returns.
 */
public class WechatLoginInfoBean {
    public String uid;
    public String openid;
    public String unionid;
    public String accessToken;
    public String refreshToken;
    public String expiration;
    public String name;
    public String iconurl;
    public String gender;
}
