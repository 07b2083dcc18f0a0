package com.mirotix.fluttercordovaplugin.bean;

/**
 * A picked or shot file, with the Base64 JPEG thumbnail sent to the page.
 */
public class LocalMediaBean {
    public String path;
    public String mimeType;
    public String thumbBase64;

    public void setThumbBase64(String thumbBase64) {
        this.thumbBase64 = thumbBase64;
    }
}
