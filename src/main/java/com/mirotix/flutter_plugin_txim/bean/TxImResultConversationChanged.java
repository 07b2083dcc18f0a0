/*
 * A change notice: an int type plus the conversations affected, both unset by default.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * 腾讯IM会话改变数据
 */
public class TxImResultConversationChanged {
    public int type;
    public List<TxImConversationData> data;
}
