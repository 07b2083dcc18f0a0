/*
 * Backs one Flutter platform view. It opens a method channel whose name ends in the view id, picks
 * the control-free or standard player from the creation params and loads the initial URL. Dart
 * calls on that channel are mapped onto the BaseVideoView, and the standard view sends its player
 * events back over the same channel. dispose detaches the handler and releases the player.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class VideoPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private final MethodChannel channel;
    private BaseVideoView videoView;

    public VideoPlatformView(@NonNull Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        // The id suffix keeps the channels of several players apart; view 3 listens on
        // "com.yn.flutter/flutterYnSuperPlayer_3".
        channel = new MethodChannel(messenger, "com.yn.flutter/flutterYnSuperPlayer_" + id);
        channel.setMethodCallHandler(this);

        // videoMode must be present and an integer, since a missing value fails unboxing with
        // NullPointerException. Any value other than 0 selects the standard view.
        int videoMode = (int) params.get("videoMode");
        if (videoMode == 0) {
            videoView = new EmptyVideoView(context);
        } else {
            String thumbImageUrl = (String) params.get("thumbImageViewUrl");
            videoView = new StandardVideoView(context, thumbImageUrl, channel);
        }

        String url = (String) params.get("url");
        String title = (String) params.get("title");
        // A null or empty url skips setSource, so a view can be created first and given its source
        // later through "setUrl".
        if(!TextUtils.isEmpty(url)){
            videoView.setSource(url, true, title);
        }
    }

    @Override
    public void dispose() {
        channel.setMethodCallHandler(null);
        videoView.release();
    }

    @Override
    public View getView() {
        return videoView;
    }

    /**
     * Known methods are answered once done; unknown method names are not implemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "setUrl":
                // Unlike the constructor, this path passes url on without an empty check, and
                // setSource calls endsWith on it, so a null url throws.
                Map<String, Object> map = (Map<String, Object>) call.arguments;
                String url = (String) map.get("url");
                String title = (String) map.get("title");
                videoView.setSource(url, true, title);
                break;
            case "setThumbImageViewUrl":
                Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                String thumbImageViewUrl = (String) arguments.get("thumbImageViewUrl");

                // On the control-free view the thumbnail request is ignored but still answered
                // with success.
                if(videoView instanceof StandardVideoView) {
                    StandardVideoView standardVideoView = (StandardVideoView) videoView;
                    standardVideoView.setThumbImageViewUrl(thumbImageViewUrl);
                }
                break;
            case "play":
                videoView.startPlay();
                break;
            case "pause":
                videoView.pause();
                break;
            case "resume":
                videoView.resume();
                break;
            case "release":
                videoView.release();
                break;
            case "seekTo":
                Map<String, Object> seekTo = (Map<String, Object>) call.arguments;
                // The codec delivers small integers as Integer, which widens to long for seekTo; a
                // Dart value too large for an int arrives as a Long and fails this cast.
                int time = (int) seekTo.get("time");
                videoView.seekTo(time);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }
}
