/*
 * Starts the picture preview or the video player with the caller's bundle copied into the intent's
 * extras, both through start, which chooses how to launch from the kind of context.
 */
package com.mirotix.flutterpluginimagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirotix.flutterpluginimagepicker.view.preview.PicturePreviewActivity;
import com.mirotix.flutterpluginimagepicker.view.preview.VideoPlayerActivity;

/**
 * Opens the picture preview and the video player with the bundle as their extras.
 */
public class MediaPreviewNavigator {
    public static void openPreview(Context context, Bundle bundle, int requestCode) {
        start(context, new Intent(context, PicturePreviewActivity.class).putExtras(bundle), requestCode);
    }

    public static void openVideoPlayer(Context context, Bundle bundle, int requestCode) {
        start(context, new Intent(context, VideoPlayerActivity.class).putExtras(bundle), requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        // An activity can launch for a result, so the request code comes back in its
        // onActivityResult; any other context has no task of its own, so the activity starts in a
        // new task and the request code is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
