// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// the SDK's entry: set-up, login, groups to join or quit, user profiles, and the listeners. Requests
// go to the server on the SDK's own thread; callbacks and events come on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "imsdk-network");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean initialized;
    private volatile V2TIMSDKListener sdkListener;
    private volatile V2TIMGroupListener groupListener;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /** Connects to the server; false for an app id that cannot be one. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // The config argument is never read in this stub, unlike the SDK, which applies the log
        // settings it carries.
        if (sdkAppID <= 0) {
            return false;
        }
        ImServer.get().setStorage(new File(context.getCacheDir(), "imserver"));
        sdkListener = listener;
        initialized = true;
        connect();
        return true;
    }

    private void connect() {
        // The stub reports connecting and then success back to back with no network behind them,
        // so onConnectSuccess comes after initSDK and again after each login that succeeds; the
        // SDK's events follow its real connection to the server.
        post(() -> {
            V2TIMSDKListener listener = sdkListener;
            if (listener != null) {
                listener.onConnecting();
                listener.onConnectSuccess();
            }
        });
    }

    /** The server takes the signature as given. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        call(callback, () -> {
            checkInitialized();
            ImServer.get().login(userID);
            connect();
        });
    }

    public void logout(V2TIMCallback callback) {
        call(callback, () -> {
            checkInitialized();
            ImServer.get().logout();
        });
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument is dropped in this stub, while the SDK sends it along with the join
        // request.
        call(callback, () -> ImServer.get().joinGroup(user(), groupID));
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        call(callback, () -> ImServer.get().quitGroup(user(), groupID));
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        call(callback, () -> {
            user();
            return ImServer.get().usersInfo(userIDList);
        });
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new ImServer.Refusal(ImServer.ERR_SDK_NOT_INITIALIZED, "the SDK is not initialized");
        }
    }

    /** The logged-in user, for a request that needs one. */
    String user() {
        checkInitialized();
        return ImServer.get().online();
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void call(V2TIMCallback callback, Runnable request) {
        NETWORK.execute(() -> {
            try {
                request.run();
                post(callback::onSuccess);
            } catch (ImServer.Refusal refusal) {
                post(() -> callback.onError(refusal.code, refusal.getMessage()));
            }
        });
    }

    static <T> void call(V2TIMValueCallback<T> callback, Supplier<T> request) {
        NETWORK.execute(() -> {
            try {
                T value = request.get();
                post(() -> callback.onSuccess(value));
            } catch (ImServer.Refusal refusal) {
                post(() -> callback.onError(refusal.code, refusal.getMessage()));
            }
        });
    }

    // ---- events from the server, for the logged-in user ----

    void selfInfoUpdated(V2TIMUserFullInfo info) {
        post(() -> {
            V2TIMSDKListener listener = sdkListener;
            if (listener != null) {
                listener.onSelfInfoUpdated(info);
            }
        });
    }

    void newMessage(V2TIMMessage message) {
        post(() -> MESSAGE_MANAGER.received(message));
    }

    void conversationChanged(boolean isNew, V2TIMConversation conversation) {
        post(() -> CONVERSATION_MANAGER.changed(isNew, conversation));
    }

    void memberEnter(String groupID, V2TIMGroupMemberInfo member) {
        post(() -> {
            V2TIMGroupListener listener = groupListener;
            if (listener != null) {
                listener.onMemberEnter(groupID, Collections.singletonList(member));
            }
        });
    }

    void memberLeave(String groupID, V2TIMGroupMemberInfo member) {
        post(() -> {
            V2TIMGroupListener listener = groupListener;
            if (listener != null) {
                listener.onMemberLeave(groupID, member);
            }
        });
    }

    void groupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        post(() -> {
            V2TIMGroupListener listener = groupListener;
            if (listener != null) {
                listener.onGroupDismissed(groupID, opUser);
            }
        });
    }

    void groupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changes) {
        post(() -> {
            V2TIMGroupListener listener = groupListener;
            if (listener != null) {
                listener.onGroupInfoChanged(groupID, changes);
            }
        });
    }

    void groupAttributeChanged(String groupID, Map<String, String> attributes) {
        post(() -> {
            V2TIMGroupListener listener = groupListener;
            if (listener != null) {
                listener.onGroupAttributeChanged(groupID, attributes);
            }
        });
    }
}
