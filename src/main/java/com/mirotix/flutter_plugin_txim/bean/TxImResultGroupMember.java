/*
 * Only code and desc are set by the constructor; data and nextSeq are assigned afterwards.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * 群成员列表的一页，nextSeq 为下一页的起点，0 表示已拉取完
 */
public class TxImResultGroupMember extends TxImResultData {
    public List<TxImGroupMemberInfo> data;
    public long nextSeq;

    public TxImResultGroupMember(int code, String desc) {
        super(code, desc);
    }
}
