/*
 * A plain group summary; the counts default to 0 until set.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class TxGroupInfo {
    public String groupId;
    public String groupName;
    public int memberCount;
    public int onlineMemberNum;
    public String faceUrl;
}
