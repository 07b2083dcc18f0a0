// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// making and sending messages, history, read marks, finding and deleting messages.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    private static final AtomicLong IDS = new AtomicLong();
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    static String newMessageID() {
        return "msg-" + System.currentTimeMillis() + "-" + IDS.incrementAndGet();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    void received(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, newMessageID());
        message.textElem = new V2TIMTextElem();
        message.textElem.text = text;
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, newMessageID());
        message.customElem = new V2TIMCustomElem();
        message.customElem.data = data;
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, newMessageID());
        message.imageElem = new V2TIMImageElem();
        message.imageElem.path = imagePath;
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, newMessageID());
        message.soundElem = new V2TIMSoundElem();
        message.soundElem.path = soundPath;
        message.soundElem.duration = duration;
        return message;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, newMessageID());
        message.fileElem = new V2TIMFileElem();
        message.fileElem.path = filePath;
        message.fileElem.fileName = fileName;
        return message;
    }

    /** Sends to a user (receiver) or a group; returns the message's id at once. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // The priority, onlineUserOnly and offlinePushInfo arguments are never used in this stub,
        // while the SDK applies them to delivery and to offline push.
        V2TIMManager.call(callback, () -> {
            try {
                return ImServer.get().send(V2TIMManager.getInstance().user(), message, receiver, groupID,
                        progress -> V2TIMManager.post(() -> callback.onProgress(progress)));
            } catch (ImServer.Refusal refusal) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                throw refusal;
            }
        });
        return message.getMsgID();
    }

    /** Messages older than lastMsg (the newest when it is null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().history(V2TIMManager.getInstance().user(), "c2c_" + userID, count, lastMsg));
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().history(V2TIMManager.getInstance().user(), "group_" + groupID, count, lastMsg));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().markRead(V2TIMManager.getInstance().user(), "c2c_" + userID));
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().markRead(V2TIMManager.getInstance().user(), "group_" + groupID));
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().find(V2TIMManager.getInstance().user(), messageIDList));
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().deleteLocally(V2TIMManager.getInstance().user(), msg));
    }
}
