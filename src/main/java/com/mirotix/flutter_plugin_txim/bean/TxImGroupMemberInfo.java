/*
 * One group member's profile, role and join time, filled by the constructor.
 */
package com.mirotix.flutter_plugin_txim.bean;

public class TxImGroupMemberInfo {

    // 用户id
    public String userID;
    // 昵称
    public String nickName;
    // 群名片
    public String nameCard;
    // 好友备注
    public String friendRemark;
    // 群成员加群的时间
    public long joinTime;
    // 头像
    public String faceURL;
    // 群组角色
    public int role;

    /**
     * Parameter order is not field order: faceURL comes third and role comes before joinTime, so
     * callers must follow this signature.
     */
    public TxImGroupMemberInfo(
            String userID, String nickName, String faceURL, String friendRemark,String nameCard,
            int role, long joinTime
    ) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceURL = faceURL;
        this.friendRemark = friendRemark;
        this.nameCard = nameCard;
        this.role = role;
        this.joinTime = joinTime;
    }
}
