/*
 * Wraps a TXCloudVideoView from an inflated layout and exposes it for rendering, and lets callers
 * switch this view between full size and the height it had after its first layout pass.
 */
package com.mirotix.wjs.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.mirotix.wjs.R;

public class MyTXVideoView extends FrameLayout {
    private ImageView fullscreenButton;
    private TXCloudVideoView videoView;
    private int portraitHeight;
    private View portraitLayout,landLayout;

    public MyTXVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MyTXVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTXVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.widget_my_video_view_layout, this);
        bindViews();
        recordHeight();
        bindFullscreenClick();
    }

    private void bindViews(){
        portraitLayout = findViewById(R.id.portrait_layout);
        landLayout = findViewById(R.id.land_layout);
        fullscreenButton = findViewById(R.id.fullscreen);
        videoView = findViewById(R.id.video_view_anchor);
    }

    private void recordHeight(){
        // Posting to the next animation frame reads the height after layout; until the runnable
        // runs, portraitHeight is 0.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                portraitHeight = getHeight();
            }
        });
    }

    private void bindFullscreenClick(){
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }



    /**
     * New FrameLayout params replace the old ones, so the parent must accept
     * FrameLayout.LayoutParams.
     */
    public void setFullScreen(){
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps the current width and sets only the height back to the recorded value; the view must
     * already have layout params.
     */
    public void restoreHeight(){
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = portraitHeight;
        this.setLayoutParams(params);
    }

    /**
     * Callers pass this view to the video SDK to render into.
     */
    public TXCloudVideoView getCloudVideoView(){
        return videoView;
    }
}
