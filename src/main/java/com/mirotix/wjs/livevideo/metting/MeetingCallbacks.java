/*
 * Holds the callback interfaces that meeting calls use to report a result code and message; one of
 * them also carries a user list.
 */
package com.mirotix.wjs.livevideo.metting;

import java.util.List;

public class MeetingCallbacks {
    public interface ResultListener {
        void onResult(int code, String msg);
    }

    public interface UsersListener {
        void onUsersResult(int code, String msg, List<MeetingModel.UserInfo> infos);
    }
}
