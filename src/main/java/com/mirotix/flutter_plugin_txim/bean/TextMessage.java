/*
 * Adds a text field to a received message by copying each base field into a new object.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class TextMessage extends BaseReceiveMessage{
    //文本消息内容
    public String text;

    public TextMessage(
            BaseReceiveMessage base,
            String text
    ) {
        // Arguments must follow the base constructor's order; two swapped String fields would
        // compile and silently mix up the values.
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
        this.text = text;
    }
}
