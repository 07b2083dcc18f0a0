// Replacement of the Tencent IM cloud: an in-process server holding the users, the groups, the
// messages and each user's conversations. The SDK replacement (V2TIMManager and its managers) acts
// for the user logged in in this process; any other user acts through this class's public methods
// (send, join, quit, dismiss, change a group's info or attributes, set a profile).
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntConsumer;

public final class ImServer {
    public static final int ERR_NOT_FOUND = 6004;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    /** Group members come in pages of this many. */
    static final int MEMBER_PAGE = 100;

    private static final ImServer INSTANCE = new ImServer();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<V2TIMMessage> messages = new ArrayList<>();
    private long sequence;
    private int groupCount;
    private File storage = new File(System.getProperty("java.io.tmpdir"), "imserver");
    /** The user logged in in this process, or null. */
    private String online;

    public static ImServer get() {
        return INSTANCE;
    }

    /** A refused request, with the code and description that the SDK's onError gets. */
    public static final class Refusal extends RuntimeException {
        public final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final class User {
        final String id;
        String nickName;
        String faceUrl;
        final Map<String, Conversation> conversations = new HashMap<>();
        final Set<String> deleted = new HashSet<>();

        User(String id) {
            this.id = id;
        }
    }

    private static final class Conversation {
        long hiddenUpTo;
        long readUpTo;
        String draft;
    }

    private static final class Group {
        String id;
        String name;
        String type;
        String faceUrl;
        String owner;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, byte[]> customInfo = new HashMap<>();
        final Map<String, String> attributes = new HashMap<>();
    }

    /** Forgets every user, group and message, and who is logged in. */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        messages.clear();
        online = null;
    }

    synchronized void setStorage(File storage) {
        this.storage = storage;
    }

    // ---- users ----

    public synchronized void setProfile(String userID, String nickName, String faceUrl) {
        User user = user(userID);
        user.nickName = nickName;
        user.faceUrl = faceUrl;
        if (userID.equals(online)) {
            V2TIMManager.getInstance().selfInfoUpdated(profile(user));
        }
    }

    synchronized void login(String userID) {
        if (TextUtils.isEmpty(userID)) {
            throw new Refusal(ERR_INVALID_PARAMETERS, "userID is empty");
        }
        user(userID);
        online = userID;
    }

    synchronized void logout() {
        online();
        online = null;
    }

    /** The logged-in user; refused when nobody is. */
    synchronized String online() {
        if (online == null) {
            throw new Refusal(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return online;
    }

    synchronized List<V2TIMUserFullInfo> usersInfo(List<String> userIDs) {
        List<V2TIMUserFullInfo> infos = new ArrayList<>();
        for (String id : userIDs) {
            User user = users.get(id);
            if (user == null) {
                throw new Refusal(ERR_NOT_FOUND, "unknown user " + id);
            }
            infos.add(profile(user));
        }
        return infos;
    }

    private User user(String id) {
        return users.computeIfAbsent(id, User::new);
    }

    private static V2TIMUserFullInfo profile(User user) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = user.id;
        info.nickName = user.nickName;
        info.faceUrl = user.faceUrl;
        return info;
    }

    // ---- messages ----

    /** Sends a message from any user: to a user (receiver) or into a group. Returns its id. */
    public String send(String sender, V2TIMMessage message, String receiver, String groupID) {
        return send(sender, message, receiver, groupID, progress -> { }).getMsgID();
    }

    /** Uploads the message's file, if it has one, reporting progress; returns the sender's view. */
    V2TIMMessage send(String sender, V2TIMMessage message, String receiver, String groupID, IntConsumer progress) {
        if (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID)) {
            throw new Refusal(ERR_INVALID_PARAMETERS, "no receiver");
        }
        synchronized (this) {
            if (!TextUtils.isEmpty(groupID)) {
                member(group(groupID), sender);
            }
        }
        upload(message, progress);
        synchronized (this) {
            Set<String> audience;
            if (TextUtils.isEmpty(groupID)) {
                audience = new LinkedHashSet<>(Arrays.asList(sender, receiver));
            } else {
                Group group = group(groupID);
                member(group, sender);
                audience = new LinkedHashSet<>(group.members.keySet());
            }
            V2TIMMessage stored = message.copy();
            stored.sender = sender;
            stored.userID = TextUtils.isEmpty(groupID) ? receiver : null;
            stored.groupID = TextUtils.isEmpty(groupID) ? null : groupID;
            deliver(stored, audience);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            return view(sender, stored);
        }
    }

