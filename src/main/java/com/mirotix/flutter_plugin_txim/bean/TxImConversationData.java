/*
 * One entry in a conversation list, set once through the constructor. It holds identity and
 * display data for either a user or a group conversation, the unread count and time, and the
 * latest message.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class TxImConversationData {

    // 消息会话类型
    public int type;
    // 会话id
    public String conversationID;
    // 用户id
    public String userID;
    // 群id
    public String groupID;
    // 群类型
    public String groupType;
    // 会话标题
    public String showName;
    //会话头像
    public String faceUrl;
    //未读消息数量
    public int unreadCount;
    // 消息时间
    public long timestamp;
    //草稿
    public String draftText;
    // 最近一条消息
    public BaseReceiveMessage lastMessage;

    /**
     * Each argument maps one-to-one onto its field. lastMessage is kept by reference and may be
     * any BaseReceiveMessage subclass, such as a TextMessage.
     */
    public TxImConversationData(
            int type,
            String conversationID,
            String userID,
            String groupID,
            String groupType,
            String showName,
            String faceUrl,
            int unreadCount,
            long timestamp,
            String draftText,
            BaseReceiveMessage lastMessage
    ) {
        this.type = type;
        this.conversationID = conversationID;
        this.userID = userID;
        this.groupID = groupID;
        this.groupType = groupType;
        this.showName = showName;
        this.faceUrl = faceUrl;
        this.unreadCount = unreadCount;
        this.timestamp = timestamp;
        this.draftText = draftText;
        this.lastMessage = lastMessage;
    }
}
