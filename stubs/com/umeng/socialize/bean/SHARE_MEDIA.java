// Plain stand-in for UMeng's share and login SDK (a sign-in and share service): a platform counts as installed when its app is on the device; login and share hand over to that app and finish from its answer.
// The platforms, with their apps' packages.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
