/*
 * Adds a text field to a received message by copying each field of the given base message into a
 * new object.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class CustomMessage extends BaseReceiveMessage {

    public String text;

    public CustomMessage(
            BaseReceiveMessage base,
            String text
    ) {
        // Arguments follow the base constructor's order exactly. Swapping two adjacent Strings
        // such as faceURL and friendRemark would still compile but would silently mix the fields.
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
