// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a member to put in a group as it is created.
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID;

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
