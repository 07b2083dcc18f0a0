// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a message as the logged-in user sees it (its peer, whether it is the user's own, whether read).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    int elemType;
    String msgID;
    long seq;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;
    String sender;
    /** The receiver of a C2C message on the server; in a user's view, the user's peer. */
    String userID;
    String groupID;
    String nickName;
    String faceUrl;
    String nameCard;
    boolean self;
    boolean read;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMFileElem fileElem;
    V2TIMGroupTipsElem groupTipsElem;
    /** On the server: the users the message went to. */
    java.util.Set<String> audience;

    V2TIMMessage(int elemType, String msgID) {
        this.elemType = elemType;
        this.msgID = msgID;
    }

    V2TIMMessage copy() {
        V2TIMMessage copy = new V2TIMMessage(elemType, msgID);
        copy.seq = seq;
        copy.timestamp = timestamp;
        copy.status = status;
        copy.sender = sender;
        copy.userID = userID;
        copy.groupID = groupID;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.nameCard = nameCard;
        copy.textElem = textElem;
        copy.customElem = customElem;
        copy.imageElem = imageElem;
        copy.soundElem = soundElem;
        copy.fileElem = fileElem;
        copy.groupTipsElem = groupTipsElem;
        return copy;
    }

    public int getElemType() {
        return elemType;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFriendRemark() {
        // Always empty in this stub, whereas the SDK gives the remark the logged-in user has set
        // for the sender as a friend.
        return "";
    }

    public String getNameCard() {
        return nameCard;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return groupTipsElem;
    }
}
