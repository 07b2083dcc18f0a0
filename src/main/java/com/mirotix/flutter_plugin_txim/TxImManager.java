/*
 * Bridges the Flutter side to the V2TIM SDK through one shared instance that getInstance returns.
 * Method-call handlers forward each request to V2TIMManager or one of its managers. Most of them
 * answer their MethodChannel.Result with a Gson JSON string built from a result bean: code 0 on
 * success, and usually the SDK code and description on failure. initSdk attaches the SDK,
 * conversation, group and message listeners. These listeners push JSON onto five event sinks,
 * which are captured only after Dart starts listening on the channels that registerAllChannels
 * creates. Send results go back through channel.invokeMethod, keyed by callback hash codes that
 * Dart supplies. The login flag and the per-conversation history anchors are the state shared
 * across calls.
 */
package com.mirotix.flutter_plugin_txim;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.mirotix.flutter_plugin_txim.bean.BaseReceiveMessage;
import com.mirotix.flutter_plugin_txim.bean.GroupInfoListData;
import com.mirotix.flutter_plugin_txim.bean.HistoryMessageListData;
import com.mirotix.flutter_plugin_txim.bean.JoinedGroupListResult;
import com.mirotix.flutter_plugin_txim.bean.MessageSendResult;
import com.mirotix.flutter_plugin_txim.bean.TxGroupInfo;
import com.mirotix.flutter_plugin_txim.bean.TxGroupInfoResult;
import com.mirotix.flutter_plugin_txim.bean.TxImConversationData;
import com.mirotix.flutter_plugin_txim.bean.TxImGroupMemberInfo;
import com.mirotix.flutter_plugin_txim.bean.TxImResultAction;
import com.mirotix.flutter_plugin_txim.bean.TxImResultConversation;
import com.mirotix.flutter_plugin_txim.bean.TxImResultConversationChanged;
import com.mirotix.flutter_plugin_txim.bean.TxImResultData;
import com.mirotix.flutter_plugin_txim.bean.TxImResultGroupAttr;
import com.mirotix.flutter_plugin_txim.bean.TxImResultGroupAttributeChanged;
import com.mirotix.flutter_plugin_txim.bean.TxImResultGroupMember;
import com.mirotix.flutter_plugin_txim.bean.TxImResultGroupMemberChanged;
import com.mirotix.flutter_plugin_txim.bean.TxImResultOneString;
import com.mirotix.flutter_plugin_txim.bean.TxImUser;
import com.mirotix.flutter_plugin_txim.bean.TxImUserInfoData;
import com.mirotix.flutter_plugin_txim.config.AppConfig;
import com.mirotix.flutter_plugin_txim.enums.ConnectionActionType;
import com.mirotix.flutter_plugin_txim.enums.ConversationChangeType;
import com.mirotix.flutter_plugin_txim.enums.GroupMemberChangeType;
import com.mirotix.flutter_plugin_txim.utils.CustomMessageParser;
import com.mirotix.flutter_plugin_txim.utils.LogUtil;
import com.mirotix.flutter_plugin_txim.utils.MessageConverter;
import com.mirotix.flutter_plugin_txim.utils.MessageFactory;
import com.mirotix.flutter_plugin_txim.utils.SingletonHolder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯及时通信管理
 */
public class TxImManager {
    private static final String TAG = "ImControl";
    /**
     * Set only when login succeeds and cleared only when logout succeeds. A failed logout leaves
     * it true. logout reads it to skip the SDK call.
     */
    private boolean loggedIn;
    /**
     * Holds the ID passed to the last successful login; a successful logout resets it to an empty
     * string rather than null.
     */
    private String userId;
    private String cachedUserId;
    private String cachedGroupId;
    private boolean sessionReady;
    /**
     * Each sink field stays null until Dart listens on its channel, and every listener below
     * checks for null before posting, so events that arrive earlier are dropped, not queued.
     * Another onListen replaces the stored sink, and the empty onCancel handlers leave it as it
     * is. This sink carries the connection-state events from the SDK listener in initSdk, each as
     * a TxImResultAction.
     */
    private EventChannel.EventSink imActionSink;
    /**
     * Receives one JSON-converted BaseReceiveMessage for each new message that advancedMsgListener
     * sees.
     */
    private EventChannel.EventSink recvMsgSink;
    /**
     * Receives TxImResultConversationChanged payloads for both changed and new conversations, told
     * apart by their type field.
     */
    private EventChannel.EventSink conversationSink;
    /**
     * Receives member enter, member leave and group dismissal events as
     * TxImResultGroupMemberChanged. Invites and kicks are not forwarded here.
     */
    private EventChannel.EventSink groupMemberSink;
    /**
     * Shared by onGroupAttributeChanged and onGroupInfoChanged, which both send the same
     * TxImResultGroupAttributeChanged shape, so Dart cannot tell from the payload which callback
     * produced it.
     */
    private EventChannel.EventSink groupAttributeSink;

    /**
     * The paging anchors for getHistoryMessages, one for each conversation ("group_" or "c2c_" and
     * its id): the latest non-empty page of a conversation moves its own.
     */
    private final Map<String, V2TIMMessage> lastHistoryMessages = new HashMap<>();

    /**
     * getInstance returns whatever this holder's get yields. The holder obtains the object through
     * create, which is the only place the private constructor is called.
     */
    private static final SingletonHolder<TxImManager> INSTANCE_HOLDER =
            new SingletonHolder<TxImManager>() {
                @Override
                protected TxImManager create() {
                    return new TxImManager();
                }
            };

    /**
     * Set by initSdk and returned by getContext. It is null until initSdk has run.
     */
    private Context appContext;

    /**
     * Private, so every caller shares the one instance that the holder creates.
     */
    private TxImManager() {

    }

    /**
     * Every caller reaches the same object, so the sinks, the login flag and the history anchors
     * are seen by all channels and handlers.
     */
    public static TxImManager getInstance() {
        return INSTANCE_HOLDER.get();

    }

