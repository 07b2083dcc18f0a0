/*
 * A result that adds an int type, set in the constructor, to the code and description.
 */
package com.mirotix.flutter_plugin_txim.bean;

/**
 * 腾讯IM返回的数据
 */
public class TxImResultAction extends TxImResultData{
    public int type;

    public TxImResultAction(int code, String desc, int type) {
        super(code, desc);
        this.type = type;
    }
}
