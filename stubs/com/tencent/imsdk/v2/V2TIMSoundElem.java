// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a sound message: the local file and its length in seconds.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    String path;
    int duration;
    String uuid;
    long dataSize;
}
