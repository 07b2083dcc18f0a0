/*
 * A result that carries a list of per-group results, each with its own code and description.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * 获取群信息
 */
public class GroupInfoListData extends TxImResultData {
    public List<TxGroupInfoResult> data;

    public GroupInfoListData(int code, String desc) {
        super(code, desc);
    }
}
