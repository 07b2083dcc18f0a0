package com.mirotix.flutter_plugin_txim.bean;

/**
 * A user as Dart receives one: a member, a profile or a message's sender.
 */
public class TxImUser {
    // 用户id
    public String userID;
    // 昵称
    public String nickName;
    // 头像
    public String faceURL;
    // 好友备注
    public String friendRemark;
    // 群名片
    public String nameCard;

    public TxImUser(String userID, String nickName, String faceURL, String friendRemark, String nameCard) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceURL = faceURL;
        this.friendRemark = friendRemark;
        this.nameCard = nameCard;
    }
}
