// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// the logged-in user's conversations.
package com.tencent.imsdk.v2;

import java.util.Collections;

public class V2TIMConversationManager {
    private volatile V2TIMConversationListener listener;

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    void changed(boolean isNew, V2TIMConversation conversation) {
        V2TIMConversationListener current = listener;
        if (current == null) {
            return;
        }
        if (isNew) {
            current.onNewConversation(Collections.singletonList(conversation));
        } else {
            current.onConversationChanged(Collections.singletonList(conversation));
        }
    }

    /** A page of count conversations from index nextSeq (0 for the first page), newest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().conversations(V2TIMManager.getInstance().user(), nextSeq, count));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().deleteConversation(V2TIMManager.getInstance().user(), conversationID));
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().setDraft(V2TIMManager.getInstance().user(), conversationID, draftText));
    }
}
