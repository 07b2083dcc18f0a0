/*
 * Wraps a received message with file details (local path, uuid, name, size and URL). The
 * constructor copies each base field one by one into a new object.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class FileMessage extends BaseReceiveMessage {
    public String path;
    public String uuid;
    public String filename;
    /**
     * Stored as a long, so sizes past 2^31 - 1 bytes, about 2 GiB, still fit.
     */
    public long fileSize;
    public String url;

    public FileMessage(
            BaseReceiveMessage base,
            String path,
            String uuid,
            String filename,
            long fileSize,
            String url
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
        this.uuid = uuid;
        this.filename = filename;
        this.fileSize = fileSize;
        this.url = url;
    }

}
