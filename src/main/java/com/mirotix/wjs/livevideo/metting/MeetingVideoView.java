package com.mirotix.wjs.livevideo.metting;

/**
 * A view that shows one meeting user's video and knows whose it is.
 */
public interface MeetingVideoView {
    String getMeetingUserId();

    void setMeetingUserId(String meetingUserId);
}
