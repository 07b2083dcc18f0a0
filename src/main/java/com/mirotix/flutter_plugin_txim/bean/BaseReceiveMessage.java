/*
 * Holds one IM message as public fields layered on the sender's user fields from TxImUser. The
 * message subclasses in this package build themselves by copying an existing instance's fields
 * through this constructor.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class BaseReceiveMessage extends TxImUser {
    // 消息元素类型
    public int elemType;
    // 消息id
    public String msgID;
    // 文本消息内容
    public String message;
    // 群id
    public String groupID;
    // 消息时间戳
    public long timestamp;
    // 发送者
    public String sender;
    // 消息状态
    public int status;
    //消息是否为自己发的
    public boolean isSelf;
    //是否已读
    public boolean isRead;

    /**
     * Parameter order is not field order: the user fields sit between groupID and timestamp, and
     * faceURL comes before friendRemark and nameCard.
     */
    public BaseReceiveMessage(int elemType, String msgID, String message, String groupID, String userID, String nickName,
                              String faceURL, String friendRemark, String nameCard, long timestamp, String sender,
                              int status, boolean isSelf, boolean isRead
    ) {
        super(userID, nickName, faceURL, friendRemark, nameCard);
        this.elemType = elemType;
        this.msgID = msgID;
        this.message = message;
        this.groupID = groupID;
        this.userID = userID;
        this.nickName = nickName;
        this.faceURL = faceURL;
        this.friendRemark = friendRemark;
        this.nameCard = nameCard;
        this.timestamp = timestamp;
        this.sender = sender;
        this.status = status;
        this.isSelf = isSelf;
        this.isRead = isRead;
    }
}
