/*
 * Event payload pairing one group ID with its attribute map.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.Map;

/**
 * 群属性变化
 */
public class TxImResultGroupAttributeChanged {
    public String groupID;
    public Map<String, String> data;
}
