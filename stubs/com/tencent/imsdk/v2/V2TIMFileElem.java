// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a file message: the sender's local file and, once sent, the server's copy.
package com.tencent.imsdk.v2;

public class V2TIMFileElem {
    String path;
    String fileName;
    String uuid;
    long fileSize;
    String url;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }
}
