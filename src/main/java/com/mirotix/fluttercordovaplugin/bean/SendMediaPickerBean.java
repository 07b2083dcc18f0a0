package com.mirotix.fluttercordovaplugin.bean;

import java.util.List;

/**
 * Flutter's reply with picked or shot files.
 */
public class SendMediaPickerBean {
    private List<LocalMediaBean> data;

    public List<LocalMediaBean> getData() {
        return data;
    }
}
