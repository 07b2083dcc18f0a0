/*
 * Builds one member tile for the meeting layout: it inflates the member layout and keeps handles
 * to its container, video view, name label and tips overlay. Two ids are kept apart: userId is
 * stored in this view, while the meeting user id lives on the embedded video view.
 */
package com.mirotix.wjs.livevideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mirotix.wjs.R;

public class MeetingChildView extends FrameLayout {

    private MyMeetingTXCloudVideoView videoView;
    private String userId;
    private TextView tipsText;

    private FrameLayout container;
    private FrameLayout userNameLayout;
    private TextView userNameText;
    private View tipsLayout;
    private ImageView tipsImage;

    public MeetingChildView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The lookups below rely on these ids in samll_meeting_member_layout.
        LayoutInflater.from(context).inflate(R.layout.samll_meeting_member_layout, this);
        container = findViewById(R.id.fl_container);
        userNameLayout = findViewById(R.id.user_name_layout);
        userNameText = findViewById(R.id.userName);
        videoView = findViewById(R.id.my_video_view);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsImage = findViewById(R.id.tips_image);
        tipsText = findViewById(R.id.tips_text);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public String getMeetingUserId() {
        // Read from the video view, not from the userId field, so the two ids can differ.
        return videoView.getMeetingUserId();
    }

    public String getUserId() {
        return userId;
    }

    public MyMeetingTXCloudVideoView getVideoView() {
        return videoView;
    }

    public void setMeetingUserId(String meetingUserId) {
        videoView.setMeetingUserId(meetingUserId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNameText(String userName) {
        // An empty or null name hides the label, while a non-empty name only sets the text, so a
        // label hidden earlier stays hidden until setUserNameVisible(true) is called.
        if (TextUtils.isEmpty(userName)) {
            userNameLayout.setVisibility(INVISIBLE);
        } else {
            userNameText.setText(userName);
        }
    }

    public void setUserNameVisible(boolean visible) {
        if (visible) {
            userNameLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the label's space in the layout, so the tile does not shift when the
            // name toggles.
            userNameLayout.setVisibility(INVISIBLE);
        }
    }

    public void setTips(int tipType, String content) {
        // The text is set even when the overlay is hidden. Type 1 shows the camera_abnor_mal_image
        // icon, type 2 shows icon_microphone_bg, and 0 or any other value hides the overlay.
        tipsText.setText(content);
        switch (tipType) {
            case 0:
                tipsLayout.setVisibility(GONE);
                break;
            case 1:
                tipsLayout.setVisibility(VISIBLE);
                tipsImage.setImageResource(R.mipmap.camera_abnor_mal_image);
                break;
            case 2:
                tipsLayout.setVisibility(VISIBLE);
                tipsImage.setImageResource(R.mipmap.icon_microphone_bg);
                break;
            default:
                tipsLayout.setVisibility(GONE);
                break;
        }
    }
}
