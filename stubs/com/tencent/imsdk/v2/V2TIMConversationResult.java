// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a page of conversations, newest first.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    List<V2TIMConversation> conversationList;
    long nextSeq;
    boolean finished;

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }
}