    /** Copies the message's file to the server in four parts, as its upload. */
    private void upload(V2TIMMessage message, IntConsumer progress) {
        String path = message.imageElem != null ? message.imageElem.path
                : message.fileElem != null ? message.fileElem.path
                : message.soundElem != null ? message.soundElem.path : null;
        if (path == null) {
            return;
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new Refusal(ERR_INVALID_PARAMETERS, "no file " + path);
        }
        String uuid = UUID.randomUUID().toString();
        File copy;
        synchronized (this) {
            copy = new File(storage, uuid);
        }
        copy.getParentFile().mkdirs();
        long size = source.length();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[(int) Math.max(1, (size + 3) / 4)];
            // Progress is always reported as 25, 50, 75 and 100, one step per quarter of the file,
            // whatever its size. The Tencent SDK instead reports progress as the bytes actually go
            // out over the network.
            for (int part = 1; part <= 4; part++) {
                int read = in.read(buffer);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
                progress.accept(part * 25);
            }
        } catch (IOException e) {
            throw new Refusal(ERR_INVALID_PARAMETERS, "upload failed: " + e.getMessage());
        }
        String url = Uri.fromFile(copy).toString();
        if (message.imageElem != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(copy.getPath(), bounds);
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            image.uuid = uuid;
            image.type = V2TIMImageElem.V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN;
            image.size = (int) size;
            image.width = Math.max(bounds.outWidth, 0);
            image.height = Math.max(bounds.outHeight, 0);
            image.url = url;
            // Only the original image is listed, and its URL points to the copy stored on this
            // device. The Tencent cloud also makes a large and a thumbnail version of a sent
            // image, so its imageList holds three images.
            message.imageElem.imageList = new ArrayList<>(Collections.singletonList(image));
        } else if (message.fileElem != null) {
            message.fileElem.uuid = uuid;
            message.fileElem.fileSize = size;
            message.fileElem.url = url;
        } else {
            message.soundElem.uuid = uuid;
            message.soundElem.dataSize = size;
        }
    }

    /** Stores a message for its audience and tells the logged-in user, if among them. */
    private void deliver(V2TIMMessage stored, Set<String> audience) {
        stored.seq = ++sequence;
        stored.timestamp = System.currentTimeMillis() / 1000;
        stored.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        stored.audience = audience;
        boolean listedBefore = false;
        if (online != null && audience.contains(online)) {
            String id = conversationID(online, stored);
            user(online).conversations.computeIfAbsent(id, key -> new Conversation());
            listedBefore = last(online, id) != null;
        }
        for (String userID : audience) {
            user(userID).conversations.computeIfAbsent(conversationID(userID, stored), key -> new Conversation());
        }
        messages.add(stored);
        if (online != null && audience.contains(online)) {
            V2TIMManager client = V2TIMManager.getInstance();
            if (!online.equals(stored.sender)) {
                client.newMessage(view(online, stored));
            }
            client.conversationChanged(!listedBefore, conversation(online, conversationID(online, stored)));
        }
    }

    private static String conversationID(String viewer, V2TIMMessage message) {
        if (message.groupID != null) {
            return "group_" + message.groupID;
        }
        return "c2c_" + (viewer.equals(message.sender) ? message.userID : message.sender);
    }

    private boolean visible(String viewer, V2TIMMessage message) {
        User user = user(viewer);
        Conversation conversation = user.conversations.get(conversationID(viewer, message));
        return message.audience.contains(viewer) && conversation != null
                && message.seq > conversation.hiddenUpTo && !user.deleted.contains(message.msgID);
    }

    /** The messages of a conversation that the viewer still has, oldest first. */
    private List<V2TIMMessage> messagesIn(String viewer, String conversationID) {
        List<V2TIMMessage> found = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            if (message.audience.contains(viewer) && conversationID(viewer, message).equals(conversationID) && visible(viewer, message)) {
                found.add(message);
            }
        }
        return found;
    }

    private V2TIMMessage last(String viewer, String conversationID) {
        List<V2TIMMessage> found = messagesIn(viewer, conversationID);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** A message as the viewer sees it. */
    private V2TIMMessage view(String viewer, V2TIMMessage stored) {
        V2TIMMessage view = stored.copy();
        User sender = user(stored.sender);
        view.self = viewer.equals(stored.sender);
        view.userID = stored.groupID != null ? null : view.self ? stored.userID : stored.sender;
        Conversation conversation = user(viewer).conversations.get(conversationID(viewer, stored));
        view.read = view.self || (conversation != null && stored.seq <= conversation.readUpTo);
        view.nickName = sender.nickName;
        view.faceUrl = sender.faceUrl;
        Group group = stored.groupID == null ? null : groups.get(stored.groupID);
        V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(stored.sender);
        view.nameCard = member == null ? "" : member.nameCard;
        return view;
    }

    synchronized List<V2TIMMessage> history(String viewer, String conversationID, int count, V2TIMMessage before) {
        if (conversationID.startsWith("group_")) {
            member(group(conversationID.substring(6)), viewer);
        }
        List<V2TIMMessage> page = new ArrayList<>();
        List<V2TIMMessage> all = messagesIn(viewer, conversationID);
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (before == null || all.get(i).seq < before.seq) {
                page.add(view(viewer, all.get(i)));
            }
        }
        return page;
    }

    synchronized List<V2TIMMessage> find(String viewer, List<String> msgIDs) {
        List<V2TIMMessage> found = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            if (msgIDs.contains(message.msgID) && visible(viewer, message)) {
                found.add(view(viewer, message));
            }
        }
        if (found.isEmpty()) {
            throw new Refusal(ERR_NOT_FOUND, "no such message");
        }
        return found;
    }

    synchronized void deleteLocally(String viewer, V2TIMMessage message) {
        find(viewer, Collections.singletonList(message.msgID));
        user(viewer).deleted.add(message.msgID);
    }

    // ---- conversations ----

    private V2TIMConversation conversation(String viewer, String id) {
        Conversation state = user(viewer).conversations.get(id);
        V2TIMConversation conversation = new V2TIMConversation();
        conversation.conversationID = id;
        conversation.draftText = state.draft;
        conversation.lastMessage = last(viewer, id) == null ? null : view(viewer, last(viewer, id));
        for (V2TIMMessage message : messagesIn(viewer, id)) {
            if (!viewer.equals(message.sender) && message.seq > state.readUpTo) {
                conversation.unreadCount++;
            }
        }
        if (id.startsWith("group_")) {
            conversation.type = V2TIMConversation.V2TIM_GROUP;
            conversation.groupID = id.substring(6);
            Group group = groups.get(conversation.groupID);
            conversation.groupType = group == null ? null : group.type;
            conversation.showName = group == null || TextUtils.isEmpty(group.name) ? conversation.groupID : group.name;
            conversation.faceUrl = group == null ? null : group.faceUrl;
        } else {
            conversation.type = V2TIMConversation.V2TIM_C2C;
            conversation.userID = id.substring(4);
            User peer = user(conversation.userID);
            conversation.showName = TextUtils.isEmpty(peer.nickName) ? peer.id : peer.nickName;
            conversation.faceUrl = peer.faceUrl;
        }
        return conversation;
    }

    /** The viewer's conversations that hold a message, newest first, from index nextSeq. */
    synchronized V2TIMConversationResult conversations(String viewer, long nextSeq, int count) {
        List<String> ids = new ArrayList<>();
        for (String id : user(viewer).conversations.keySet()) {
            if (last(viewer, id) != null) {
                ids.add(id);
            }
        }
        ids.sort((a, b) -> Long.compare(last(viewer, b).seq, last(viewer, a).seq));
        V2TIMConversationResult result = new V2TIMConversationResult();
        result.conversationList = new ArrayList<>();
        int from = (int) Math.min(nextSeq, ids.size());
        int to = Math.min(ids.size(), from + Math.max(count, 0));
        for (String id : ids.subList(from, to)) {
            result.conversationList.add(conversation(viewer, id));
        }
        result.nextSeq = to;
        result.finished = to >= ids.size();
        return result;
    }

    private Conversation existing(String viewer, String conversationID) {
        Conversation state = user(viewer).conversations.get(conversationID);
        if (state == null) {
            throw new Refusal(ERR_NOT_FOUND, "no conversation " + conversationID);
        }
        return state;
    }

    /** Removes the conversation from the viewer's list, with the messages it held so far. */
    synchronized void deleteConversation(String viewer, String conversationID) {
        Conversation state = existing(viewer, conversationID);
        state.hiddenUpTo = sequence;
        state.draft = null;
    }

    synchronized void setDraft(String viewer, String conversationID, String draft) {
        existing(viewer, conversationID).draft = draft;
        V2TIMManager.getInstance().conversationChanged(false, conversation(viewer, conversationID));
    }

    synchronized void markRead(String viewer, String conversationID) {
        if (conversationID.startsWith("group_")) {
            member(group(conversationID.substring(6)), viewer);
        }
        Conversation state = user(viewer).conversations.get(conversationID);
        if (state == null || state.readUpTo == sequence) {
            return;
        }
        state.readUpTo = sequence;
        if (last(viewer, conversationID) != null) {
            V2TIMManager.getInstance().conversationChanged(false, conversation(viewer, conversationID));
        }
    }

    // ---- groups ----

    private Group group(String groupID) {
        Group group = groupID == null ? null : groups.get(groupID);
        if (group == null) {
            throw new Refusal(ERR_GROUP_NOT_FOUND, "no group " + groupID);
        }
        return group;
    }

    /** The member's id, refused when the user is not in the group. */
    private String member(Group group, String userID) {
        if (!group.members.containsKey(userID)) {
            throw new Refusal(ERR_NOT_GROUP_MEMBER, userID + " is not in the group " + group.id);
        }
        return userID;
    }

    private V2TIMGroupMemberFullInfo memberInfo(Group group, String userID) {
        V2TIMGroupMemberFullInfo stored = group.members.get(userID);
        User user = user(userID);
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        info.userID = userID;
        info.nickName = user.nickName;
        info.faceUrl = user.faceUrl;
        info.nameCard = stored == null ? "" : stored.nameCard;
        info.role = stored == null ? 0 : stored.role;
        info.joinTime = stored == null ? 0 : stored.joinTime;
        return info;
    }

    private void addMember(Group group, String userID, int role) {
        V2TIMGroupMemberFullInfo member = new V2TIMGroupMemberFullInfo();
        member.userID = userID;
        member.role = role;
        member.joinTime = System.currentTimeMillis() / 1000;
        group.members.put(userID, member);
        user(userID).conversations.computeIfAbsent("group_" + group.id, key -> new Conversation());
    }

    /** A group tips message, from the user who acted, to the given members. */
    private void tips(Group group, int type, String opUser, List<String> about, Set<String> audience) {
        V2TIMGroupTipsElem elem = new V2TIMGroupTipsElem();
        elem.type = type;
        elem.opMember = memberInfo(group, opUser);
        elem.memberList = new ArrayList<>();
        for (String userID : about) {
            elem.memberList.add(memberInfo(group, userID));
        }
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS, V2TIMMessageManager.newMessageID());
        message.groupTipsElem = elem;
        message.sender = opUser;
        message.groupID = group.id;
        deliver(message, audience);
    }

    /** Creates a group owned by the user, with the given members; returns its id. */
    public synchronized String createGroup(String owner, V2TIMGroupInfo info, List<String> memberIDs) {
        String id = info.groupID;
        if (TextUtils.isEmpty(id)) {
            do {
                id = "@TGS#" + (++groupCount);
            } while (groups.containsKey(id));
        } else if (groups.containsKey(id)) {
            throw new Refusal(ERR_GROUP_ID_IN_USE, "group id in use: " + id);
        }
        Group group = new Group();
        group.id = id;
        group.name = info.groupName;
        group.type = info.groupType;
        group.faceUrl = info.faceUrl;
        group.owner = owner;
        if (info.customInfo != null) {
            group.customInfo.putAll(info.customInfo);
        }
        addMember(group, owner, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
        for (String memberID : memberIDs) {
            if (!group.members.containsKey(memberID)) {
                addMember(group, memberID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            }
        }
        groups.put(id, group);
        tips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, owner, new ArrayList<>(group.members.keySet()),
                new LinkedHashSet<>(group.members.keySet()));
        return id;
    }

    public synchronized void joinGroup(String userID, String groupID) {
        Group group = group(groupID);
        if (group.members.containsKey(userID)) {
            throw new Refusal(ERR_ALREADY_GROUP_MEMBER, userID + " is already in the group " + groupID);
        }
        // Any group type can be joined here, whatever its join rules. In Tencent IM a Work group
        // cannot be joined at the user's own request, only by invitation from a member.
        addMember(group, userID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
        if (online != null && group.members.containsKey(online)) {
            V2TIMManager.getInstance().memberEnter(groupID, memberInfo(group, userID));
        }
        tips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, userID, Collections.singletonList(userID),
                new LinkedHashSet<>(group.members.keySet()));
    }

    public synchronized void quitGroup(String userID, String groupID) {
        Group group = group(groupID);
        member(group, userID);
        V2TIMGroupMemberInfo leaving = memberInfo(group, userID);
        Set<String> audience = new LinkedHashSet<>(group.members.keySet());
        group.members.remove(userID);
        if (online != null && group.members.containsKey(online)) {
            V2TIMManager.getInstance().memberLeave(groupID, leaving);
        }
        tips(group, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, userID, Collections.singletonList(userID), audience);
    }

    /** The owner ends the group; its members keep their conversations. */
    public synchronized void dismissGroup(String userID, String groupID) {
        Group group = group(groupID);
        if (!userID.equals(group.owner)) {
            throw new Refusal(ERR_NOT_GROUP_MEMBER, userID + " does not own the group " + groupID);
        }
        V2TIMGroupMemberInfo owner = memberInfo(group, userID);
        groups.remove(groupID);
        if (online != null && group.members.containsKey(online)) {
            V2TIMManager.getInstance().groupDismissed(groupID, owner);
        }
    }

    /** Sets the fields the info holds (name, custom info) on the group the info names. */
    public synchronized void setGroupInfo(String userID, V2TIMGroupInfo info) {
        Group group = group(info.groupID);
        member(group, userID);
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if (info.groupName != null) {
            group.name = info.groupName;
            changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, null, info.groupName));
        }
        if (info.customInfo != null) {
            for (Map.Entry<String, byte[]> entry : info.customInfo.entrySet()) {
                group.customInfo.put(entry.getKey(), entry.getValue());
                changes.add(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_CUSTOM, entry.getKey(), new String(entry.getValue())));
            }
        }
        if (online != null && group.members.containsKey(online) && !changes.isEmpty()) {
            V2TIMManager.getInstance().groupInfoChanged(group.id, changes);
        }
    }

    private static V2TIMGroupChangeInfo change(int type, String key, String value) {
        V2TIMGroupChangeInfo change = new V2TIMGroupChangeInfo();
        change.type = type;
        change.key = key;
        change.value = value;
        return change;
    }

    /** Sets group attributes; members hear of all the group's attributes. */
    public synchronized void setGroupAttributes(String userID, String groupID, Map<String, String> attributes) {
        Group group = group(groupID);
        member(group, userID);
        group.attributes.putAll(attributes);
        if (online != null && group.members.containsKey(online)) {
            V2TIMManager.getInstance().groupAttributeChanged(groupID, new HashMap<>(group.attributes));
        }
    }

    /** Each group's info, or its own refusal code. */
    synchronized List<V2TIMGroupInfoResult> groupsInfo(List<String> groupIDs) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDs) {
            V2TIMGroupInfoResult result = new V2TIMGroupInfoResult();
            Group group = groups.get(groupID);
            if (group == null) {
                result.resultCode = ERR_GROUP_NOT_FOUND;
                result.resultMessage = "no group " + groupID;
            } else {
                result.resultMessage = "";
                result.groupInfo = info(group);
            }
            results.add(result);
        }
        return results;
    }

    private V2TIMGroupInfo info(Group group) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupID = group.id;
        info.groupName = group.name;
        info.groupType = group.type;
        info.faceUrl = group.faceUrl;
        info.memberCount = group.members.size();
        // Only the user logged in in this process can count as online, so the value is 0 or 1. The
        // Tencent cloud counts every member who is online.
        info.onlineCount = online != null && group.members.containsKey(online) ? 1 : 0;
        info.customInfo = new HashMap<>(group.customInfo);
        return info;
    }

    synchronized List<V2TIMGroupInfo> joinedGroups(String userID) {
        List<V2TIMGroupInfo> joined = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(userID)) {
                joined.add(info(group));
            }
        }
        return joined;
    }

    /**
     * A page of members from index nextSeq; filter 0 takes all, else the roles in its bits (1 owner,
     * 2 admin, 4 member).
     */
    synchronized V2TIMGroupMemberInfoResult members(String userID, String groupID, int filter, long nextSeq) {
        Group group = group(groupID);
        member(group, userID);
        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo member : group.members.values()) {
            int bit = member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER ? 1
                    : member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN ? 2 : 4;
            if (filter == 0 || (filter & bit) != 0) {
                all.add(memberInfo(group, member.userID));
            }
        }
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(all.size(), from + MEMBER_PAGE);
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        result.memberInfoList = new ArrayList<>(all.subList(from, to));
        result.nextSeq = to < all.size() ? to : 0;
        return result;
    }
}
