/*
 * Extends the standard GSY player only at the end of a touch on the picture. After the base class
 * has handled the release, the position the drag sought to is passed on to an optional callback.
 */
package com.mirotix.flutter_yn_super_player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The standard player, telling its callback where the user seeks to with a drag on the picture.
 */
public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {
    private MyStandardVideoCallBack myStandardVideoCallBack;

    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyStandardVideoCallBack(MyStandardVideoCallBack callBack) {
        this.myStandardVideoCallBack = callBack;
    }

    @Override
    protected void touchSurfaceUp() {
        super.touchSurfaceUp();
        // `mChangePosition` and `mSeekTimePosition` are inherited from the player; the seek is
        // reported only when the gesture was a position drag and a callback is set.
        if (mChangePosition && myStandardVideoCallBack != null) {
            myStandardVideoCallBack.onSeek(mSeekTimePosition);
        }
    }

    public interface MyStandardVideoCallBack {
        /** Milliseconds. */
        void onSeek(int seek);
    }
}
