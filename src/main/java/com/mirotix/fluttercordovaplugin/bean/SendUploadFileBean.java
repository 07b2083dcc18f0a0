package com.mirotix.fluttercordovaplugin.bean;

/**
 * Flutter's upload report: uploadCode 0 failed (with errorMessage), 2 in progress, else done.
 */
public class SendUploadFileBean {
    public int uploadCode;
    public String errorMessage;
}
