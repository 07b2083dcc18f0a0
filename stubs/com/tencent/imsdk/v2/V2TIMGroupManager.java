// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// creating groups, their info, members and the groups the logged-in user is in.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        V2TIMManager.call(callback, () -> {
            List<String> memberIDs = new ArrayList<>();
            // Only each member's userID reaches ImServer, so any role set in
            // V2TIMCreateGroupMemberInfo is dropped, unlike the Tencent SDK, which gives initial
            // members the roles they were created with.
            for (V2TIMCreateGroupMemberInfo member : memberList) {
                memberIDs.add(member.userID);
            }
            return ImServer.get().createGroup(V2TIMManager.getInstance().user(), info, memberIDs);
        });
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager.call(callback, () -> {
            V2TIMManager.getInstance().user();
            return ImServer.get().groupsInfo(groupIDList);
        });
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().joinedGroups(V2TIMManager.getInstance().user()));
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager.call(callback, () -> ImServer.get().members(V2TIMManager.getInstance().user(), groupID, filter, nextSeq));
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMManager.call(callback, () -> ImServer.get().setGroupInfo(V2TIMManager.getInstance().user(), info));
    }
}
