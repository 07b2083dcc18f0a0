/*
 * Hosts a Flutter platform view that turns method-channel commands from Dart into actions on one
 * of two child views: a pull-play player (LiveVideoView) or a meeting push view
 * (MyMeetingVideoView). Each start command builds a fresh child, releases the previous one of that
 * kind and swaps it in as the only visible content. Callbacks from either child are packed into
 * maps and sent to Dart over two event channels: action events carry type, status and info, and
 * quality events carry quality and info. Commands aimed at a child that does not exist yet are
 * still answered with success, so Dart must send startPushPreview before the meeting commands and
 * startPullPlay before seek or refresh.
 */
package com.mirotix.wjs.livevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mirotix.wjs.R;
import com.mirotix.wjs.constants.TrtcActionType;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class LiveMainView extends FrameLayout implements MethodChannel.MethodCallHandler {

    /**
     * Commands arrive on this channel, and it is also passed to each child, which uses it to call
     * back into Dart (LiveVideoView sends pullPlayCallBack through it).
     */
    private final MethodChannel methodChannel;

    /**
     * Created by startPushPreview and set to null by destroyPush; while it is null, every meeting
     * command is acknowledged but does nothing.
     */
    private MyMeetingVideoView meetingVideoView;
    /**
     * Null until Dart listens on the trtcAction event channel; each callback checks it, so any
     * event raised before then is dropped.
     */
    private EventChannel.EventSink trtcActionSink;

    /**
     * Null until Dart listens on the videoQuality event channel; quality updates from both
     * children are dropped while it is null.
     */
    private EventChannel.EventSink videoQualitySink;

    /**
     * Created by startPullPlay and set to null by destroyPullPlay; seek and refresh commands do
     * nothing while it is null.
     */
    private LiveVideoView liveVideoView;

    public LiveMainView(@NonNull Context context, FlutterPlugin.FlutterPluginBinding binding, int viewId) {
        super(context);
        // The channel name ends with the platform view id, so each instance receives only its own
        // commands, e.g. view 3 listens on "com.yn.flutter/LiveVideoView_3".
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.yn.flutter/LiveVideoView_" + viewId);

        methodChannel.setMethodCallHandler(this);

        // Inflates the layout, registers both event channels and turns on keep-screen-on.
        initView(context, binding);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "startPullPlay":  //启动拉流播放-腾讯云rtmp
                @SuppressWarnings("unchecked")
                Map<String, Object> params = (Map<String, Object>) call.arguments;
                String url = (String) params.get("url");
                boolean isLivePlay = (boolean) params.get("isLivePlay");
                int seekTime = (int) params.get("seekTime");
                // Each call builds a new player view; the previous one is released first.
                if (liveVideoView != null) {
                    liveVideoView.release();
                }
                // The listener turns player callbacks into event maps; the player multiplies
                // seekTime by 1000 itself.
                liveVideoView = new LiveVideoView(getContext(), methodChannel, url, isLivePlay, seekTime, new LiveVideoView.LivePlayListener() {
                    @Override
                    public void onQualityChanged(int status) {
                        if (videoQualitySink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("quality", status);
                            eventType.put("info", "");
                            videoQualitySink.success(eventType);
                        }
                    }

                    @Override
                    public void onPlayStatusChanged(int event) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            // The player's raw status code is sent unchanged as status, under the
                            // pullPlayStatus type.
                            eventType.put("type", TrtcActionType.pullPlayStatus.getValue());
                            eventType.put("status", event);
                            eventType.put("info", "");
                            trtcActionSink.success(eventType);
                        }
                    }
                });
                // removeAllViews detaches every child, including the inflated layout and any
                // meeting view, so the new player becomes the only visible content. The
                // meetingVideoView field itself is not changed here.
                removeAllViews();
                addView(liveVideoView);
                result.success("");
                break;
            case "startPush":   //启动推流-腾讯云rtmp
                @SuppressWarnings("unchecked")
                Map<String, Object> pushParams = (Map<String, Object>) call.arguments;
                // sdkAppId and roomId arrive as strings and are parsed, so a non-numeric value
                // throws NumberFormatException before enterRoom runs.
                int sdkAppId = Integer.parseInt((String) pushParams.get("sdkAppId"));
                String signature = (String) pushParams.get("signature");

                int roomId = Integer.parseInt((String) pushParams.get("roomId"));
                boolean canMixTranscoding = (boolean) pushParams.get("canMixTranscoding");
                // Entering a room only works once startPushPreview has created the meeting view;
                // otherwise the call is answered with success and nothing happens.
                if (meetingVideoView != null) {
                    meetingVideoView.enterRoom(sdkAppId, signature, roomId, canMixTranscoding);
                }
                result.success("");
                break;
            case "startPushPreview":   //预览-腾讯云rtmp
                @SuppressWarnings("unchecked")
                Map<String, Object> startPreviewParams = (Map<String, Object>) call.arguments;
                String userId = (String) startPreviewParams.get("userId");
                // The Dart key is "resolution", not "videoResolution"; every value in this map
                // must be present, because the casts unbox it.
                int videoResolution = (int) startPreviewParams.get("resolution");
                int videoFps = (int) startPreviewParams.get("videoFps");
                int bitrate = (int) startPreviewParams.get("bitrate");
                int audioQuality = (int) startPreviewParams.get("audioQuality");
                boolean openCamera = (boolean) startPreviewParams.get("openCamera");
                boolean openMicro = (boolean) startPreviewParams.get("openMicro");
                // A meeting view of an earlier preview is released before its place is taken.
                if (meetingVideoView != null) {
                    meetingVideoView.release();
                }
                meetingVideoView = new MyMeetingVideoView(getContext(), methodChannel, userId, videoResolution, videoFps, bitrate, audioQuality, openCamera, openMicro);
                // Each meeting callback becomes one action event. Booleans are encoded as status 1
                // or 0, and the affected user id goes in info.
                meetingVideoView.setOnPushCallbackListener(new MyMeetingVideoView.PushCallbackListener() {
                    @Override
                    public void onShareScreenChanged(String startedUserId, boolean start) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("type", TrtcActionType.screenSharing.getValue());
                            eventType.put("status", start ? 1 : 0);
                            eventType.put("info", startedUserId);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onVideoStateChanged(String changedUserId, boolean openCamera) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("type", TrtcActionType.userVideoAvailable.getValue());
                            eventType.put("status", openCamera ? 1 : 0);
                            eventType.put("info", changedUserId);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onAudioStateChanged(String changedUserId, boolean openAudio) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("type", TrtcActionType.userAudioAvailable.getValue());
                            eventType.put("status", openAudio ? 1 : 0);
                            eventType.put("info", changedUserId);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onMemberChanged(String changedUserId, boolean isEntered) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("type", TrtcActionType.userInOutRoom.getValue());
                            eventType.put("status", isEntered ? 1 : 0);
                            eventType.put("info", changedUserId);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            // Errors reuse the pushPlayStatus type: the error code goes in status
                            // and the error text in info.
                            eventType.put("type", TrtcActionType.pushPlayStatus.getValue());
                            eventType.put("status", error);
                            eventType.put("info", errorMsg);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onUserClicked(String userId) {
                        if (trtcActionSink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("type", TrtcActionType.windowSmallSwitchBig.getValue());
                            // A click carries no state, so status is fixed at 0 and only the
                            // clicked user id matters.
                            eventType.put("status", 0);
                            eventType.put("info", userId);
                            trtcActionSink.success(eventType);
                        }
                    }

                    @Override
                    public void onQualityChanged(int status) {
                        if (videoQualitySink != null) {
                            HashMap<String, Object> eventType = new HashMap<>();
                            eventType.put("quality", status);
                            eventType.put("info", "");
                            videoQualitySink.success(eventType);
                        }
                    }
                });
                // This swap also detaches any pull-play player, in the same way as the
                // startPullPlay branch.
                removeAllViews();
                addView(meetingVideoView);
                result.success("");
                break;
            case "destroyPush": //销毁推流
                if (meetingVideoView != null) {
                    meetingVideoView.release();
                    // The view is released before it is detached and cleared, and clearing it
                    // turns every later meeting command into a no-op until the next
                    // startPushPreview.
                    removeView(meetingVideoView);
                    meetingVideoView = null;
                }
                result.success("");
                break;
            case "destroyPullPlay"://销毁拉流
                if (liveVideoView != null) {
                    liveVideoView.release();
                    removeView(liveVideoView);
                    liveVideoView = null;
                }
                result.success("");
                break;
            case "refreshPullPlay":
                // The argument is a bare Integer of seconds; LiveVideoView.restartPlay multiplies
                // it by 1000.
                int second = (int) call.arguments;
                if (liveVideoView != null) {
                    liveVideoView.restartPlay(second);
                }
                result.success("");
                break;
            case "videoPlaySeek":   //拉流播放跳转
                // The position is passed on without the ×1000 scaling that seekTime and
                // refreshPullPlay get.
                int seekPosition = (int) call.arguments;
                if (liveVideoView != null) {
                    liveVideoView.seekTo(seekPosition);
                }
                result.success("");
                break;
            case "exitTrtcRoom": //退出房间
                if (meetingVideoView != null) {
                    meetingVideoView.exitRoom();
                }
                result.success("");
                break;
            case "openCamera": //开启摄像头
                if (meetingVideoView != null) {
                    meetingVideoView.setLocalVideoEnabled((Boolean) call.arguments);
                }
                result.success("");
                break;
            case "switchCamera":    //摄像头开启 关闭
                if (meetingVideoView != null) {
                    meetingVideoView.setFrontCamera((Boolean) call.arguments);
                }
                result.success("");
                break;
            case "openAudio":    //开启音频
                if (meetingVideoView != null) {
                    meetingVideoView.setMicEnabled((Boolean) call.arguments);
                }
                result.success("");
                break;
            case "screenSwitchNotification":
                int type = (int) call.arguments;
                if (meetingVideoView != null) {
                    meetingVideoView.onShareScreenState(type);
                }
                result.success("");
                break;
            case "setUserName":
                @SuppressWarnings("unchecked")
                Map<String, Object> userNameParams = (Map<String, Object>) call.arguments;
                String selUserId = (String) userNameParams.get("userId");
                String userName = (String) userNameParams.get("name");
                if (meetingVideoView != null) {
                    meetingVideoView.setUserName(selUserId, userName);
                }
                result.success("");
                break;
            case "setCurtainPrompt":
                @SuppressWarnings("unchecked")
                Map<String, Object> curtainParams = (Map<String, Object>) call.arguments;
                String curtainUserId = (String) curtainParams.get("userId");
                String message = (String) curtainParams.get("message");
                // The Dart key "status" becomes the tip type and "screenSharing" becomes the
                // isBigUser flag passed to updateNetworkQuality.
                int tipType = (int) curtainParams.get("status");
                boolean isBigUser = (boolean) curtainParams.get("screenSharing");
                if (meetingVideoView != null) {
                    meetingVideoView.updateNetworkQuality(curtainUserId, message, tipType, isBigUser);
                }
                result.success("");
                break;
            case "showVideoPortraitView":
                if (meetingVideoView != null) {
                    // showVideoPortraitView maps to showShareScreen, and showVideoLandView below
                    // maps to hideShareScreen.
                    meetingVideoView.showShareScreen();
                }
                result.success("");
                break;
            case "showVideoLandView":
                if (meetingVideoView != null) {
                    meetingVideoView.hideShareScreen();
                }
                result.success("");
                break;
            default:
                // Any method name not listed above is answered as not implemented rather than as
                // an error.
                result.notImplemented();
                break;
        }
    }

    /**
     * Both channel names are fixed and carry no view id, unlike the method channel. Each stream
     * handler only stores the sink that Dart hands over when it starts listening.
     */
    public void setTrtcActionListener(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        EventChannel trtcActionChannel = new EventChannel(binding.getBinaryMessenger(), "com.yn.flutter/LiveVideoView_trtcAction");
        trtcActionChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                trtcActionSink = eventSink;
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });

        EventChannel videoQualityChannel = new EventChannel(binding.getBinaryMessenger(), "com.yn.flutter/LiveVideoView_videoQuality");
        videoQualityChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                videoQualitySink = eventSink;
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    private void initView(Context context, FlutterPlugin.FlutterPluginBinding binding) {
        LayoutInflater.from(context).inflate(R.layout.widget_live_main_view_layout, this);
        setTrtcActionListener(binding);
        // Keeps the display awake for as long as the view is alive; release turns this off again.
        setKeepScreenOn(true);
    }


    /**
     * Stops whichever children exist and undoes the keep-screen-on set in initView.
     */
    public void release() {
        if (liveVideoView != null) {
            liveVideoView.release();
        }
        if (meetingVideoView != null) {
            meetingVideoView.release();
        }
        setKeepScreenOn(false);
    }
}
