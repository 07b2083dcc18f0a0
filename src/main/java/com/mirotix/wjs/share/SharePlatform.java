package com.mirotix.wjs.share;

public enum SharePlatform  {

    wechat(0), // 微信好友
    wxCircle(1), // 微信朋友圈
    qq(2), // QQ
    ;

    int code;

    SharePlatform(int code) {
        this.code = code;
    }

    public int getPlatformCode() {
        return code;
    }

    /**
     * Maps 0, 1 and 2. Any other code returns null, which share reports as ERROR.
     */
    public static SharePlatform fromCode(int code) {
        if (code == 0) {
            return wechat;
        }
        if (code == 1) {
            return wxCircle;
        }
        if (code == 2) {
            return qq;
        }
        return null;
    }
}
