/*
 * Drives the IM plugin's method channel against an in-process ImServer, covering login, sending
 * and receiving messages, history paging, conversations, groups, group attributes and user
 * profiles. beforeHost resets the server and clears the manager singleton before each test. Most
 * calls go through im, which waits for the reply and parses its JSON into a map. Numbers parsed
 * this way come back as Double, which is why some expected values are written as 1.0 or 240.0 and
 * why code reads them through Number. A test that needs a logged-in user calls start first.
 */
package com.mirotix.flutter_plugin_txim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mirotix.example.DartSide;
import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;
import com.tencent.imsdk.v2.ImServer;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxImFlutterPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/flutter_plugin_txim";
    private static final String EVENTS = "com.yn.flutter/flutter_plugin_txim_";
    private final ImServer server = ImServer.get();

    @Override
    protected void beforeHost() {
        // a fresh server and a fresh manager, as in a new process
        server.reset();
        // Clears the instance held by TxImManager's INSTANCE_HOLDER so a new manager is built for
        // this test.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(TxImManager.class, "INSTANCE_HOLDER"), "instance", null);
    }

    @Test
    public void initLogsInAndOut() {
        // Logging out before init fails with code 1.
        assertEquals(1, code(im("logoutIM", null)));
        for (String events : Arrays.asList("imAction", "recvMsg", "conversation", "groupMember", "groupAttribute")) {
            dart.listen(EVENTS + events, null);
        }
        // The event streams are listened to before init so the events it triggers are recorded;
        // init's own reply is the number 1.
        assertEquals(1, await(dart.call(CHANNEL, "initIMSDK", 1400000001)).result());
        // The second imAction event must be of type 1.
        Device.idleUntil(() -> dart.events(EVENTS + "imAction").size() == 2);
        assertEquals(1.0, json(dart.events(EVENTS + "imAction").get(1)).get("type"));
        assertEquals(0, code(login("alice")));
        assertEquals(0, code(im("logoutIM", null)));
        // A second logout fails with code 1, and a call that needs a session then reports
        // ERR_NOT_LOGGED_IN.
        assertEquals(1, code(im("logoutIM", null)));
        assertEquals(ImServer.ERR_NOT_LOGGED_IN, code(im("getJoinedGroupList", null)));
    }

    @Test
    public void eachKindOfMessageGoesOutAndComesIn() {
        start("alice");
        dart.listen(EVENTS + "recvMsg", null);
        // Each send uses its own callback hash, so results and progress can be told apart later.
        send("sendTextMessage", args("text", "hi", "id", "bob", "isGroup", false, "sendCallbackHashCode", 1));
        send("sendCustomMessage", args("text", "{\"businessID\":\"group_live\"}", "id", "bob", "isGroup", false, "sendCallbackHashCode", 2));
        send("sendImageMessage", args("imagePath", "example/media/photo.jpg", "id", "bob", "isGroup", false,
                "progressCallbackHashCode", 3, "sendCallbackHashCode", 4));
        send("sendFileMessage", args("filePath", "example/media/tone.wav", "id", "bob", "isGroup", false,
                "progressCallbackHashCode", 5, "sendCallbackHashCode", 6));
        // The replies come right away; the four send results arrive later, in sending order.
        Device.idleUntil(() -> dart.invocations(CHANNEL, "sendMessageCallback").size() == 4);
        List<Object> sent = dart.invocations(CHANNEL, "sendMessageCallback");
        assertEquals(1, elemType(sent.get(0)));
        Map<?, ?> custom = sentMessage(sent.get(1));
        assertEquals(2, ((Number) custom.get("elemType")).intValue());
        assertEquals("{\"businessID\":\"group_live\"}", custom.get("text"));
        Map<?, ?> image = sentMessage(sent.get(2));
        // The sent image's first entry reports width 240.
        assertEquals(240.0, ((Map<?, ?>) ((List<?>) image.get("imageList")).get(0)).get("width"));
        Map<?, ?> file = sentMessage(sent.get(3));
        assertEquals(6, ((Number) file.get("elemType")).intValue());
        assertEquals("tone.wav", file.get("filename"));
        // The file message carries the file's name and byte size.
        assertEquals(48044.0, file.get("fileSize"));
        List<Object> progress = new ArrayList<>();
        for (Object value : dart.invocations(CHANNEL, "progressCallback")) {
            if (((Map<?, ?>) value).get("callbackHashCode").equals(5)) {
                progress.add(((Map<?, ?>) value).get("progress"));
            }
        }
        // Progress for the file (hash 5) goes 25, 50, 75, 100 and ends with a report that has no
        // progress value.
        assertEquals(Arrays.asList(25, 50, 75, 100, null), progress);

        // A message from bob arrives as a recvMsg event and raises the c2c_bob unread count to 1
        // until markMessageAsRead is called.
        server.send("bob", V2TIMManager.getMessageManager().createTextMessage("hello alice"), "alice", null);
        Device.idleUntil(() -> !dart.events(EVENTS + "recvMsg").isEmpty());
        Map<?, ?> received = json(dart.events(EVENTS + "recvMsg").get(0));
        assertEquals("hello alice", received.get("text"));
        assertEquals("bob", received.get("sender"));
        assertEquals(false, received.get("isSelf"));
        assertEquals(1, unread("c2c_bob"));
        assertEquals(0, code(im("markMessageAsRead", args("id", "bob", "isGroup", false))));
        assertEquals(0, unread("c2c_bob"));
    }

    @Test
    public void historyPagesFollowTheirConversationsAnchor() {
        start("alice");
        createGroup("team", "bob");
        for (String text : Arrays.asList("one", "two", "three")) {
            send("sendTextMessage", args("text", text, "id", "team", "isGroup", true, "sendCallbackHashCode", 1));
        }
        // count 2 with isNext false returns the newest page first: three, then two.
        assertEquals(Arrays.asList("three", "two"), texts(history("team", true, false)));
        // a page of another conversation in between leaves the group's anchor where it was
        server.send("bob", V2TIMManager.getMessageManager().createTextMessage("late"), "alice", null);
        assertEquals(Arrays.asList("late"), texts(history("bob", false, false)));
        // The next group page holds one and an entry without message text; paging on from there,
        // and on bob's conversation, gives empty lists.
        assertEquals(Arrays.asList("one", null), texts(history("team", true, true)));
        assertTrue(texts(history("team", true, true)).isEmpty());
        assertTrue(texts(history("bob", false, true)).isEmpty());
        // Paging an unknown group fails with ERR_GROUP_NOT_FOUND.
        assertEquals(ImServer.ERR_GROUP_NOT_FOUND, code(im("getHistoryMessageList", args("id", "none", "isGroup", true, "count", 2, "isNext", false))));
    }

    @Test
    public void conversationsComePagedAndGoWhenDeleted() {
        start("alice");
        server.send("bob", V2TIMManager.getMessageManager().createTextMessage("a"), "alice", null);
        server.send("carol", V2TIMManager.getMessageManager().createTextMessage("b"), "alice", null);
        // carol's message is newer, so with count 1 her conversation comes first and the page is
        // not finished; its nextSeq fetches bob's, which ends the list.
        Map<?, ?> first = im("getConversationList", args("nextSeq", 0, "count", 1));
        assertEquals("c2c_carol", conversationIDs(first).get(0));
        assertEquals(false, first.get("isFinished"));
        Map<?, ?> second = im("getConversationList", args("nextSeq", ((Number) first.get("nextSeq")).intValue(), "count", 1));
        assertEquals(Arrays.asList("c2c_bob"), conversationIDs(second));
        assertEquals(true, second.get("isFinished"));
        // Deleting replies with a desc text and drops the conversation from the list; an unknown
        // id fails with ERR_NOT_FOUND.
        assertEquals("删除成功", im("deleteConversation", args("id", "c2c_bob")).get("desc"));
        assertEquals(Arrays.asList("c2c_carol"), conversationIDs(im("getConversationList", args("nextSeq", 0, "count", 10))));
        assertEquals(ImServer.ERR_NOT_FOUND, code(im("deleteConversation", args("id", "c2c_nobody"))));
        createGroup("team", "bob");
        // dismissGroup is called here with the prefixed id group_team.
        assertEquals("解散成功", im("dismissGroup", args("id", "group_team")).get("desc"));

        // The value server.send returns is passed straight in as the message to delete, so carol's
        // history then holds only b.
        Map<?, ?> found = im("deleteMessageFromLocalStorage", server.send("carol", V2TIMManager.getMessageManager().createTextMessage("c"), "alice", null));
        assertEquals(0, code(found));
        assertEquals(Arrays.asList("b"), texts(history("carol", false, false)));
        assertEquals(ImServer.ERR_NOT_FOUND, code(im("deleteMessageFromLocalStorage", "msg-unknown")));
    }

    @Test
    public void groupsTheirMembersAndTheirEvents() {
        start("alice");
        dart.listen(EVENTS + "groupMember", null);
        List<String> many = new ArrayList<>();
        // 120 invited members plus the creator make 121.
        for (int i = 0; i < 120; i++) {
            many.add("user" + i);
        }
        createGroup("big", many.toArray(new String[0]));
        Map<?, ?> page = im("getGroupMemberList", args("id", "big", "filter", 0, "nextSeq", 0));
        assertEquals(100, ((List<?>) page.get("data")).size());
        // Members come in pages of 100: the second page holds the other 21, and its nextSeq of 0
        // ends the listing.
        Map<?, ?> rest = im("getGroupMemberList", args("id", "big", "filter", 0, "nextSeq", ((Number) page.get("nextSeq")).intValue()));
        assertEquals(21, ((List<?>) rest.get("data")).size());
        assertEquals(0.0, rest.get("nextSeq"));
        // filter 1 returns a member whose role is 400.
        Map<?, ?> owner = im("getGroupMemberList", args("id", "big", "filter", 1, "nextSeq", 0));
        assertEquals(400.0, ((Map<?, ?>) ((List<?>) owner.get("data")).get(0)).get("role"));

        // Without groupId a non-empty id is generated and returned as data.
        Map<?, ?> created = im("createGroup", args("name", "no id", "type", "Work"));
        String generated = (String) created.get("data");
        assertFalse(generated.isEmpty());
        assertEquals(ImServer.ERR_GROUP_ID_IN_USE, code(im("createGroup", args("name", "again", "type", "Work", "groupId", "big"))));
        assertEquals(ImServer.ERR_GROUP_NOT_FOUND, code(im("joinGroup", args("id", "none", "message", "hi"))));
        assertEquals(ImServer.ERR_ALREADY_GROUP_MEMBER, code(im("joinGroup", args("id", "big", "message", "hi"))));
        // The joined groups are big and the generated one.
        assertEquals(2, ((List<?>) im("getJoinedGroupList", null).get("data")).size());

        // per-group codes: the call succeeds while one group fails on its own
        Map<?, ?> infos = im("getGroupsInfo", args("groupIDList", Arrays.asList("big", "none")));
        // The call as a whole returns code 0 while each entry keeps its own code: big reports 121
        // members, while none fails and has no group info.
        assertEquals(0, code(infos));
        List<?> results = (List<?>) infos.get("data");
        assertEquals(121.0, ((Map<?, ?>) ((Map<?, ?>) results.get(0)).get("txGroupInfo")).get("memberCount"));
        assertEquals(ImServer.ERR_GROUP_NOT_FOUND, code((Map<?, ?>) results.get(1)));
        assertNull(((Map<?, ?>) results.get(1)).get("txGroupInfo"));

        // A server-side join, quit and dismiss each raise one groupMember event, of types 0, 1 and
        // 2; the dismiss event lists no users.
        server.joinGroup("dave", "big");
        server.quitGroup("user7", "big");
        server.dismissGroup("alice", "big");
        Device.idleUntil(() -> dart.events(EVENTS + "groupMember").size() == 3);
        Map<Object, Object> byType = new HashMap<>();
        for (Object event : dart.events(EVENTS + "groupMember")) {
            List<?> users = (List<?>) json(event).get("data");
            // Keys are the parsed Double types; an empty user list is recorded as the empty
            // string.
            byType.put(json(event).get("type"), users.isEmpty() ? "" : ((Map<?, ?>) users.get(0)).get("userID"));
        }
        assertEquals("dave", byType.get(0.0));
        assertEquals("user7", byType.get(1.0));
        assertEquals("", byType.get(2.0));
        // Quitting the generated group works once; the second quit fails because alice is no
        // longer a member.
        assertEquals(0, code(im("quitGroup", args("id", generated))));
        assertEquals(ImServer.ERR_NOT_GROUP_MEMBER, code(im("quitGroup", args("id", generated))));
    }

    @Test
    public void attributesAreSetAndReadBack() {
        start("alice");
        dart.listen(EVENTS + "groupAttribute", null);
        createGroup("team", "bob");
        // Reading a key that was never set succeeds with an empty attribute map.
        Map<?, ?> empty = im("getGroupAttributes", args("id", "team", "keys", Collections.singletonList("topic")));
        assertEquals(0, code(empty));
        assertTrue(((Map<?, ?>) empty.get("attributeList")).isEmpty());
        Map<String, Object> values = new HashMap<>();
        values.put("topic", "release");
        assertEquals(0, code(im("setGroupAttributes", args("id", "team", "map", values))));
        // An empty key list still returns the topic just set.
        assertEquals("release", ((Map<?, ?>) im("getGroupAttributes", args("id", "team", "keys", Collections.emptyList())).get("attributeList")).get("topic"));
        server.setGroupAttributes("bob", "team", Collections.singletonMap("owner", "bob"));
        // Both the local set and bob's server-side set raise groupAttribute events, in that order.
        Device.idleUntil(() -> dart.events(EVENTS + "groupAttribute").size() == 2);
        assertEquals("release", ((Map<?, ?>) json(dart.events(EVENTS + "groupAttribute").get(0)).get("data")).get("topic"));
        assertEquals("bob", ((Map<?, ?>) json(dart.events(EVENTS + "groupAttribute").get(1)).get("data")).get("owner"));
        assertEquals(ImServer.ERR_GROUP_NOT_FOUND, code(im("setGroupAttributes", args("id", "none", "map", values))));
        V2TIMGroupInfo others = new V2TIMGroupInfo();
        others.setGroupID("others");
        server.createGroup("bob", others, Collections.emptyList());
        // A group that exists but that alice has not joined fails with ERR_NOT_GROUP_MEMBER.
        assertEquals(ImServer.ERR_NOT_GROUP_MEMBER, code(im("setGroupAttributes", args("id", "others", "map", values))));
    }

    @Test
    public void usersAndGroupReadMarks() {
        start("alice");
        server.setProfile("bob", "Bob", "file:///bob.png");
        Map<?, ?> users = im("getUsersInfo", args("userIDList", Arrays.asList("alice", "bob")));
        // bob's profile comes back second, in request order, with his nickname.
        assertEquals("Bob", ((Map<?, ?>) ((List<?>) users.get("data")).get(1)).get("nickName"));
        Map<?, ?> unknown = im("getUsersInfo", args("userIDList", Collections.singletonList("nobody")));
        // Asking only for an unknown user fails with code 1 and no data.
        assertEquals(1, code(unknown));
        assertNull(unknown.get("data"));

        createGroup("team", "bob");
        // bob's group message raises the group_team unread count to 1; marking it read clears the
        // count, and an unknown group fails with ERR_GROUP_NOT_FOUND.
        server.send("bob", V2TIMManager.getMessageManager().createTextMessage("in the group"), null, "team");
        assertEquals(1, unread("group_team"));
        assertEquals(0, code(im("markMessageAsRead", args("id", "team", "isGroup", true))));
        assertEquals(0, unread("group_team"));
        assertEquals(ImServer.ERR_GROUP_NOT_FOUND, code(im("markMessageAsRead", args("id", "none", "isGroup", true))));
    }

    // ---- helpers ----

    private DartSide.Call await(DartSide.Call call) {
        // Idles the device until the call has a reply, so result is read only after one has
        // arrived.
        Device.idleUntil(() -> call.replied);
        return call;
    }

    /** Sends a message; the reply is its id, the outcome comes later. */
    private void send(String method, Object arguments) {
        await(dart.call(CHANNEL, method, arguments));
    }

    /** Calls a method and returns its JSON reply as a map. */
    private Map<?, ?> im(String method, Object arguments) {
        // The reply must be a JSON string; Gson turns its object into a map whose numbers are
        // Double.
        return json(await(dart.call(CHANNEL, method, arguments)).result());
    }

    private static Map<?, ?> json(Object text) {
        return new Gson().fromJson((String) text, Map.class);
    }

    private static int code(Map<?, ?> reply) {
        // Goes through Number because parsed codes are Double.
        return ((Number) reply.get("code")).intValue();
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are key, value; keys must be Strings and the count must be even, or the last key
        // has no value and indexing fails.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Map<?, ?> login(String user) {
        // The signature is built from the user id, as in alice-sig.
        return im("loginIM", args("userID", user, "signature", user + "-sig"));
    }

    private void start(String user) {
        // Init is awaited before login, and the login reply is not checked here.
        await(dart.call(CHANNEL, "initIMSDK", 1400000001));
        login(user);
    }

    private void createGroup(String id, String... members) {
        assertEquals(0, code(im("createGroup", args("name", id, "type", "Work", "groupId", id, "userIds", Arrays.asList(members)))));
    }

    private static Map<?, ?> sentMessage(Object callback) {
        // The callback's data is itself a JSON string whose data field holds the sent message.
        return (Map<?, ?>) json(((Map<?, ?>) callback).get("data")).get("data");
    }

    private static int elemType(Object callback) {
        return ((Number) sentMessage(callback).get("elemType")).intValue();
    }

    private List<?> history(String id, boolean isGroup, boolean isNext) {
        // Pages are always two messages.
        return (List<?>) im("getHistoryMessageList", args("id", id, "isGroup", isGroup, "count", 2, "isNext", isNext)).get("data");
    }

    private static List<Object> texts(List<?> messages) {
        List<Object> texts = new ArrayList<>();
        for (Object message : messages) {
            // History entries carry their text under message, not under the text key that recvMsg
            // events use.
            texts.add(((Map<?, ?>) message).get("message"));
        }
        return texts;
    }

    private static List<Object> conversationIDs(Map<?, ?> page) {
        List<Object> ids = new ArrayList<>();
        for (Object conversation : (List<?>) page.get("data")) {
            ids.add(((Map<?, ?>) conversation).get("conversationID"));
        }
        return ids;
    }

    private int unread(String conversationID) {
        // Only the first ten conversations are searched; a missing id fails the test.
        for (Object conversation : (List<?>) im("getConversationList", args("nextSeq", 0, "count", 10)).get("data")) {
            if (conversationID.equals(((Map<?, ?>) conversation).get("conversationID"))) {
                return ((Number) ((Map<?, ?>) conversation).get("unreadCount")).intValue();
            }
        }
        throw new AssertionError("no conversation " + conversationID);
    }
}
