/*
 * Holds a StandardGSYVideoPlayer that subclasses assign to player, and forwards source, play,
 * pause, resume, seek and release calls to it. Every method except release uses player without a
 * null check. So player must be set first, and no other method may run after release.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class BaseVideoView extends FrameLayout {
    /**
     * 播放器
     */
    StandardGSYVideoPlayer player;

    String url;


    public BaseVideoView(@NonNull Context context) {
        super(context);
    }

    /**
     * 设置视频播放地址
     *
     * @param url 视频播放地址
     */
    void setSource(String url, boolean useCache, String title) {
        //缓存的问题，如果是m3u8格式的视频，就不使用缓存
        boolean cache;
        // Example: a URL ending in "/live/index.m3u8" sets cache to false even when useCache is
        // true, while a ".mp4" URL keeps the caller's choice. A query string after ".m3u8" defeats
        // the check.
        if (url.endsWith(".m3u8")) {
            cache = false;
        } else {
            cache = useCache;
        }

        player.setUp(url, cache, title);
    }

    /**
     * 开始播放
     */
    void startPlay(){
        player.startPlayLogic();
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (player != null) {
            player.release();
            // Nulling the field makes a second release a no-op.
            player = null;
        }
    }

    /**
     * 恢复播放器
     */
    void resume() {
        player.onVideoResume();
    }

    /**
     * 暂停播放器
     */
    void pause() {
        player.onVideoPause();
    }

    /**
     * 快进或快退
     *
     * @param time 时间
     */
    void seekTo(long time) {
        player.seekTo(time);
    }
}
