package com.mirotix.wjs.bean;

import com.mirotix.wjs.livevideo.view.MeetingChildView;

/**
 * One tile of the meeting: its view and whose it is. A screen share's userId ends with "sub".
 */
public class MeetingMemberBean {
    public MeetingChildView mChildView;
    public String userId;
    public String userName;
    public boolean isShareScreen;
}
