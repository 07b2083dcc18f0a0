/*
 * A result that carries the list of joined groups; data stays null until it is assigned.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

public class JoinedGroupListResult extends TxImResultData {
    public List<TxGroupInfo> data;
    public JoinedGroupListResult(int code, String desc) {
        super(code, desc);
    }
}
