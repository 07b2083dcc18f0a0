/*
 * Event payload naming the group, the change kind and the affected users.
 */
package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * 群成员变化，type 为 GroupMemberChangeType 的值
 */
public class TxImResultGroupMemberChanged {
    public int type;
    public String groupID;
    public List<TxImUser> data;
}
