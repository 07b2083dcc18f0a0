/*
 * The other result beans here extend this class, adding their own payload fields.
 */
package com.mirotix.flutter_plugin_txim.bean;

/**
 * 腾讯IM返回的结果：code 0 为成功，其他为错误码
 */
public class TxImResultData {
    public int code;
    public String desc;

    public TxImResultData(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
