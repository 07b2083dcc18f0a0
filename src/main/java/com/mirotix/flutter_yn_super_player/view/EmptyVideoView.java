package com.mirotix.flutter_yn_super_player.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.mirotix.flutter_yn_super_player.R;

/**
 * 空控制栏的播放器
 */
public class EmptyVideoView extends BaseVideoView {



    private EmptyControlVideo controlVideo;

    public EmptyVideoView(final @NonNull Context context) {
        super(context);

        initView(context);
    }

    /**
     * Starts a fixed stream as soon as the view is built. It goes through setSource, so the .m3u8
     * rule turns caching off.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_super_empty_video_view_layout, this);
        controlVideo = findViewById(R.id.video_player);
        // BaseVideoView methods act on player, so it must point at the inflated view.
        player = controlVideo;

        setSource("http://cctvalih5ca.v.myalicdn.com/live/cctv1_2/index.m3u8",true,"");
        controlVideo.startPlayLogic();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
