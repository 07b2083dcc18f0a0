package com.mirotix.flutter_plugin_txim.bean;

import java.util.List;

/**
 * An image message made by copying a base message's fields, then adding a save path and a list of
 * image entries.
 */
public class ImageMessage extends BaseReceiveMessage{
    //保存路径
    public String path;
    //图片源
    public List<MessageTIMImage> imageList;

    public ImageMessage(
            BaseReceiveMessage base,
            String path,
            List<MessageTIMImage> imageList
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
        this.path = path;
        // The list is kept by reference, so later changes to the caller's list show through here.
        this.imageList = imageList;
    }
}
