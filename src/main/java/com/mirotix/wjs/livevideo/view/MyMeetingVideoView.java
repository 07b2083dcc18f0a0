/*
 * Hosts a video meeting inside an Android view driven from Flutter, with one large main slot and a
 * strip of small tiles, each holding one MeetingChildView. The constructor inflates the layout,
 * places the local user's view in the main slot and configures the shared MeetingManager,
 * registering itself as its event listener; enterRoom then connects and joins. Remote enter, exit
 * and sub-stream events create or remove member entries, kept in memberList and memberMap by id,
 * together with their tiles. Clicking a tile swaps its view with the main slot, and screen-share
 * streams, keyed as the user id plus "sub", are moved into the main slot. Results go out over the
 * MethodChannel and to an optional PushCallbackListener.
 */
package com.mirotix.wjs.livevideo.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.trtc.TRTCCloudDef;
import com.mirotix.wjs.R;
import com.mirotix.wjs.bean.MeetingMemberBean;
import com.mirotix.wjs.common.display.DensityUtils;
import com.mirotix.wjs.livevideo.metting.MeetingCallbacks;
import com.mirotix.wjs.livevideo.metting.MeetingEventListener;
import com.mirotix.wjs.livevideo.metting.MeetingManager;
import com.mirotix.wjs.livevideo.metting.MeetingModel;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMeetingVideoView extends FrameLayout implements MeetingEventListener {
    private LinearLayout memberContainer;
    private FrameLayout mainContainer;
    /**
     * Default room; enterRoom overwrites it before joinRoom reads it.
     */
    private int roomId = 1002;
    private MeetingManager controller;
    private MeetingChildView localView;
    /**
     * Set only by the joinRoom result; exitRoom uses it to choose between exitRoom and
     * cancelEnterRoom on the controller.
     */
    private boolean joined = false;
    /**
     * Kept in step with memberMap by registerMember and removeMember; the share-screen scans walk
     * this list in insertion order.
     */
    private List<MeetingMemberBean> memberList = new ArrayList<>();
    /**
     * Keyed by user id for camera members and by user id plus "sub" for screen shares; created in
     * initLocalView, so registerMember cannot run before that.
     */
    private Map<String, MeetingMemberBean> memberMap;
    private boolean localPreviewEnabled = true;
    /**
     * Tile size in pixels, computed once in initLocalView and applied by addMemberView to every
     * tile.
     */
    private int childWidth = 0, childHeight = 0;
    private PushCallbackListener pushCallbackListener;
    private final MethodChannel methodChannel;
    private int sdkAppId;
    private boolean autoStart;
    /**
     * Initial camera and mic states, applied once by setupController.
     */
    private boolean cameraEnabled=false;
    private boolean micEnabled=false;
    String userId;
    private int videoResolution;
    private int videoFps;
    private int videoBitrate;
    private int audioQuality;

    /**
     * The speaker is enabled exactly when autoStart is true, before the join request is sent.
     */
    private void startMeeting() {
        controller.enableSpeaker(autoStart);
        joinRoom();
    }

    /**
     * All settings are stored before initView, because setupController reads them during
     * construction.
     */
    public MyMeetingVideoView(final Context context, final MethodChannel methodChannel, String userId,int videoResolution,int videoFps,
                              int videoBitrate,int audioQuality,boolean cameraEnabled,boolean micEnabled) {
        super(context);
        this.methodChannel = methodChannel;
        this.userId = userId;
        this.cameraEnabled=cameraEnabled;
        this.micEnabled=micEnabled;
        this.videoResolution=videoResolution;
        this.videoFps=videoFps;
        this.videoBitrate=videoBitrate;
        this.audioQuality=audioQuality;
        initView(context);
    }

    private void initView(final Context context) {
        // Attaching the layout to this view lets bindViews find both containers.
        LayoutInflater.from(context).inflate(R.layout.widget_live_meeting_video_view_layout, this);
        bindViews();
        // Must follow bindViews, since it adds the local view to mainContainer.
        initLocalView();
        reserved();
    }

    private void initLocalView() {
        // Both dimensions come from DensityUtils.dp2px with 100 and 110 as inputs.
        childWidth = DensityUtils.dp2px(getContext(), 100.0F);
        childHeight = DensityUtils.dp2px(getContext(), 110.0F);
        memberMap = new HashMap<>();
        localView = new MeetingChildView(getContext());
        localView.setMeetingUserId(userId);
        // For the local user the meeting id and the user id are the same; share views differ,
        // using the "sub" id as meeting id.
        localView.setUserId(userId);
        MeetingMemberBean localMember = new MeetingMemberBean();
        localMember.mChildView = localView;
        localMember.userId = userId;
        registerMember(localMember);
        // From here on, mainContainer always holds exactly one MeetingChildView at index 0, which
        // swapLayouts, hideShareScreen and removeMemberView rely on.
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainContainer.addView(localMember.mChildView, mainLayoutParams);
        // Runs after localView exists, because setLocalVideoEnabled renders into
        // localView.getVideoView().
        setupController();
    }

    private void reserved() {
    }

    private void bindViews() {
        memberContainer = findViewById(R.id.fl_container);
        mainContainer = findViewById(R.id.main_container);
    }

    private void setupController() {
        // MeetingManager is obtained through getInstance and this view becomes its single event
        // listener; release clears the listener and calls MeetingManager.destroy.
        controller = MeetingManager.getInstance(getContext());
        controller.setEventListener(this);
        controller.setVideoResolution(videoResolution);
        controller.setVideoFps(videoFps);
        controller.setWhiteness(0);
        controller.setVideoBitrate(videoBitrate);
        controller.setAudioQuality(audioQuality);
        // Audio starts muted with the mic enabled; setMicEnabled then starts or stops local audio
        // according to the constructor flag.
        controller.muteLocalAudio(true);
        controller.enableMic(true);
        setMicEnabled(micEnabled);
        setLocalVideoEnabled(cameraEnabled);
        // Sent on pushPreviewCallback with code 1 every time setup reaches this point, whatever
        // cameraEnabled is.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("code", 1);
        arguments.put("message", "预览成功");
        methodChannel.invokeMethod("pushPreviewCallback", arguments);

    }

    public void setOnPushCallbackListener(PushCallbackListener pushCallbackListener) {
        this.pushCallbackListener = pushCallbackListener;
    }

    /**
     * 设置本地预览是否开启
     *
     * @param enabled 是否开启
     */
    public void setLocalVideoEnabled(boolean enabled) {
        // Disabling only pauses local video, so turning it back on calls startLocalView again with
        // the same video view.
        if (controller != null) {
            if (enabled) {
                controller.startLocalView(localPreviewEnabled, localView.getVideoView());
            } else {
                controller.pauseLocalVideo();
            }
        }
    }

    public void setFrontCamera(boolean front){
        if (controller != null) {
            controller.setFrontCamera(front);
        }
    }

    public void setMicEnabled(boolean enabled){
        if (controller != null) {
            if (enabled) {
                controller.startLocalAudio();
            } else {
                controller.stopLocalAudio();
            }
        }

    }

    /**
     * A repeated id replaces the map entry, while the list keeps both beans.
     */
    private void registerMember(MeetingMemberBean memberBean) {
        memberList.add(memberBean);
        memberMap.put(memberBean.userId, memberBean);
    }

    /**
     * connectRoom is called before startMeeting, which stores nothing itself and joins with the
     * roomId stored here.
     */
    public void enterRoom(int sdkAppId, String userSig, int roomId, boolean autoStart) {
        this.sdkAppId = sdkAppId;
        this.roomId = roomId;
        this.autoStart = autoStart;
        localView.setMeetingUserId(userId);
        localView.setUserId(userId);
        controller.connectRoom(sdkAppId, userId, userSig);
        startMeeting();
    }

    public void exitRoom() {
        if (controller != null) {
            // Before a successful join the pending entry is cancelled instead of exiting.
            if (joined) {
                controller.exitRoom();
            } else {
                controller.cancelEnterRoom(null);
            }
        }
    }

    /**
     * Ids that are not registered are ignored.
     */
    public void updateNetworkQuality(String userId, String message, int tipType, boolean isBigUser) {
        MeetingMemberBean bean = memberMap.get(userId);
        if (bean != null) {
            MeetingChildView child = bean.mChildView;
            child.setTips(tipType, message);
        }
    }

    /**
     * The user id must be registered, since its bean is used without a null check; the share tile
     * under the "sub" id, if any, gets the same name.
     */
    public void setUserName(String userId, String userName) {
        MeetingMemberBean bean = memberMap.get(userId);
        bean.userName = userName;
        bean.mChildView.setUserNameText(userName);
        MeetingMemberBean shareBean = memberMap.get(userId + "sub");
        if (shareBean != null) {
            shareBean.mChildView.setUserNameText(userName);
        }
    }

    public interface PushCallbackListener {
        void onShareScreenChanged(String userId, boolean value);

        void onAudioStateChanged(String userId, boolean value);

        void onVideoStateChanged(String userId, boolean value);

        void onQualityChanged(int value);

        void onMemberChanged(String userId, boolean joined);

        void onUserClicked(String userId);

        void onError(int code, String msg);
    }

    private void joinRoom() {
        controller.enterRoom(roomId, new MeetingCallbacks.ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // Code 0 marks the join and reports code 1 to Flutter on pushCallback.
                if (code == 0) {
                    joined = true;
                    Map<String, Object> arguments = new HashMap<>();
                    arguments.put("code", 1);
                    arguments.put("message", "创建成功");
                    methodChannel.invokeMethod("pushCallback", arguments);
                } else {
                    joined = false;
                    // On any other code, enterRoom is called once more with a listener that does
                    // nothing, so joined stays false until another result sets it.
                    controller.enterRoom(roomId, new MeetingCallbacks.ResultListener() {
                        @Override
                        public void onResult(int code, String msg) {

                        }
                    });
                }

            }
        });
    }

    /**
     * 有人分享时显示小窗列表
     */
    public void showShareScreen() {
        // The strip is shown only when some member is a screen share; otherwise visibility is left
        // unchanged.
        boolean isSharing = false;
        for (MeetingMemberBean bean : memberList) {
            if (bean.isShareScreen) {
                isSharing = true;
                break;

            }
        }
        if (isSharing) {
            memberContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 只有分享才需要隐藏，因此要区分分享者
     */
    public void hideShareScreen() {
        // When a share exists, its view is moved into the main slot if not already there, then the
        // strip is hidden.
        boolean isSharing = false;
        MeetingMemberBean shareBean = null;
        for (MeetingMemberBean bean : memberList) {
            if (bean.isShareScreen) {
                isSharing = true;
                shareBean = bean;
                break;

            }
        }
        if (isSharing) {
            View mainChild = mainContainer.getChildAt(0);
            if (mainChild instanceof MeetingChildView) {
                String mainId = ((MeetingChildView) mainChild).getMeetingUserId();
                String shareId = shareBean.userId;
                if (!mainId.equals(shareId)) {
                    // After a swap that tile holds the former main view, so its id no longer
                    // matches and no second swap happens.
                    for (int i = 0; i < memberContainer.getChildCount(); i++) {
                        FrameLayout child = (FrameLayout) memberContainer.getChildAt(i);
                        if (((MeetingChildView) child.getChildAt(0)).getMeetingUserId().equals(shareId)) {
                            swapLayouts(mainContainer, child);
                        }
                    }
                }
            }
            memberContainer.setVisibility(GONE);
        }
    }

    /***
     * 分享子线程userId为userId+"sub",其他为userId
     */
    private void showMember(MeetingMemberBean bean) {
        addMemberView(bean, false);
    }

    public void onShareScreenState(int code) {
        // Only code 0 shows the strip; other codes do nothing.
        if (code == 0) {
            showShareScreen();
        }
    }

    public void release() {
        if (controller != null) {
            // The listener is cleared first, so no manager events reach this view while it is torn
            // down.
            controller.setEventListener(null);
            controller.stopRecording();
            controller.pauseLocalVideo();
            // Called before destroy, because it still needs the controller and uses joined to
            // choose exit or cancel.
            exitRoom();
            MeetingManager.destroy();
        }
    }

    @Override
    public void onRemoteStreamType(String userId, int streamType) {

    }

    @Override
    public void onUserInfoUpdate(String userId, MeetingModel.UserInfo info) {

    }

    @Override
    public void onUserJoined(String userId, String userName, MeetingModel.UserInfo userInfo) {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Logged and forwarded to the listener if one is set.
        Log.e("MyMeetingVideoViewError", errorCode + "==" + errorMsg);
        if (pushCallbackListener != null) {
            pushCallbackListener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onQualityUpdate(TRTCCloudDef.TRTCQuality trtcQuality, List<TRTCCloudDef.TRTCQuality> arrayList) {
        if (pushCallbackListener != null) {
            // Only the overall local quality value is forwarded; the per-user list is not used.
            pushCallbackListener.onQualityChanged(trtcQuality.quality);
        }
    }

    @Override
    public void onUserLeave(String userId) {

    }

    @Override
    public void onUserEnter(String userId) {
        MeetingChildView childView = new MeetingChildView(getContext());
        childView.setMeetingUserId(userId);
        childView.setUserId(userId);
        // The remote stream is bound to the new view before the member is registered and given a
        // tile.
        controller.startRemoteView(userId, childView.getVideoView(), null);
        MeetingMemberBean remoteBean = new MeetingMemberBean();
        // Tiles show the user name; swapLayouts hides it when the view moves into the main slot.
        childView.setUserNameVisible(true);
        remoteBean.mChildView = childView;
        remoteBean.userId = userId;
        registerMember(remoteBean);
        showMember(remoteBean);
        if (pushCallbackListener != null) {
            pushCallbackListener.onMemberChanged(userId, true);
        }
    }

    @Override
    public void onUserExit(String userId) {
        // The user must be registered, because removeMemberView reads the returned bean's userId.
        MeetingMemberBean remoteBean = removeMember(userId);
        removeMemberView(remoteBean);
        if (pushCallbackListener != null) {
            pushCallbackListener.onMemberChanged(userId, false);
        }
    }

    /***
     * 视频回调
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        if (pushCallbackListener != null) {
            pushCallbackListener.onVideoStateChanged(userId, isVideoAvailable);
        }
        // The remote view is rebound each time video becomes available; loss of video is only
        // reported.
        if (isVideoAvailable) {
            MeetingMemberBean remoteBean = memberMap.get(userId);
            if (remoteBean != null) {
                controller.startRemoteView(userId, remoteBean.mChildView.getVideoView(), null);
            }
        }

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (pushCallbackListener != null) {
            pushCallbackListener.onAudioStateChanged(userId, available);
        }
    }

    /***
     * 屏幕分享回调
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        // Example: user "alice" sharing is stored and rendered under "alicesub".
        String subId = userId + "sub";
        if (available) {
            MeetingChildView childView = new MeetingChildView(getContext());
            childView.setMeetingUserId(subId);
            // The user id stays the owner's id, so clicking the share tile reports "alice", not
            // "alicesub".
            childView.setUserId(userId);
            controller.startRemoteView(subId, childView.getVideoView(), null);
            // Volume 0 for the share stream only.
            controller.setRemoteVolume(subId, 0);
            MeetingMemberBean remoteBean = new MeetingMemberBean();
            childView.setUserNameVisible(false);
            remoteBean.mChildView = childView;
            remoteBean.userId = subId;
            remoteBean.isShareScreen = true;
            registerMember(remoteBean);
            // Passing true moves the share into the main slot and hides the strip.
            addMemberView(remoteBean, true);
        } else {
            MeetingMemberBean remoteSubBean = removeMember(subId);
            removeMemberView(remoteSubBean);
            // When the share ends, the strip is shown again.
            memberContainer.setVisibility(VISIBLE);
        }
        if (pushCallbackListener != null) {
            pushCallbackListener.onShareScreenChanged(userId, available);
        }
    }

    @Override
    public void onScreenCaptureStarted() {

    }

    @Override
    public void onScreenCapturePaused() {

    }

    @Override
    public void onScreenCaptureResumed() {

    }

    @Override
    public void onScreenCaptureStopped(int reason) {

    }

    private MeetingMemberBean removeMember(String userId) {
        // Returns null for an unknown id and leaves the list untouched.
        MeetingMemberBean memberBean = memberMap.remove(userId);
        if (memberBean != null) {
            memberList.remove(memberBean);
        }
        return memberBean;
    }

    private void addMemberView(final MeetingMemberBean memberBean, boolean isShareScreen) {
        // Each tile is a wrapper FrameLayout of childWidth by childHeight pixels, right-aligned,
        // vertically centred, with a right margin from dp2px of 10.
        FrameLayout.LayoutParams renderLayoutParams = new FrameLayout.LayoutParams(childWidth, childHeight);
        renderLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        renderLayoutParams.width = childWidth;
        renderLayoutParams.height = childHeight;
        renderLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 10.0F);
        final FrameLayout child = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        child.addView(memberBean.mChildView, layoutParams);
        memberContainer.addView(child, renderLayoutParams);
        if (isShareScreen) {
            memberContainer.setVisibility(GONE);
            swapLayouts(mainContainer, child);
        }
        // The click reports the user id of the view in the tile at click time, which changes after
        // swaps, then swaps that view into the main slot.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pushCallbackListener != null) {
                    MeetingChildView childView = (MeetingChildView) child.getChildAt(0);
                    pushCallbackListener.onUserClicked(childView.getUserId());
                }
                swapLayouts(mainContainer, child);
            }
        });
    }

    /**
     * Both containers must hold a MeetingChildView at index 0. Both are emptied before re-adding
     * because a view cannot be added while it still has a parent.
     */
    private void swapLayouts(FrameLayout mainLayout, FrameLayout childLayout) {
        View mainView = mainLayout.getChildAt(0);
        View tileView = childLayout.getChildAt(0);
        mainLayout.removeAllViews();
        childLayout.removeAllViews();
        mainLayout.addView(tileView);
        childLayout.addView(mainView);
        ((MeetingChildView) mainLayout.getChildAt(0)).setUserNameVisible(false);
        ((MeetingChildView) childLayout.getChildAt(0)).setUserNameVisible(true);
    }

    /**
     * If the leaving member is in the main slot, the local view is swapped back from its tile and
     * that tile, now holding the leaving view, is removed; otherwise the member's own tile is
     * removed.
     */
    private void removeMemberView(MeetingMemberBean bean) {
        List<FrameLayout> removeChildList = new ArrayList<>();
        if (((MeetingChildView) mainContainer.getChildAt(0)).getMeetingUserId().equals(bean.userId)) {
            for (int i = 0; i < memberContainer.getChildCount(); i++) {
                FrameLayout child = (FrameLayout) memberContainer.getChildAt(i);
                if (((MeetingChildView) child.getChildAt(0)).getMeetingUserId().equals(localView.getMeetingUserId())) {
                    swapLayouts(mainContainer, child);
                    removeChildList.add(child);
                }
            }
        } else {
            for (int i = 0; i < memberContainer.getChildCount(); i++) {
                FrameLayout child = (FrameLayout) memberContainer.getChildAt(i);
                if (((MeetingChildView) child.getChildAt(0)).getMeetingUserId().equals(bean.userId)) {
                    removeChildList.add(child);
                }
            }
        }
        // Tiles are collected first and removed afterwards, so removal does not shift indices
        // while the loops run.
        for (FrameLayout removeChild : removeChildList) {
            memberContainer.removeView(removeChild);
        }
    }
}
