/*
 * Creates a VideoPlatformView for each platform view request, decoding the creation arguments with
 * StandardMessageCodec into a string-keyed map. The plugin keeps the activity field current, and
 * create prefers that activity over the context it is given.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * 播放器view工厂
 */
public class VideoViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    private Activity activity;

    public VideoViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;

        // The activity is preferred because StandardVideoView casts its context to Activity. With
        // no activity attached, the supplied context is used, and that cast can then fail.
        if(activity!=null){
            //有Activity时用Activity创建
            return new VideoPlatformView(activity, messenger, id, params);
        }else {
            return new VideoPlatformView(context, messenger, id, params);
        }
    }
}
