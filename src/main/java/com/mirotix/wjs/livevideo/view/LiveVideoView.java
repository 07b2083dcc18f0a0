/*
 * Plays a stream in one of two ways, chosen once from isLivePlay. Live URLs go to a live player
 * that renders into the cloud video view inside MyTXVideoView, and other URLs go to the
 * EmptyControlVideo file player. The constructor builds the view and starts playback at once. Both
 * paths report to a LivePlayListener: live-player events are forwarded unchanged, file-player
 * callbacks are mapped to fixed codes, and network statistics are reduced to a quality level.
 * release stops whichever player exists, and restartPlay plays again from a new start offset.
 */
package com.mirotix.wjs.livevideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.mirotix.flutter_yn_super_player.view.EmptyControlVideo;
import com.mirotix.flutterpluginimagepicker.utils.ToastUtils;
import com.mirotix.wjs.R;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
class LiveVideoView extends FrameLayout implements ITXLivePlayListener {

    /**
     * Set only on the live path; it is the render target handed to the live player.
     */
    private TXCloudVideoView cloudVideoView;
    private TXLivePlayConfig playConfig;
    /**
     * Created on the first initTxPlayer call and set to null by release.
     */
    private TXLivePlayer livePlayer;
    /**
     * Set only on the file path; it is null for live playback and after release.
     */
    private EmptyControlVideo emptyControlVideo;
    private String url;
    private boolean isLivePlay;
    private LivePlayListener listener;
    private MethodChannel methodChannel;
    /**
     * The start offset, held as the received seconds multiplied by 1000.
     */
    private int seekTime;

    private MyTXVideoView txVideoView;

    public LiveVideoView(@NonNull Context context, MethodChannel methodChannel, String url, boolean isLivePlay, int seekTime, LivePlayListener listener) {
        super(context);
        this.listener = listener;
        this.url = url;

        this.isLivePlay = isLivePlay;
        // For example, seekTime 5 is stored as 5000; the onPrepared callback uses this value for
        // the file player's seekTo.
        this.seekTime = seekTime * 1000;
        this.methodChannel = methodChannel;
        // initView must run first, because both start paths use the views it creates for the
        // chosen mode.
        initView(context);
        startPlay();
    }

    private void startGsyPlay() {
        emptyControlVideo.setUp(url, true, "");
        emptyControlVideo.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (listener != null) {
                    // Reports code 2003 once the file is prepared, then jumps to the start offset;
                    // a zero or negative offset plays from the beginning.
                    listener.onPlayStatusChanged(2003);
                }
                if (seekTime > 0) {
                    emptyControlVideo.seekTo(seekTime);
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (listener != null) {
                    listener.onPlayStatusChanged(2006);
                }
            }

            @Override
            public void onComplete(String url, Object... objects) {
                super.onComplete(url, objects);

            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // The handler uses the calling thread's looper, so the -2301 status reaches the
                // listener 3000 ms after the error.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayStatusChanged(-2301);
                        }
                    }
                }, 3000);
            }
        });
        emptyControlVideo.startPlayLogic();
    }

    private void startTxPlay() {
        // The start result is sent to Dart as pullPlayCallBack with code and an empty message,
        // whatever its value.
        int result = livePlayer.startPlay(url, 1);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", result);
        resultMap.put("message", "");
        methodChannel.invokeMethod("pullPlayCallBack", resultMap);

        // A -2 result also shows a toast to the user.
        if (result == -2) {
            ToastUtils.showToast("非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队");
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Missing keys default to 0, so a bundle without bitrates falls into the zero-bitrate
        // branch and reports -1.
        int netJitter = bundle.getInt("NET_JITTER", 0);
        int videoBitrate = bundle.getInt("VIDEO_BITRATE", 0);
        int audioBitrate = bundle.getInt("AUDIO_BITRATE", 0);

        Log.i("onNetStatus", "VIDEO_BITRATE=" + videoBitrate + "VIDEO_BITRATE=" + audioBitrate);
        //抖动过大或码率过低视为网络差
        if (netJitter > 270 || (videoBitrate < 270 && audioBitrate < 20)) {
            //视频和音频码率均为0视为断网
            if (videoBitrate == 0 && audioBitrate == 0) {
                if (listener != null) {
                    // Both bitrates at 0 report -1; other poor readings report 4, and everything
                    // else reports 2.
                    listener.onQualityChanged(-1);
                }
            } else {
                if (listener != null) {
                    listener.onQualityChanged(4); //拥堵异常
                }
            }
        } else {
            if (listener != null) {
                listener.onQualityChanged(2);
            }
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Every live-player event code goes to the listener as is; the file path sends only 2003,
        // 2006 and -2301.
        if (listener != null) {
            listener.onPlayStatusChanged(event);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_live_video_view_layout, this);
        // The chosen player view fills this frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //根据不同类型选择
        if (isLivePlay) {
            txVideoView = new MyTXVideoView(getContext());
            cloudVideoView = txVideoView.getCloudVideoView();
            addView(txVideoView, layoutParams);
        } else {
            emptyControlVideo = new EmptyControlVideo(getContext());
            addView(emptyControlVideo, layoutParams);
        }
    }


    private void startPlay() {
        if (isLivePlay) {
            initTxPlayer();
        } else {
            startGsyPlay();
        }
    }

    private void initTxPlayer() {
        playConfig = new TXLivePlayConfig();
        //自动调整缓存时间
        playConfig.setAutoAdjustCacheTime(true);
        // An existing player is reused, so only the config is rebuilt on a repeat call.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(getContext());
        }
        cloudVideoView.disableLog(true);
        livePlayer.setPlayerView(cloudVideoView);
        // Registering this view as the play listener is what routes onPlayEvent and onNetStatus to
        // the LivePlayListener.
        livePlayer.setPlayListener(this);
        livePlayer.setConfig(playConfig);

        livePlayer.setRenderMode(1);
        startTxPlay();
    }

    //跳转
    public void seekTo(int time) {
        // Only the file player can seek; on the live path this call does nothing.
        if (emptyControlVideo != null) {
            emptyControlVideo.seekTo(time);
        }
    }

    /**
     * Each player is set to null after stopping, so a second call finds nothing and returns.
     */
    public void release() {
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }

        if (emptyControlVideo != null) {
            emptyControlVideo.release();
            emptyControlVideo = null;
        }
    }

    /**
     * On the live path, the same URL is stopped and started again and the new offset is not used.
     * On the file path, startPlayLogic runs again and the onPrepared callback seeks to the new
     * offset. After release, both players are null and this does nothing.
     */
    public void restartPlay(int second) {
        this.seekTime = second * 1000;
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            startTxPlay();
        }
        if (emptyControlVideo != null) {
            emptyControlVideo.startPlayLogic();
        }
    }

    /**
     * Quality values come only from onNetStatus; status codes are either raw live-player events or
     * the fixed file-player codes.
     */
    public interface LivePlayListener {
        void onQualityChanged(int status);

        void onPlayStatusChanged(int event);
    }
}
