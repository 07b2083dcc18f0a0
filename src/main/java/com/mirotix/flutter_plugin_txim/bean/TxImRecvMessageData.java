/*
 * A received message reduced to its element type, ids and the sender's display fields, all set
 * once by the constructor.
 */
package com.mirotix.flutter_plugin_txim.bean;

/**
 * 腾讯im返回接受到的消息
 */
public class TxImRecvMessageData {
    // 消息元素类型
    public int elemType;
    // 消息id
    public String msgID;
    // 文本消息内容
    public String message;
    // 群id
    public String groupID;
    // 用户id
    public String userID;

    // 昵称
    public String nickName;
    // 群名片
    public String nameCard;
    // 好友备注
    public String friendRemark;
    // 头像
    public String faceURL;

    /**
     * The parameters list faceURL, friendRemark, nameCard, the reverse of the field order. Passing
     * values in field order would compile but swap the avatar and the name card.
     */
    public TxImRecvMessageData(
            int elemType,
            String msgID,
            String message,
            String groupID,
            String userID,
            String nickName,
            String faceURL,
            String friendRemark,
            String nameCard
    ) {
        this.elemType = elemType;
        this.msgID = msgID;
        this.message = message;
        this.groupID = groupID;
        this.userID = userID;
        this.nickName = nickName;
        this.faceURL = faceURL;
        this.friendRemark = friendRemark;
        this.nameCard = nameCard;
    }
}