    /**
     * 注册接受消息的通道
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerRecvMsgChannel(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name string must match the name Dart uses for its EventChannel exactly. With
        // any difference, onListen never fires and recvMsgSink stays null.
        final EventChannel evenChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "com.yn.flutter/flutter_plugin_txim_recvMsg");
        evenChannel.setStreamHandler(
                new EventChannel.StreamHandler() {

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // Keeps the sink that the latest Dart listener provided; onRecvNewMessage
                        // in advancedMsgListener reads it.
                        recvMsgSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                });
    }

    /**
     * 注册群属性通道
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerGroupAttributeChannel(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Builds a separate channel on the same binary messenger; its sink receives group
        // attribute changes and custom-field group info changes.
        final EventChannel evenChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "com.yn.flutter/flutter_plugin_txim_groupAttribute");
        evenChannel.setStreamHandler(
                new EventChannel.StreamHandler() {

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // Read by onGroupAttributeChanged and onGroupInfoChanged in the group
                        // listener.
                        groupAttributeSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                });
    }

    /**
     * 注册会话状态通道
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerImActionChannel(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Connection, kick-offline, self-info and sig-expiry events all flow through this one
        // channel.
        final EventChannel evenChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "com.yn.flutter/flutter_plugin_txim_imAction");
        evenChannel.setStreamHandler(
                new EventChannel.StreamHandler() {

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // Read by every callback of the V2TIMSDKListener installed in initSdk.
                        imActionSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                });
    }

    /**
     * 注册群成员通道
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerGroupMemberChannel(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Member change events from the group listener are delivered on this channel.
        final EventChannel evenChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "com.yn.flutter/flutter_plugin_txim_groupMember");
        evenChannel.setStreamHandler(
                new EventChannel.StreamHandler() {

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // Read by onGroupDismissed, onMemberEnter and onMemberLeave.
                        groupMemberSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                });
    }

    /**
     * 注册消息会话
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerConversationChannel(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Conversation list updates pushed from the conversation listener go out through this
        // channel.
        final EventChannel evenChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
                "com.yn.flutter/flutter_plugin_txim_conversation");
        evenChannel.setStreamHandler(
                new EventChannel.StreamHandler() {

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // Read by onConversationChanged and onNewConversation.
                        conversationSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                    }
                });
    }

    /**
     * 注册所有Channel
     *
     * @param flutterPluginBinding 插件绑定
     */
    public void registerAllChannels(
            @NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The order does not matter, because each call only installs an independent stream
        // handler; no sink is set until Dart actually listens.
        registerImActionChannel(flutterPluginBinding);
        registerRecvMsgChannel(flutterPluginBinding);
        registerConversationChannel(flutterPluginBinding);
        registerGroupMemberChannel(flutterPluginBinding);
        registerGroupAttributeChannel(flutterPluginBinding);
    }

    /**
     * 登陆
     *
     * @param userId   用户ID
     * @param userSig  userSig
     * @param result   result
     */
    public void login(String userId, String userSig, MethodChannel.Result result) {

        // The Result is always answered through success, including on failure, so Dart must read
        // the code field inside the JSON to know the outcome. Example: a bad userSig gives {code:
        // SDK error, desc: SDK text}, not a platform error.
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData resultData = new TxImResultData(code, desc);
                result.success(new Gson().toJson(resultData));

            }

