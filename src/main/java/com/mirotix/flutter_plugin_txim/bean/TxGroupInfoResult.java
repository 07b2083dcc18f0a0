/*
 * A per-group result that pairs a code and description with one group's info.
 */
package com.mirotix.flutter_plugin_txim.bean;

/**
 * 获取群信息
 */
public class TxGroupInfoResult extends TxImResultData {
    public TxGroupInfo txGroupInfo;
    public TxGroupInfoResult(int code, String desc) {
        super(code, desc);
    }
}
