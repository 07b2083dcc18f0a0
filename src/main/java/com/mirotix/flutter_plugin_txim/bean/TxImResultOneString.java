/*
 * Result whose single string payload is set together with code and desc.
 */
package com.mirotix.flutter_plugin_txim.bean;

/**
 * 带一个字符串的结果
 */
public class TxImResultOneString extends TxImResultData {
    public String data;

    public TxImResultOneString(int code, String desc, String data) {
        super(code, desc);
        this.data = data;
    }
}
