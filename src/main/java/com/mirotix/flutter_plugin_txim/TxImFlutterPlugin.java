/*
 * Bridges one Flutter method channel to the TxImManager singleton. On attach it opens the channel,
 * makes itself the handler, keeps the application context and hands the binding to the manager so
 * the manager can set up its own channels. Each incoming call is matched by method name. Its
 * arguments are unpacked from the codec's map, list or scalar form and cast to the expected types,
 * then passed to one TxImManager method together with the Result. The plugin itself answers only
 * unknown method names. initIMSDK needs the context taken at attach, so attach has to happen
 * before that call can work.
 */
package com.mirotix.flutter_plugin_txim;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TxImFlutterPlugin */
public class TxImFlutterPlugin implements FlutterPlugin, MethodCallHandler {
  /**
   * Created once per attach and handed to every message-sending call in onMethodCall, together
   * with the caller's hash codes.
   */
  private MethodChannel channel;

  /**
   * This is the application context, so it is not tied to any single activity; in this class only
   * initIMSDK reads it.
   */
  private Context context;

  private FlutterPluginBinding binding;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    binding = flutterPluginBinding;
    // The channel name must match the one used on the Dart side exactly, or no call ever reaches
    // this handler.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.yn.flutter/flutter_plugin_txim");
    // Once this object is registered, every call on the channel arrives in onMethodCall on the
    // platform thread.
    channel.setMethodCallHandler(this);
    context = flutterPluginBinding.getApplicationContext();

