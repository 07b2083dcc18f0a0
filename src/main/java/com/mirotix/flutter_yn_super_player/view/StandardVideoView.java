/*
 * Builds the full-control player view. It inflates a layout holding a MyStandardGSYVideoPlayer,
 * sets an optional cover image and wires the fullscreen, back and seek controls. Player events go
 * back to Dart over the channel that VideoPlatformView passes in. The back button sends "close",
 * and seekbar clicks and the custom seek callback send "seek" with a position. State changes send
 * "playing", "stalled", "pause", "endPlay" or "error". The context is cast to Activity for
 * OrientationUtils, so the view must be built with an activity context.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.mirotix.flutter_yn_super_player.R;

import io.flutter.plugin.common.MethodChannel;

/**
 * 标准模式播放器
 */
public class StandardVideoView extends BaseVideoView {

    private MyStandardGSYVideoPlayer videoPlayer;
    private MethodChannel channel;
    //传入的封面图地址
    private String thumbImageUrl;
    private OrientationUtils orientationUtils;

    public StandardVideoView(@NonNull Context context, String thumbImageUrl, MethodChannel channel) {
        super(context);
        // Both fields are stored before initView, because initView reads the thumbnail URL and its
        // listeners use the channel.
        this.thumbImageUrl = thumbImageUrl;
        this.channel = channel;

        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        // the orientation helper's sensor listener goes with the player
        orientationUtils.releaseListener();
        super.release();
    }

    /**
     * 设置封面图地址
     * 不需要封面的话不设置就可以了
     * @param imageUrl String
     */
    public void setThumbImageViewUrl(String imageUrl) {
        // A null or empty URL creates no cover view, and any cover already set stays.
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        // Each call builds a new ImageView and hands it to the player before Glide loads into it,
        // so the image shows once loading finishes.
        ImageView thumbImageView = new ImageView(getContext());
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImageView);

        Glide.with(getContext()).load(imageUrl).centerCrop().into(thumbImageView);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_super_standard_video_view_layout, this);

        // Both fields point at the same player. BaseVideoView's methods use player, while this
        // class needs the MyStandardGSYVideoPlayer type for its extra seek callback.
        this.player = videoPlayer = findViewById(R.id.video_player);
        //设置封面图地址
        setThumbImageViewUrl(this.thumbImageUrl);

        videoPlayer.getTitleTextView().setVisibility(VISIBLE);
        videoPlayer.getBackButton().setVisibility(VISIBLE);

        // The cast throws ClassCastException for a non-activity context; VideoViewFactory passes
        // the activity whenever one is attached.
        orientationUtils = new OrientationUtils((Activity) context, videoPlayer);

        //全屏按钮监听
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each fullscreen tap goes to OrientationUtils, which decides how to rotate.
                orientationUtils.resolveByClick();
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        //退出按钮
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view does not close itself; it asks Dart to handle "close", passing an empty
                // string.
                channel.invokeMethod("close","");
            }
        });

        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {


            @Override
            public void onClickSeekbar(String url, Object... objects) {
                super.onClickSeekbar(url, objects);
                // The position is read after the superclass has handled the click, so Dart gets
                // the value at that moment.
                int progress = videoPlayer.getCurrentPositionWhenPlaying();
                channel.invokeMethod("seek",progress);
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                super.onClickSeekbarFullscreen(url, objects);
                int progress = videoPlayer.getCurrentPositionWhenPlaying();
                channel.invokeMethod("seek",progress);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }
        });


        videoPlayer.setMyStandardVideoCallBack(new MyStandardGSYVideoPlayer.MyStandardVideoCallBack() {
            @Override
            public void onSeek(int seek) {
                channel.invokeMethod("seek", seek);

                // Example: seek = 125000 gives progress 125, minute 2 and second 5, logged as
                // "seek=2:5" without zero padding.
                int progress = seek / 1000;
                int minute = progress / 60;
                int second = progress % 60;
                Debuger.printfLog("seek=" + minute + ":" + second);
            }
        });

        videoPlayer.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {

                // Two readings are taken before the switch: progress from the player view, used by
                // most events, and position from the video manager, used for buffering. Taking
                // both first means every branch and both log lines see the same values.
                int progress = videoPlayer.getCurrentPositionWhenPlaying();
                int position = (int) videoPlayer.getGSYVideoManager().getCurrentPosition();
                // Only the playing, buffering, pause, completion and error states reach Dart.
                // Every other state is only logged.
                switch (state) {
                    case StandardGSYVideoPlayer.CURRENT_STATE_PLAYING://播放中
                        channel.invokeMethod("playing", progress);
                        break;
                    case StandardGSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START://开始缓冲
                        channel.invokeMethod("stalled", position);
                        break;
                    case StandardGSYVideoPlayer.CURRENT_STATE_PAUSE://播放暂停
                        channel.invokeMethod("pause", progress);
                        break;
                    case StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE://播放完毕
                        // Completion reports the total duration instead of the current position.
                        int duration = videoPlayer.getDuration();
                        channel.invokeMethod("endPlay", duration);
                        break;
                    case StandardGSYVideoPlayer.CURRENT_STATE_ERROR://播放出错
                        channel.invokeMethod("error", progress);
                        break;

                }

                // Example: position 3725000 gives 3725 seconds, which logs as minute 62 and second
                // 5; minutes are not wrapped into hours.
                int positionSeconds = position / 1000;
                //拼上分秒，方便看
                int minute = positionSeconds / 60;
                int second = positionSeconds % 60;
                Debuger.printfLog("onStateChanged=状态=" + state + "=position=" + minute + ":" + second);

                int progressSeconds = progress / 1000;
                int progressMinute = progressSeconds / 60;
                int progressSecond = progressSeconds % 60;
                Debuger.printfLog("onStateChanged=状态=" + state + "=" + progressMinute + ":" + progressSecond);
            }
        });

    }
}
