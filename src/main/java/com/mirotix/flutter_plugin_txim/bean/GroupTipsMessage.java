/*
 * A group tip message made from a base message. It adds an operation type and a description,
 * which, unlike the other message fields, are private.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class GroupTipsMessage extends  BaseReceiveMessage {

    // 操作类型
    public int getMsgType() {
        return msgType;
    }

    public String getText() {
        return text;
    }

    // 类型变量
    private int msgType;
    // tip消息描述
    private String text;

    /**
     * Only the base fields are copied here. msgType stays 0 and text stays null until setMsgType
     * and setText are called.
     */
    public GroupTipsMessage(
            BaseReceiveMessage base
    ) {
        super(
                base.elemType,
                base.msgID,
                base.message,
                base.groupID,
                base.userID,
                base.nickName,
                base.faceURL,
                base.friendRemark,
                base.nameCard,
                base.timestamp,
                base.sender,
                base.status,
                base.isSelf,
                base.isRead
        );
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
