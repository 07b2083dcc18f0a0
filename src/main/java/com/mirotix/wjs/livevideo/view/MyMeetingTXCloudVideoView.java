package com.mirotix.wjs.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mirotix.wjs.livevideo.metting.MeetingVideoView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video view of a meeting tile, holding the meeting user id whose stream it shows.
 */
public class MyMeetingTXCloudVideoView extends TXCloudVideoView implements MeetingVideoView {
    private String meetingUserId;

    public MyMeetingTXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getMeetingUserId() {
        return meetingUserId;
    }

    @Override
    public void setMeetingUserId(String meetingUserId) {
        this.meetingUserId = meetingUserId;
    }
}
