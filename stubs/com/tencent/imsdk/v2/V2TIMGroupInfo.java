// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a group's info; in a request, the fields left null stay as they are.
package com.tencent.imsdk.v2;

import java.util.Map;

public class V2TIMGroupInfo {
    String groupID;
    String groupName;
    String groupType;
    String faceUrl;
    int memberCount;
    int onlineCount;
    Map<String, byte[]> customInfo;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }
}
