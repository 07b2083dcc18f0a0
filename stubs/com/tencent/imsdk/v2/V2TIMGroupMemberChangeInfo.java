// Replacement of the Tencent IM SDK (com.tencent.imsdk.v2), working over the in-process ImServer:
// a change to a member's group profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
}
