// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a text message's content.
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    String text;

    public String getText() {
        return text;
    }
}
