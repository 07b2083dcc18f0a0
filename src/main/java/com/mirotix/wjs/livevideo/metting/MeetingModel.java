/*
 * Per-user meeting state: user id, display name, stream id and four media availability flags,
 * which all start false. userName starts empty.
 */
package com.mirotix.wjs.livevideo.metting;

public class MeetingModel {
    public static class UserInfo {
        public boolean audioAvailable = false, videoAvailable = false, screenAvailable = false, subStreamAvailable = false;
        public String userId, userName = "", streamId;
    }
}
