/*
 * Result carrying a list of TxImUser profiles together with code and desc.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * 用户资料列表
 */
public class TxImUserInfoData extends TxImResultData {
    public List<TxImUser> data;

    public TxImUserInfoData(int code, String desc, List<TxImUser> data) {
        super(code, desc);
        this.data = data;
    }
}