    // The manager gets the whole binding, so any extra channels it registers use the same
    // messenger as this one.
    TxImManager.getInstance().registerAllChannels(flutterPluginBinding);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only this plugin's own channel handler is cleared here; nothing is called on the manager
    // during detach.
    channel.setMethodCallHandler(null);
  }

  /**
   * Dispatches on the method name. Map arguments are unpacked with casts that throw
   * ClassCastException on a wrong type, and NullPointerException when a key read into a primitive
   * is missing, because unboxing null fails. For example, a sendTextMessage map without isGroup
   * throws at the boolean cast before the manager is reached.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    switch (call.method) {
      case "initIMSDK":
        // The argument here is a bare Integer, not a map. StandardMessageCodec sends a Dart int
        // that needs more than 32 bits as a Long, and this cast then throws.
        int sdkAppId = (int) call.arguments;
        TxImManager.getInstance().initSdk(context, sdkAppId, result);
        break;

      case "loginIM":
          // A missing userID or signature reaches login as null; nothing is checked at this
          // point.
          Map<String, Object> loginInfo = (Map<String, Object>) call.arguments;
          String userID = (String) loginInfo.get("userID");
          String userSig = (String) loginInfo.get("signature");
          TxImManager.getInstance().login(userID, userSig, result);
          break;

      case "logoutIM":
          TxImManager.getInstance().logout(result);
          break;

      case "joinGroup":
        if (call.arguments instanceof Map) {
          Map<String, Object> joinGroupInfo = (Map<String, Object>) call.arguments;
          // Both values are read without null checks, so a missing id or message reaches joinGroup
          // as null.
          String groupId = (String) joinGroupInfo.get("id");
          String message = (String) joinGroupInfo.get("message");
          TxImManager.getInstance().joinGroup(groupId, message, result);
        }
        break;

      case "quitGroup":
        if (call.arguments instanceof Map) {
          Map<String, Object> quitGroupInfo = (Map<String, Object>) call.arguments;
          String groupId = (String) quitGroupInfo.get("id");
          TxImManager.getInstance().quitGroup(groupId, result);
        }
        break;

      case "sendTextMessage":
        if (call.arguments instanceof Map) {
          Map<String, Object> sendTextMessageInfo = (Map<String, Object>) call.arguments;
          String message = (String) sendTextMessageInfo.get("text");
          String receiverId = (String) sendTextMessageInfo.get("id");
          // The hash code is not interpreted here; it goes to the manager unchanged, along with
          // the channel.
          int sendCallbackHashCode = (int) sendTextMessageInfo.get("sendCallbackHashCode");
          boolean isGroup = (boolean) sendTextMessageInfo.get("isGroup");
          TxImManager.getInstance().sendTextMessage(
                  message, receiverId, isGroup, sendCallbackHashCode, result, channel);
        }
        break;

      case "sendCustomMessage":
        if (call.arguments instanceof Map) {
          Map<String, Object> sendCustomMessageInfo = (Map<String, Object>) call.arguments;
          String message = (String) sendCustomMessageInfo.get("text");
          String receiverId = (String) sendCustomMessageInfo.get("id");
          boolean isGroup = (boolean) sendCustomMessageInfo.get("isGroup");
          int sendCallbackHashCode = (int) sendCustomMessageInfo.get("sendCallbackHashCode");
          TxImManager.getInstance().sendCustomMessage(
                  message, receiverId, isGroup, sendCallbackHashCode, result, channel);
        }
        break;

      case "sendImageMessage":
        if (call.arguments instanceof Map) {
          Map<String, Object> sendImageMessageInfo = (Map<String, Object>) call.arguments;
          String imagePath = (String) sendImageMessageInfo.get("imagePath");
          String receiverId = (String) sendImageMessageInfo.get("id");
          boolean isGroup = (boolean) sendImageMessageInfo.get("isGroup");
          // Image and file sends carry a second hash code, for progress, in addition to the send
          // hash code.
          int progressCallbackHashCode = (int) sendImageMessageInfo.get("progressCallbackHashCode");
          int sendCallbackHashCode = (int) sendImageMessageInfo.get("sendCallbackHashCode");

          TxImManager.getInstance().sendImageMessage(imagePath, receiverId, isGroup, progressCallbackHashCode,
                  sendCallbackHashCode, result, channel);
        }
        break;

      case "sendFileMessage":
        if (call.arguments instanceof Map) {
          Map<String, Object> sendFileMessageInfo = (Map<String, Object>) call.arguments;
          String filePath = (String) sendFileMessageInfo.get("filePath");
          String receiverId = (String) sendFileMessageInfo.get("id");
          boolean isGroup = (boolean) sendFileMessageInfo.get("isGroup");
          int progressCallbackHashCode = (int) sendFileMessageInfo.get("progressCallbackHashCode");
          int sendCallbackHashCode = (int) sendFileMessageInfo.get("sendCallbackHashCode");

          TxImManager.getInstance().sendFileMessage(
                  filePath, receiverId, isGroup, progressCallbackHashCode, sendCallbackHashCode, result, channel);
        }
        break;

      // The braces keep this case's locals scoped to the case. The break sits after the closing
      // brace, so the switch still exits here.
      case "markMessageAsRead": {
        if (call.arguments instanceof Map) {
          Map<String, Object> markMessageAsReadInfo = (Map<String, Object>) call.arguments;
          String id = (String) markMessageAsReadInfo.get("id");
          boolean isGroup = (boolean) markMessageAsReadInfo.get("isGroup");
          TxImManager.getInstance().markMessagesRead(id, isGroup, result);
        }
      }
      break;

      case "getHistoryMessageList": {
        if (call.arguments instanceof Map){
          Map<String, Object> getMessageList = (Map<String, Object>) call.arguments;
          String id = (String) getMessageList.get("id");
          boolean isGroup = (boolean) getMessageList.get("isGroup");
          // count and isNext pass through unchanged; getHistoryMessages decides how they page.
          int count = (int) getMessageList.get("count");
          boolean isNext = (boolean) getMessageList.get("isNext");

          TxImManager.getInstance().getHistoryMessages(id, isGroup, count, isNext, result);
        }
      }
      break;

      case "getConversationList": {
        if (call.arguments instanceof Map) {
          Map<String, Object> conversationListInfo = (Map<String, Object>) call.arguments;
          // Both values must arrive as 32-bit Integers. A nextSeq too large for an int comes from
          // Dart as a Long and makes this cast throw.
          int nextSeq = (int) conversationListInfo.get("nextSeq");
          int count = (int) conversationListInfo.get("count");

          TxImManager.getInstance().getConversationList(nextSeq, count, result);
        }
      }
      break;

      case "deleteConversation": {
        if (call.arguments instanceof Map){
          Map<String, Object> deleteConversationInfo = (Map<String, Object>) call.arguments;
          String id = (String) deleteConversationInfo.get("id");
          TxImManager.getInstance().deleteConversation(id, result);
        }
      }
      break;

      case "dismissGroup": {
        if (call.arguments instanceof Map) {
          Map<String, Object> deleteGroupInfo = (Map<String, Object>) call.arguments;
          String id = (String) deleteGroupInfo.get("id");
          TxImManager.getInstance().dismissGroup(id, result);
        }
      }
      break;

      case "setGroupAttributes": {
          if (call.arguments instanceof Map) {
            Map<String, Object> groupAttributesInfo = (Map<String, Object>) call.arguments;
            String groupId = (String) groupAttributesInfo.get("id");
            // 群信息
            HashMap<String, String> hashMap = (HashMap) groupAttributesInfo.get("map");
            TxImManager.getInstance().setGroupCustomInfo(groupId, hashMap, result);
          }
      }
      break;

      case "getGroupAttributes": {
          if (call.arguments instanceof Map) {
            Map<String, Object> groupAttributesInfo = (Map<String, Object>) call.arguments;
            String groupId = (String) groupAttributesInfo.get("id");
            // This is an unchecked list cast; an element that is not a String surfaces only where
            // the list is later read.
            List<String> keys = (List<String>) groupAttributesInfo.get("keys");
            TxImManager.getInstance().getGroupAttributes(groupId, keys, result);
          }
      }
      break;

      case "getGroupMemberList": {
        if (call.arguments instanceof Map) {
          Map<String, Object> groupMemberInfo = (Map<String, Object>) call.arguments;
          String groupId = (String) groupMemberInfo.get("id");
          // filter and nextSeq go on as raw ints; getGroupMemberList gives them their meaning.
          int filter = (int) groupMemberInfo.get("filter");
          int nextSeq = (int) groupMemberInfo.get("nextSeq");

          TxImManager.getInstance().getGroupMemberList(groupId, filter, nextSeq, result);
        }
      }
      break;

      case "getUsersInfo": {
        if (call.arguments instanceof Map) {
          Map<String, Object> getUsersInfo = (Map<String, Object>) call.arguments;
          List<String> userIDList = (List<String>)  getUsersInfo.get("userIDList");
          TxImManager.getInstance().getUsersInfo(userIDList, result);
        }
      }
      break;

      case "getGroupsInfo": {
        if (call.arguments instanceof Map) {
          Map<String, Object> getGroupsInfo = (Map<String, Object>) call.arguments;
          List<String> groupList = (List<String>) getGroupsInfo.get("groupIDList");
          TxImManager.getInstance().getGroupsInfo(groupList, result);
        }
      }
      break;

      case "getJoinedGroupList": {
        // This call takes no arguments, so it needs no map check.
        TxImManager.getInstance().getJoinedGroupList(result);
      }
      break;

      case "deleteMessageFromLocalStorage": {
        // The argument is the message id string itself, not a map; any other type throws
        // ClassCastException.
        String id = (String) call.arguments;
        TxImManager.getInstance().deleteMessage(id, result);
      }
      break;

      case "createGroup": {
        if (call.arguments instanceof Map) {
          Map<String, Object> groupInfo = (Map<String, Object>) call.arguments;
          String groupName = (String) groupInfo.get("name");
          String groupType = (String) groupInfo.get("type");
          // None of these four entries is checked; a missing key hands null to createGroup.
          String groupID = (String) groupInfo.get("groupId");
          List<String> userIDList = (List<String>) groupInfo.get("userIds");
          TxImManager.getInstance().createGroup(groupName, groupType, groupID, userIDList, result);
        }
      }
      break;

      default: {
        // Any method name not matched above gets notImplemented, so the Dart caller receives a
        // MissingPluginException instead of waiting.
        result.notImplemented();
      }
    }
  }
}