            @Override
            public void onSuccess() {
                // The flag and the stored ID are updated before the reply is sent, so a logout
                // issued as soon as Dart sees code 0 passes the isLoggedIn check.
                loggedIn = true;
                TxImManager.this.userId = userId;
                TxImResultData resultData = new TxImResultData(0, "");
                result.success(new Gson().toJson(resultData));
                LogUtil.log("imnative", "im登录成功");
            }
        });
    }

    /**
     * 加群组
     *
     * @param result result
     */
    public void joinGroup(String groupId, String reason, MethodChannel.Result result) {
        // The reason string goes to the SDK unchanged. The reply is code 0 with an empty
        // description, or the SDK's code and description.
        V2TIMManager.getInstance().joinGroup(groupId, reason, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));

            }

            @Override
            public void onSuccess() {
                TxImResultData data = new TxImResultData(0, "");
                result.success(new Gson().toJson(data));
            }
        });
    }

    /**
     * 退群
     *
     * @param result result
     */
    public void quitGroup(String groupId, MethodChannel.Result result) {
        // Same reply shape as joinGroup: code 0 with an empty description, or the SDK's error code
        // and text.
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));

            }

            @Override
            public void onSuccess() {
                TxImResultData data = new TxImResultData(0, "");
                result.success(new Gson().toJson(data));
            }
        });
    }

    public boolean isLoggedIn() {
        // This reflects only what login and logout have seen. Connection events and kick-offline
        // events do not change it.
        return loggedIn;
    }

    public void logout(MethodChannel.Result result) {
        // Example: after a failed login, logout replies code 1 right away and V2TIMManager.logout
        // is never reached.
        if (!isLoggedIn()) {
            TxImResultData data = new TxImResultData(1, "为登录");
            result.success(new Gson().toJson(data));
            return;
        }

        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData resultData = new TxImResultData(code, desc);
                result.success(new Gson().toJson(resultData));

            }

            @Override
            public void onSuccess() {
                // Cleared only on SDK success. On error the method replies with the SDK code and
                // leaves both the flag and userId unchanged.
                loggedIn = false;
                userId = "";
               TxImResultData resultData = new TxImResultData(0, "");
                result.success(new Gson().toJson(resultData));
            }
        });
    }

    private void resetState() {
        sessionReady = false;
        cachedUserId = "";
        cachedGroupId = "";
    }

    /**
     * 初始化 IM SDK
     *
     * @param context  上下文
     * @param sdkAppId 应用ID
     * @param result   回调监听
     */
    public void initSdk(Context context, int sdkAppId, MethodChannel.Result result) {
        // The context stored here is what getContext later returns.
        appContext = context;
        // Stored in the static AppConfig field so that code outside this class can read the
        // application ID.
        AppConfig.sdkAppId = sdkAppId;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(3);
        config.setLogLevel(4);
        // Each connection callback posts a TxImResultAction with code 0, a fixed Chinese
        // description and a ConnectionActionType value; Dart tells the events apart by that value.
        // The null check on imActionSink runs in the callback itself, before the Runnable is
        // handed to com.idonans.lang.u.c.c.
        V2TIMManager.getInstance().initSDK(context, sdkAppId, config,
                new V2TIMSDKListener() {
                    @Override
                    public void onConnectFailed(int code, String error) {
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "连接腾讯云服务器失败",
                                                    ConnectionActionType.onConnectFailed.getValue())));
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnectSuccess() {
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "已经成功连接到腾讯云服务器",
                                                    ConnectionActionType.onConnectSuccess.getValue())));
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnecting() {
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "正在连接到腾讯云服务器",
                                                    ConnectionActionType.onConnecting.getValue())));
                                }
                            });
                        }
                    }

                    @Override
                    public void onKickedOffline() {
                        // Every override calls super first, so whatever the SDK base class does
                        // still happens before the event is forwarded.
                        super.onKickedOffline();
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "当前用户被踢下线",
                                                    ConnectionActionType.onKickedOffline.getValue())));
                                }
                            });
                        }
                    }

                    @Override
                    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                        super.onSelfInfoUpdated(info);
                        // Only the event type reaches Dart; the V2TIMUserFullInfo passed in is not
                        // included in the payload.
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "登录用户的资料发生了更新",
                                                    ConnectionActionType.onSelfInfoUpdated.getValue())));
                                }
                            });
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        super.onUserSigExpired();
                        if (imActionSink != null) {
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    imActionSink.success(new Gson().toJson(
                                            new TxImResultAction(0,
                                                    "在线时票据过期",
                                                    ConnectionActionType.onUserSigExpired.getValue())));
                                }
                            });
                        }
                    }
                });


        // Both forwarding callbacks take two steps. The conversion and the Gson encoding run in a
        // Runnable handed to com.idonans.lang.u.c.a, and the finished JSON string is then handed
        // to com.idonans.lang.u.c.c for the sink call. The JSON is built once and captured as
        // final for the inner Runnable.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversations) {
                super.onConversationChanged(conversations);
                if (conversationSink != null) {
                    com.idonans.lang.u.c.a(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultConversationChanged resultData = new TxImResultConversationChanged();
                            // The type value is what lets Dart tell an update to a known
                            // conversation from a new one, since both use the same sink and
                            // payload class.
                            resultData.type = ConversationChangeType.onChanged.getValue();
                            resultData.data = toConversationData(conversations);
                            final String json = new Gson().toJson(resultData);
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    conversationSink.success(json);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversations) {
                super.onNewConversation(conversations);
                if (conversationSink != null) {
                    com.idonans.lang.u.c.a(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultConversationChanged resultData = new TxImResultConversationChanged();
                            resultData.type = ConversationChangeType.onNew.getValue();
                            resultData.data = toConversationData(conversations);
                            final String json = new Gson().toJson(resultData);
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    conversationSink.success(json);
                                }
                            });
                        }
                    });
                }
            }

            // The three server-sync callbacks only call super; nothing is sent to Dart for sync
            // start, finish or failure.
            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
            }

            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();
            }
        });

        // Of this listener's callbacks, only onGroupAttributeChanged, onGroupDismissed,
        // onGroupInfoChanged, onMemberEnter and onMemberLeave forward anything. The rest only call
        // super.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
            }

            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberInfoList) {
                super.onGrantAdministrator(groupID, opUser, memberInfoList);
            }

            @Override
            public void onGroupAttributeChanged(String groupId, Map<String, String> attributes) {
                super.onGroupAttributeChanged(groupId, attributes);
                if (groupAttributeSink != null) {
                    com.idonans.lang.u.c.c(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultGroupAttributeChanged changeData = new TxImResultGroupAttributeChanged();
                            changeData.groupID = groupId;
                            // The SDK's attribute map is placed in the payload as it is, and Gson
                            // writes it as a JSON object keyed by attribute name.
                            changeData.data = attributes;
                            final String json = new Gson().toJson(changeData);
                            groupAttributeSink.success(json);
                        }
                    });

                }

            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                if (groupMemberSink != null) {
                    com.idonans.lang.u.c.c(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultGroupMemberChanged resultData = new TxImResultGroupMemberChanged();
                            // An empty list is set explicitly, so Dart receives data: [] for a
                            // dismissal rather than a missing or null field.
                            resultData.type = GroupMemberChangeType.onDismissed.getValue();
                            resultData.groupID = groupID;
                            resultData.data = new ArrayList<>();
                            final String json = new Gson().toJson(resultData);
                            groupMemberSink.success(json);
                        }
                    });

                }
            }

            @Override
            public void onGroupInfoChanged(String groupId, List<V2TIMGroupChangeInfo> changeInfos) {
                super.onGroupInfoChanged(groupId, changeInfos);
                if (groupAttributeSink != null) {
                    com.idonans.lang.u.c.c(new Runnable() {
                        @Override
                        public void run() {
                            // If no entry is a custom field change, an empty map is still sent. If
                            // two entries share a key, the later one overwrites the earlier one.
                            Map<String, String> attributes = new HashMap<>();
                            for (V2TIMGroupChangeInfo changeInfo : changeInfos) {
                                // 群自定义字段变更
                                if (changeInfo.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM) {
                                    attributes.put(changeInfo.getKey(), changeInfo.getValue());
                                }
                            }
                            TxImResultGroupAttributeChanged changeData = new TxImResultGroupAttributeChanged();
                            changeData.groupID = groupId;
                            changeData.data = attributes;
                            final String json = new Gson().toJson(changeData);
                            groupAttributeSink.success(json);

                        }
                    });

                }
            }

            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
            }

            @Override
            public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupId, memberList);
                if (groupMemberSink != null) {
                    // The payload is built inside a Runnable handed to com.idonans.lang.u.c.a and
                    // then posted through com.idonans.lang.u.c.c. onMemberLeave builds and sends
                    // its one-member list inside a single c.c Runnable.
                    com.idonans.lang.u.c.a(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultGroupMemberChanged resultData = new TxImResultGroupMemberChanged();
                            resultData.type = GroupMemberChangeType.onAdd.getValue();
                            resultData.groupID = groupId;
                            List<TxImUser> data = new ArrayList<>();
                            for (V2TIMGroupMemberInfo member : memberList) {
                                // This keeps the same field order as TxImUser in onMemberLeave and
                                // getUsersInfo: user ID, nickname, face URL, friend remark, name
                                // card.
                                data.add(new TxImUser(member.getUserID(), member.getNickName(),
                                        member.getFaceUrl(), member.getFriendRemark(), member.getNameCard()));
                            }
                            resultData.data = data;
                            final String json = new Gson().toJson(resultData);
                            com.idonans.lang.u.c.c(new Runnable() {
                                @Override
                                public void run() {
                                    groupMemberSink.success(json);
                                }
                            });

                        }
                    });

                }
            }

            // Member info changes, invites and kicks below only call super; groupMemberSink
            // receives nothing for them.
            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
                super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
            }

            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, opUser, memberList);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
            }

            @Override
            public void onMemberLeave(String groupId, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupId, member);
                if (groupMemberSink != null) {
                    com.idonans.lang.u.c.c(new Runnable() {
                        @Override
                        public void run() {
                            TxImResultGroupMemberChanged resultData = new TxImResultGroupMemberChanged();
                            resultData.type = GroupMemberChangeType.onLeave.getValue();
                            resultData.groupID = groupId;
                            List<TxImUser> data = new ArrayList<>();
                            // A leave always produces a one-element list, so Dart can read both
                            // enter and leave events as lists of TxImUser.
                            data.add(new TxImUser(member.getUserID(), member.getNickName(),
                                    member.getFaceUrl(), member.getFriendRemark(), member.getNameCard()));
                            resultData.data = data;
                            final String json = new Gson().toJson(resultData);
                            groupMemberSink.success(json);
                        }
                    });

                }
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
            }

            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberInfoList) {
                super.onRevokeAdministrator(groupID, opUser, memberInfoList);
            }
        });
        // Removing the listener first means that a second initSdk call does not attach the same
        // listener object a second time.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);

        // The reply is the integer 1, not a JSON result bean, and it is sent as soon as the
        // listeners are attached. The return value of initSDK is not inspected, so Dart gets 1
        // whether or not initialisation succeeded.
        result.success(1);
    }

    /**
     * 发送文本消息，结果通过 sendMessageCallback 回调
     *
     * @param content          内容
     * @param receiver         接收者ID（单聊为用户ID，群聊为群ID）
     * @param isGroup          是否群聊
     * @param callbackHashCode 回调标识
     * @param result           返回消息ID
     * @param channel          回调通道
     */
    public void sendTextMessage(String content, String receiver, boolean isGroup, int callbackHashCode,
                                MethodChannel.Result result, MethodChannel channel) {
        // The receiver is routed by isGroup. Example: isGroup true with "g1" calls
        // sendMessage(msg, null, "g1", …), and false with "u1" calls sendMessage(msg, "u1", null,
        // …). The trailing 0, false, null are the same for every send method here. The value
        // sendMessage returns goes straight back through result; the outcome arrives later through
        // sendMessageCallback.
        V2TIMMessage timMessage = MessageFactory.createTextMessage(content).getTimMessage();
        result.success(V2TIMManager.getMessageManager()
                .sendMessage(timMessage, isGroup ? null : receiver, isGroup ? receiver : null, 0, false, null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                // Only the success payload carries data, the converted sent
                                // message. The error payload has just the code and description, so
                                // Dart must check the code before reading data.
                                MessageSendResult sendResult = new MessageSendResult(0, "发送成功");
                                sendResult.data = MessageConverter.convert(message);
                                Map<String, Object> map = new HashMap<>();
                                // Dart matches the callback to its pending send by
                                // callbackHashCode. The JSON result travels as a string under
                                // "data" inside this map, not as a nested map.
                                map.put("callbackHashCode", callbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                MessageSendResult sendResult = new MessageSendResult(code, desc);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", callbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        }));
    }

    /**
     * 发送文件消息，进度通过 progressCallback 回调，结果通过 sendMessageCallback 回调
     *
     * @param filePath                 文件路径
     * @param receiver                 接收者ID（单聊为用户ID，群聊为群ID）
     * @param isGroup                  是否群聊
     * @param progressCallbackHashCode 进度回调标识
     * @param sendCallbackHashCode     发送结果回调标识
     * @param result                   返回消息ID
     * @param channel                  回调通道
     */
    public void sendFileMessage(String filePath, String receiver, boolean isGroup, int progressCallbackHashCode,
                                  int sendCallbackHashCode, MethodChannel.Result result, MethodChannel channel) {
        // The path goes through CustomMessageParser before the message is built. Parse
        // behaviour therefore decides what is actually sent.
        V2TIMMessage timMessage = MessageFactory.createFileMessage(CustomMessageParser.parse(filePath)).getTimMessage();
        // The Result is answered right away with what sendMessage returns; progress and the final
        // result reach Dart later as invokeMethod calls on the two hash codes.
        result.success(V2TIMManager.getMessageManager()
                .sendMessage(timMessage, isGroup ? null : receiver, isGroup ? receiver : null, 0, false, null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {
                                // Intermediate progress maps carry "progress" and "finish": false
                                // under the progress hash code.
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", progressCallbackHashCode);
                                map.put("progress", progress);
                                map.put("finish", false);
                                channel.invokeMethod("progressCallback", map);
                            }

                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                MessageSendResult sendResult = new MessageSendResult(0, "发送成功");
                                sendResult.data = MessageConverter.convert(message);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", sendCallbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                                // The closing progress map has no "progress" key, only "finish":
                                // true, and it is sent after sendMessageCallback, so Dart receives
                                // the result before the progress stream ends.
                                Map<String, Object> progressMap = new HashMap<>();
                                progressMap.put("callbackHashCode", progressCallbackHashCode);
                                progressMap.put("finish", true);
                                channel.invokeMethod("progressCallback", progressMap);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                MessageSendResult sendResult = new MessageSendResult(code, desc);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", sendCallbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                                // After a failure, the same closing "finish": true map follows the
                                // error result, so a progress listener ends either way.
                                Map<String, Object> progressMap = new HashMap<>();
                                progressMap.put("callbackHashCode", progressCallbackHashCode);
                                progressMap.put("finish", true);
                                channel.invokeMethod("progressCallback", progressMap);
                            }
                        }));
    }

    /**
     * 发送自定义消息，结果通过 sendMessageCallback 回调
     *
     * @param content          内容
     * @param receiver         接收者ID（单聊为用户ID，群聊为群ID）
     * @param isGroup          是否群聊
     * @param callbackHashCode 回调标识
     * @param result           返回消息ID
     * @param channel          回调通道
     */
    public void sendCustomMessage(String content, String receiver, boolean isGroup, int callbackHashCode,
                                  MethodChannel.Result result, MethodChannel channel) {
        // Routing, the immediate reply and the sendMessageCallback payloads are the same as in
        // sendTextMessage; only the message factory differs.
        V2TIMMessage timMessage = MessageFactory.createCustomMessage(content).getTimMessage();
        result.success(V2TIMManager.getMessageManager()
                .sendMessage(timMessage, isGroup ? null : receiver, isGroup ? receiver : null, 0, false, null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                MessageSendResult sendResult = new MessageSendResult(0, "发送成功");
                                sendResult.data = MessageConverter.convert(message);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", callbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                MessageSendResult sendResult = new MessageSendResult(code, desc);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", callbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        }));
    }

    /**
     * 发送图片消息，进度通过 progressCallback 回调，结果通过 sendMessageCallback 回调
     *
     * @param content                  内容
     * @param receiver                 接收者ID（单聊为用户ID，群聊为群ID）
     * @param isGroup                  是否群聊
     * @param progressCallbackHashCode 进度回调标识
     * @param sendCallbackHashCode     发送结果回调标识
     * @param result                   返回消息ID
     * @param channel                  回调通道
     */
    public void sendImageMessage(String content, String receiver, boolean isGroup, int progressCallbackHashCode,
                                 int sendCallbackHashCode, MethodChannel.Result result, MethodChannel channel) {
        // This is the same pattern as sendFileMessage: progress uses one hash code, the result
        // uses the other, and a final "finish": true follows either outcome.
        V2TIMMessage timMessage = MessageFactory.createImageMessage(content).getTimMessage();
        result.success(V2TIMManager.getMessageManager()
                .sendMessage(timMessage, isGroup ? null : receiver, isGroup ? receiver : null, 0, false, null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", progressCallbackHashCode);
                                map.put("progress", progress);
                                map.put("finish", false);
                                channel.invokeMethod("progressCallback", map);
                            }

                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                MessageSendResult sendResult = new MessageSendResult(0, "发送成功");
                                sendResult.data = MessageConverter.convert(message);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", sendCallbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                                Map<String, Object> progressMap = new HashMap<>();
                                progressMap.put("callbackHashCode", progressCallbackHashCode);
                                // The closing map omits "progress", as in sendFileMessage.
                                progressMap.put("finish", true);
                                channel.invokeMethod("progressCallback", progressMap);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                MessageSendResult sendResult = new MessageSendResult(code, desc);
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", sendCallbackHashCode);
                                map.put("data", new Gson().toJson(sendResult));
                                channel.invokeMethod("sendMessageCallback", map);
                                Map<String, Object> progressMap = new HashMap<>();
                                progressMap.put("callbackHashCode", progressCallbackHashCode);
                                progressMap.put("finish", true);
                                channel.invokeMethod("progressCallback", progressMap);
                            }
                        }));
    }

    /**
     * 发送语音消息，进度通过 progressCallback 回调，结果直接返回
     *
     * @param path             文件路径
     * @param duration         时长
     * @param receiver         接收者ID（单聊为用户ID，群聊为群ID）
     * @param isGroup          是否群聊
     * @param callbackHashCode 进度回调标识
     * @param result           发送结果
     * @param channel          回调通道
     */
    public void sendSoundMessage(String path, int duration, String receiver, boolean isGroup, int callbackHashCode,
                                 MethodChannel.Result result, MethodChannel channel) {
        // Unlike the other send methods, the Result here is held until the send finishes. It then
        // gets TxImResultData JSON with the outcome, not what sendMessage returns, and no
        // sendMessageCallback is issued.
        V2TIMMessage timMessage = MessageFactory.createSoundMessage(path, duration).getTimMessage();
        V2TIMManager.getMessageManager()
                .sendMessage(timMessage, isGroup ? null : receiver, isGroup ? receiver : null, 0, false, null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {
                                // Progress maps for sound carry only the hash code and the
                                // progress value. There is no "finish" key, in either the
                                // intermediate or the closing events.
                                Map<String, Object> map = new HashMap<>();
                                map.put("callbackHashCode", callbackHashCode);
                                map.put("progress", progress);
                                channel.invokeMethod("progressCallback", map);
                            }

                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                TxImResultData data = new TxImResultData(0, "发送成功");
                                // The Result is answered exactly once, from onSuccess or from
                                // onError, and the payload has no message data.
                                result.success(new Gson().toJson(data));
                            }

                            @Override
                            public void onError(int code, String desc) {
                                TxImResultData data = new TxImResultData(code, desc);
                                result.success(new Gson().toJson(data));
                            }
                        });
    }

    /**
     * Assigned by a field initializer, so the listener exists as soon as the instance is built;
     * initSdk is what attaches it to the message manager. Read receipts and revocations only call
     * super and reach no sink.
     */
    private V2TIMAdvancedMsgListener advancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);

        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);

        }

        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            // The null check happens before any work, so nothing is converted when Dart is not
            // listening. Conversion runs in a Runnable handed to com.idonans.lang.u.c.a, and the
            // sink call in one handed to com.idonans.lang.u.c.d.
            if (recvMsgSink != null) {
                com.idonans.lang.u.c.a(new Runnable() {
                    @Override
                    public void run() {
                        final BaseReceiveMessage receiveMessage = MessageConverter.convert(msg);
                        com.idonans.lang.u.c.d(new Runnable() {
                            @Override
                            public void run() {
                                recvMsgSink.success(new Gson().toJson(receiveMessage));
                            }
                        });
                    }
                });

            }

        }
    };

    /**
     * The conversations as Dart receives them, in order. Each item's timestamp comes from its
     * converted last message, so the conversation's time always follows that message, not any
     * other field.
     */
    private static List<TxImConversationData> toConversationData(List<V2TIMConversation> conversations) {
        // The output keeps the input's length and order, one TxImConversationData for each SDK
        // conversation.
        List<TxImConversationData> data = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            // The converted message is used twice: as the message payload and as the source of the
            // item's timestamp.
            BaseReceiveMessage receiveMessage = MessageConverter.convert(conversation.getLastMessage());
            data.add(new TxImConversationData(conversation.getType(),
                    conversation.getConversationID(),
                    conversation.getUserID(),
                    conversation.getGroupID(),
                    conversation.getGroupType(),
                    conversation.getShowName(),
                    conversation.getFaceUrl(),
                    conversation.getUnreadCount(),
                    receiveMessage.timestamp,
                    conversation.getDraftText(),
                    receiveMessage));
        }
        return data;
    }

    /***
     * 获取会话列表
     * @param nextSeq nextSeq=0 实现从服务器分页拉取会话列表
     * @param count 分页拉取的个数
     * @param result 回调监听
     */
    public void getConversationList(long nextSeq, int count, MethodChannel.Result result) {
        // Paging contract: start with nextSeq 0, then pass back the nextSeq from each reply until
        // isFinished is true. Example: (0, 20) returns up to 20 items plus nextSeq N and
        // isFinished false, so the next call is (N, 20).
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(final V2TIMConversationResult data) {

                // Conversion and encoding run in a Runnable handed to com.idonans.lang.u.c.a, and
                // the reply is posted through com.idonans.lang.u.c.c, the same two-step pattern
                // the conversation listener uses.
                com.idonans.lang.u.c.a(new Runnable() {
                    @Override
                    public void run() {
                        TxImResultConversation resultData = new TxImResultConversation(0, "成功");
                        // Mapped as the conversation listener maps them, so list items and pushed
                        // items parse the same way.
                        resultData.data = toConversationData(data.getConversationList());
                        resultData.isFinished = data.isFinished();
                        resultData.nextSeq = data.getNextSeq();
                        final String json = new Gson().toJson(resultData);
                        com.idonans.lang.u.c.c(new Runnable() {
                            @Override
                            public void run() {
                                result.success(json);
                            }
                        });
                    }
                });


            }

            @Override
            public void onError(int code, String desc) {
                // Errors reply with plain TxImResultData, so the data, nextSeq and isFinished
                // fields are absent from the JSON.
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));
            }
        });
    }

    /**
     * 删除会话
     *
     * @param conversationID 会话ID
     * @param result         回调监听
     */
    public void dismissGroup(String conversationID, MethodChannel.Result result) {
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onSuccess() {
                TxImResultData data = new TxImResultData(0, "解散成功");
                result.success(new Gson().toJson(data));
            }
        });
    }

    /**
     * 删除对应会话
     *
     * @param conversationID 会话ID
     * @param result         回调监听
     */
    public void deleteConversation(String conversationID, MethodChannel.Result result) {
        // The ID is passed to the SDK as given; the reply is code 0 with "删除成功" or the SDK's code
        // and description.
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onSuccess() {
                TxImResultData data = new TxImResultData(0, "删除成功");
                result.success(new Gson().toJson(data));
            }
        });
    }

    /**
     * 获取群组内指定成员信息
     *
     * @param groupID 群 ID
     * @param filter  指定成员
     * @param nextSeq nextSeq=0 实现从服务器分页拉取群成员列表
     * @param result  回调
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, MethodChannel.Result result) {
        // filter is passed as the raw integer the SDK expects, and nextSeq 0 requests the first
        // page.
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, filter, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult data) {
                        TxImResultGroupMember resultData = new TxImResultGroupMember(0, "获取成功");
                        List<TxImGroupMemberInfo> results = new ArrayList<>();
                        List<V2TIMGroupMemberFullInfo> members = data.getMemberInfoList();
                        for (V2TIMGroupMemberFullInfo member : members) {
                            // Unlike TxImUser in the member events, each entry here also carries
                            // the member's role and join time.
                            results.add(new TxImGroupMemberInfo(member.getUserID(), member.getNickName(),
                                    member.getFaceUrl(), member.getFriendRemark(), member.getNameCard(),
                                    member.getRole(), member.getJoinTime()));
                        }
                        resultData.data = results;
                        // Dart passes this value back as nextSeq to get the next page of members.
                        resultData.nextSeq = data.getNextSeq();
                        result.success(new Gson().toJson(resultData));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TxImResultData data = new TxImResultData(code, desc);
                        result.success(new Gson().toJson(data));
                    }
                });
    }

    /**
     * 通过群ID，获取群信息
     *
     * @param groupList 群组ID列表
     * @param result    回调监听
     */
    public void getGroupsInfo(List<String> groupList, MethodChannel.Result result) {
        V2TIMManager.getGroupManager().getGroupsInfo(groupList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                // On a call-level failure the SDK's code and description are not passed on; Dart
                // always sees code 1 with "失败".
                GroupInfoListData data = new GroupInfoListData(1, "失败");
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> resultData) {
                List<TxGroupInfoResult> results = new ArrayList<>();
                for (V2TIMGroupInfoResult groupResult : resultData) {
                    // Each group keeps its own result code. Example: for ["a","b"] where "b"
                    // fails, the reply has two entries, and only the first carries txGroupInfo.
                    // The overall code is still 0.
                    TxGroupInfoResult infoResult = new TxGroupInfoResult(groupResult.getResultCode(), groupResult.getResultMessage());
                    if (groupResult.getResultCode() == 0) {
                        V2TIMGroupInfo originInfo = groupResult.getGroupInfo();
                        TxGroupInfo info = new TxGroupInfo();
                        info.groupId = originInfo.getGroupID();
                        info.groupName = originInfo.getGroupName();
                        info.memberCount = originInfo.getMemberCount();
                        // The SDK's online count is exposed to Dart under the onlineMemberNum
                        // name.
                        info.onlineMemberNum = originInfo.getOnlineCount();
                        infoResult.txGroupInfo = info;
                    }
                    results.add(infoResult);
                }
                GroupInfoListData data = new GroupInfoListData(0, "成功");
                data.data = results;
                result.success(new Gson().toJson(data));
            }
        });
    }


    /**
     * 获取已加入群聊列表
     *
     * @param result
     */
    public void getJoinedGroupList(MethodChannel.Result result) {
        // Unlike getGroupsInfo, each entry here also includes the face URL.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> resultData) {
                // One TxGroupInfo is built for every joined group, in the order the SDK lists
                // them.
                List<TxGroupInfo> groupInfoList = new ArrayList<>();
                for (V2TIMGroupInfo grp : resultData) {
                    TxGroupInfo info = new TxGroupInfo();
                    info.groupId = grp.getGroupID();
                    info.groupName = grp.getGroupName();
                    info.memberCount = grp.getMemberCount();
                    info.onlineMemberNum = grp.getOnlineCount();
                    info.faceUrl = grp.getFaceUrl();
                    groupInfoList.add(info);
                }
                JoinedGroupListResult data = new JoinedGroupListResult(0, "成功");
                data.data = groupInfoList;
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onError(int code, String desc) {
                // Errors keep the SDK's code and description and leave data unset.
                JoinedGroupListResult data = new JoinedGroupListResult(code, desc);
                result.success(new Gson().toJson(data));
            }
        });
    }

    public void markMessagesRead(String userID, boolean isGroup, MethodChannel.Result result) {
        // With isGroup the userID parameter carries a group ID. Both branches reply in the same
        // shape, including the "发送成功" text on success.
        if (isGroup) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(userID, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    TxImResultData data = new TxImResultData(0, "发送成功");
                    result.success(new Gson().toJson(data));

                }

                @Override
                public void onError(int code, String desc) {
                    TxImResultData data = new TxImResultData(code, desc);
                    result.success(new Gson().toJson(data));
                }
            });
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    TxImResultData data = new TxImResultData(0, "发送成功");
                    result.success(new Gson().toJson(data));

                }

                @Override
                public void onError(int code, String desc) {
                    TxImResultData data = new TxImResultData(code, desc);
                    result.success(new Gson().toJson(data));
                }
            });
        }
    }

    /**
     * 创建群组
     *
     * @param groupName  群名
     * @param groupType  群类型
     * @param customId   自定义ID
     * @param memberList 成员列表
     * @param result     回调监听
     */
    public void createGroup(String groupName, String groupType, String customId, List<String> memberList, MethodChannel.Result result) {
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupName(groupName);
        groupInfo.setGroupType(groupType);
        // With a null or empty customId no ID is set, so the SDK assigns one; the assigned ID
        // comes back in the success reply.
        if (!TextUtils.isEmpty(customId)) {
            groupInfo.setGroupID(customId);
        }
       List<V2TIMCreateGroupMemberInfo> data = new ArrayList<>();
        // A null or empty memberList still passes an empty list, never null, to createGroup.
        if (memberList != null && memberList.size() > 0) {
            for (String memberId : memberList) {
                V2TIMCreateGroupMemberInfo info = new V2TIMCreateGroupMemberInfo();
                info.setUserID(memberId);
                data.add(info);
            }
        }
        V2TIMManager.getGroupManager().createGroup(groupInfo, data, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                // The group ID the SDK returns on success is carried as the third field of
                // TxImResultOneString.
                result.success(new Gson().toJson(new TxImResultOneString(0, "成功", groupID)));
            }

            @Override
            public void onError(int code, String desc) {
                // On error the SDK description occupies the third field, the same slot that holds
                // the group ID on success. The second field is the fixed "失败". Dart must check the
                // code before treating that slot as an ID.
                result.success(new Gson().toJson(new TxImResultOneString(code, "失败", desc)));
            }
        });
    }

    /***
     * 获取用户信息
     * @param userList 用户列表
     * @param result
     */
    public void getUsersInfo(List<String> userList, MethodChannel.Result result) {
        V2TIMManager.getInstance().getUsersInfo(userList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                List<TxImUser> data = new ArrayList<>();
                for (V2TIMUserFullInfo user : v2TIMUserFullInfos) {
                    // The friend remark and name card are filled with empty strings, keeping the
                    // same TxImUser shape that the member enter and leave events produce.
                    data.add(new TxImUser(user.getUserID(), user.getNickName(), user.getFaceUrl(),
                            "", ""));
                }
                TxImUserInfoData userInfoData = new TxImUserInfoData(0, "获取成功", data);
                result.success(new Gson().toJson(userInfoData));
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the SDK's code and description are not passed on; Dart gets code 1,
                // "获取失败" and null data.
                TxImUserInfoData userInfoData = new TxImUserInfoData(1, "获取失败", null);
                result.success(new Gson().toJson(userInfoData));
            }
        });
    }

    /**
     * 通过id删除该指定的消息
     *
     * @param id
     * @param result
     */
    public void deleteMessage(String id, MethodChannel.Result result) {
        // An empty or null ID replies with the same code 1 and text as an ID that finds no
        // message, without calling the SDK.
        if (TextUtils.isEmpty(id)) {
            result.success(new Gson().toJson(new TxImResultData(1, "消息不存在")));
            return;
        }
        List<String> data = new ArrayList<>();
        data.add(id);
        // The ID is first resolved to a V2TIMMessage through findMessages, because
        // deleteMessageFromLocalStorage takes a message object, not an ID.
        V2TIMManager.getMessageManager().findMessages(data, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages.isEmpty()) {
                    result.success(new Gson().toJson(new TxImResultData(1, "消息不存在")));
                    return;
                }
                // Only the first match is deleted, from local storage; the reply reports the
                // outcome of this second call.
                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessages.get(0), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        TxImResultData newData = new TxImResultData(0, "删除成功");
                        result.success(new Gson().toJson(newData));

                    }

                    @Override
                    public void onError(int code, String desc) {
                        TxImResultData newData = new TxImResultData(code, desc);
                        result.success(new Gson().toJson(newData));
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                TxImResultData newData = new TxImResultData(code, desc);
                result.success(new Gson().toJson(newData));
            }
        });
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        // Returns null until initSdk has stored a context.
        return appContext;
    }

    /**
     * 获取会话的历史消息列表
     *
     * @param sendId
     * @param isGroup
     * @param count
     * @param getMore
     * @param result
     */
    public void getHistoryMessages(String sendId, boolean isGroup, int count, boolean getMore, MethodChannel.Result result) {
        // Anchors are keyed as "group_" or "c2c_" plus the ID. Example trace: with getMore false
        // the call passes null and fetches the latest page, and that page's last message becomes
        // the anchor. A following call with getMore true passes that anchor, so the SDK continues
        // from there.
        String conversationID = (isGroup ? "group_" : "c2c_") + sendId;
        V2TIMMessage lastHistoryMessage = lastHistoryMessages.get(conversationID);
        if (isGroup) {
            // With getMore false the stored anchor is ignored for this call, but any non-empty
            // page still overwrites it, so a fresh load restarts paging.
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(sendId, count,
                    (getMore && lastHistoryMessage != null) ? lastHistoryMessage : null,
                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                            // An empty page leaves the anchor where it was, so more getMore calls
                            // keep asking from the same message.
                            if (v2TIMMessages.size() > 0) {
                                lastHistoryMessages.put(conversationID, v2TIMMessages.get(v2TIMMessages.size() - 1));
                            }
                            // The success reply is handed to notifyHistoryMessages rather than
                            // sent here, so encoding runs off this callback.
                            notifyHistoryMessages(v2TIMMessages, result);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TxImResultData resultData = new TxImResultData(code, desc);
                            result.success(new Gson().toJson(resultData));
                        }
                    });
        } else {
            // The C2C branch keeps the same anchor rules as the group branch.
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(sendId, count,
                    (getMore && lastHistoryMessage != null) ? lastHistoryMessage : null,
                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            // Same anchor update as the group branch, stored under the "c2c_" key.
                            if (v2TIMMessages.size() > 0) {
                                lastHistoryMessages.put(conversationID, v2TIMMessages.get(v2TIMMessages.size() - 1));
                            }
                            notifyHistoryMessages(v2TIMMessages, result);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TxImResultData resultData = new TxImResultData(code, desc);
                            result.success(new Gson().toJson(resultData));
                        }
                    });
        }
    }

    /**
     * Each message is converted in list order, so Dart receives the page in the SDK's order. An
     * empty page yields data: []. Conversion runs in a Runnable handed to com.idonans.lang.u.c.a,
     * and the reply in one handed to com.idonans.lang.u.c.d.
     */
    private void notifyHistoryMessages(List<V2TIMMessage> allMessageList, MethodChannel.Result result) {
        com.idonans.lang.u.c.a(new Runnable() {
            @Override
            public void run() {
                List<BaseReceiveMessage> data = new ArrayList<>();
                for (V2TIMMessage message : allMessageList) {
                    data.add(MessageConverter.convert(message));
                }
                HistoryMessageListData resultData = new HistoryMessageListData(0, "成功");
                resultData.data = data;
                final String json = new Gson().toJson(resultData);
                com.idonans.lang.u.c.d(new Runnable() {
                    @Override
                    public void run() {
                        result.success(json);
                    }
                });
            }
        });

    }


    /**
     * 设置草稿
     *
     * @param conversationID
     * @param draftText
     * @param result
     */
    public void setConversationDraft(String conversationID, String draftText, MethodChannel.Result result) {
        // The draft text is passed to the SDK unchanged; success replies code 0 with "发送成功".
        V2TIMManager.getConversationManager().setConversationDraft(conversationID, draftText, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onSuccess() {
                TxImResultData data = new TxImResultData(0, "发送成功");
               result.success(new Gson().toJson(data));
            }
        });
    }

    /**
     * 设置群自定义信息
     *
     * @param groupID
     * @param data
     * @param result
     */
    public void setGroupCustomInfo(String groupID, HashMap<String, String> data, MethodChannel.Result result) {
        // Only the keys present in data are sent as custom info for the group.
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupID(groupID);
        Map<String, byte[]> customInfo = new HashMap<>();
        for (String key : data.keySet()) {
            // Values are encoded with String.getBytes in the platform default charset;
            // getGroupAttributes decodes them with new String using the same default.
            customInfo.put(key, data.get(key).getBytes());
        }
        groupInfo.setCustomInfo(customInfo);
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData resultData = new TxImResultData(code, desc);
                result.success(new Gson().toJson(resultData));
            }

            @Override
            public void onSuccess() {
                TxImResultData resultData = new TxImResultData(0, "设置成功");
                result.success(new Gson().toJson(resultData));
            }
        });
    }

    /***
     * 获取群自定义信息
     * @param groupId 群id
     * @param keyList 列表
     * @param result
     */
    public void getGroupAttributes(String groupId, List<String> keyList, MethodChannel.Result result) {
        // Reads the attributes back through getGroupsInfo, using a one-element list that holds
        // only this group's ID.
        List<String> groupList = new ArrayList<>();
        groupList.add(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(groupList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                TxImResultData data = new TxImResultData(code, desc);
                result.success(new Gson().toJson(data));
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Map<String, String> values = new HashMap<>();
                for (V2TIMGroupInfoResult info : v2TIMGroupInfoResults) {
                    // A group whose own lookup fails is skipped, so the reply is code 0 with an
                    // empty attribute map rather than an error.
                    if (info.getResultCode() == 0) {
                        V2TIMGroupInfo groupInfo = info.getGroupInfo();
                        String grpId = groupInfo.getGroupID();
                        // Only the entry whose ID equals groupId contributes entries to the map.
                        if (groupId.equals(grpId)) {
                            Map<String, byte[]> customInfo = groupInfo.getCustomInfo();
                            for (String key : customInfo.keySet()) {
                                // Every custom-info entry of the group is decoded with the
                                // platform default charset. Example: a key "k" stored as the bytes
                                // of "v" comes back as "k" → "v".
                                values.put(key, new String(customInfo.get(key)));
                            }

                        }
                    }
                }
                // The map goes to Dart under attributeList. Its field name differs from the data
                // field that the group attribute change events use.
                TxImResultGroupAttr attributeResult = new TxImResultGroupAttr(0, "获取成功");
                attributeResult.attributeList = values;
                result.success(new Gson().toJson(attributeResult));
            }
        });
    }
}
