/*
 * Group attribute query result; the constructor leaves attributeList null until it is assigned.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.Map;

/**
 * 群自定义属性
 */
public class TxImResultGroupAttr extends TxImResultData {
    public Map<String, String> attributeList;

    public TxImResultGroupAttr(int code, String desc) {
        super(code, desc);
    }
}
