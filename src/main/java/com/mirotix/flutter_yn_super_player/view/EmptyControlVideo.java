/*
 * Player variant with its own empty_control_video layout. It ignores double taps and turns off the
 * swipe gestures for seeking, volume and brightness.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.mirotix.flutter_yn_super_player.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    /* 双击*/
    @Override
    protected void touchDoubleUp() {
    }

    /**
     * The superclass first decides which gesture the swipe starts. Clearing the three flags
     * afterwards overrides whichever one it chose.
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

}
