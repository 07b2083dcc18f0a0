/*
 * Fills the screen with a VideoView and starts playing the intent's media at once.
 */
package com.mirotix.flutterpluginimagepicker.view.preview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;

/**
 * Plays the bundle's mediaKey video.
 */
public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalMedia media = getIntent().getParcelableExtra("mediaKey");
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The caller must put a LocalMedia under mediaKey; its path goes straight to the player.
        videoView.setVideoPath(media.path);
        videoView.start();
    }
}
