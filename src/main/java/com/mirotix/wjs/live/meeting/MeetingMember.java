/*
 * Mutable per-participant record for a meeting: identity, mute, screen-sharing, selection,
 * speaking, hand-raised and pinned flags, a position index, a stream type and the MeetingVideoView
 * bound to the member. Every field sits behind a plain getter or setter with no checks or side
 * effects, so callers own the consistency between flags. The nickname has no getter of its own and
 * is read only through getDisplayName, the one derived value, which prefers it and falls back to
 * the user id.
 */
package com.mirotix.wjs.live.meeting;

import android.text.TextUtils;

import com.mirotix.wjs.livevideo.metting.MeetingVideoView;

public class MeetingMember {
    /**
     * Role codes only; no field in this class stores or reads a role.
     */
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_CO_HOST = 2;
    public static final int ROLE_HOST = 3;

    private String userId;
    private String nickName;
    private String avatarUrl;
    
    // 视频相关状态
    private boolean videoMuted = false; // 视频静音（关闭摄像头）
    private boolean audioMuted = false; // 音频静音（关闭麦克风）
    private boolean screenSharing = false; // 是否在共享屏幕
    private boolean selected = false; // 是否被选中
    private boolean speaking;           // 是否在说话
    private int position;               // 位置索引
    private boolean handRaised;         // 是否举手
    private boolean pinned;             // 是否被置顶
    private int streamType;             //视频流类型
    /**
     * Held strongly and replaced only through setVideoView.
     */
    private MeetingVideoView videoView;

    public int getStreamType() {
        return streamType;
    }

    public MeetingVideoView getVideoView() {
        return videoView;
    }

    // ===== Setters =====

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setScreenSharing(boolean screenSharing) {
        this.screenSharing = screenSharing;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHandRaised(boolean handRaised) {
        this.handRaised = handRaised;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setVideoView(MeetingVideoView videoView) {
        this.videoView = videoView;
    }

    // ===== Getters =====

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHandRaised() {
        return handRaised;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 获取显示名称（nickName 为空时显示 userId）
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to userId, which may
        // itself be null.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return userId;
    }


}
