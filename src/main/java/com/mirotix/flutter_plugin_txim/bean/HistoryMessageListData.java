/*
 * A result that carries a list of history messages; data stays null until it is assigned.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

public class HistoryMessageListData extends TxImResultData{
    public List<BaseReceiveMessage> data;

    public HistoryMessageListData(int code, String desc) {
        super(code, desc);
    }
}
