/*
 * Drives the video player platform view from the Dart side through its method channel and checks
 * both the events it sends back and its widgets. The create helper builds the view with id 1 and
 * idles briefly, so every call goes to the channel named after the view type plus "_1". dart.call
 * sends a method as Dart would and returns its reply, while dart.invocations lists the arguments
 * of each time the plugin called the named method. The final test covers the confirmation dialog
 * the player module uses, and two helpers find the seek bar and fake a sideways swipe.
 */
package com.mirotix.flutter_yn_super_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirotix.example.Device;
import com.mirotix.flutter_yn_super_player.common.CommonDialog;
import com.mirotix.flutter_yn_super_player.view.EmptyVideoView;
import com.mirotix.flutter_yn_super_player.view.MyStandardGSYVideoPlayer;
import com.mirotix.testing.HostTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterYnSuperPlayerPluginTest extends HostTest {
    /**
     * The view type used in create, followed by "_" and the view id 1.
     */
    private static final String CHANNEL = "com.yn.flutter/flutterYnSuperPlayer_1";

    private View create(Map<String, Object> params) {
        View view = activity.createPlatformView("com.yn.flutter/flutterYnSuperPlayer", 1, params).getView();
        // Gives the new view 100 ms to lay out and prepare before a test touches it.
        Device.idle(100);
        return view;
    }

    @Test
    public void theStandardViewPlaysPausesSeeksToTheEndAndCloses() {
        Map<String, Object> params = new HashMap<>();
        // Mode 1 yields the standard player with a title bar, while mode 0 yields an
        // EmptyVideoView, as the second test shows.
        params.put("videoMode", 1);
        params.put("url", "example/media/clip.mp4");
        params.put("title", "Clip");
        View view = create(params);
        MyStandardGSYVideoPlayer player = view.findViewById(R.id.video_player);
        assertEquals("Clip", player.getTitleTextView().getText().toString());
        // A reply is a two-item list of status and result, and play answers "success" with no
        // result.
        assertEquals(Arrays.asList("success", null), dart.call(CHANNEL, "play", null).reply);
        Device.idle(500);
        dart.call(CHANNEL, "pause", null);
        dart.call(CHANNEL, "seekTo", Collections.singletonMap("time", 1200));
        Device.idle(0);
        dart.call(CHANNEL, "resume", null);
        Device.idle(1000);
        // Two "playing" events are expected: one from play and one from resume, and the second
        // carries the 1200 ms position set by seekTo.
        List<Object> playing = dart.invocations(CHANNEL, "playing");
        assertEquals(2, playing.size());
        assertEquals(1200, playing.get(1));
        // Pause reports the position reached, which is at least 500 after idling 500 ms.
        assertTrue((int) dart.invocations(CHANNEL, "pause").get(0) >= 500);
        // Resumed at 1200 and idled 1000 ms, playback passes the 2000 ms end of the clip, so
        // endPlay fires once and carries that length.
        assertEquals(Arrays.asList(2000), dart.invocations(CHANNEL, "endPlay"));

        dart.call(CHANNEL, "play", null);
        Device.idle(100);
        SeekBar seekBar = findSeekBar(player);
        // Moving the bar and ending the track produces the first seek, and the drag below produces
        // the second.
        seekBar.setProgress(50);
        player.onStopTrackingTouch(seekBar);
        drag(player, 10, 300);
        assertEquals(2, dart.invocations(CHANNEL, "seek").size());
        // The drag runs from x 10 to x 300, so its seek lands later than the one set at progress
        // 50.
        assertTrue((int) dart.invocations(CHANNEL, "seek").get(1) > (int) dart.invocations(CHANNEL, "seek").get(0));

        player.getBackButton().performClick();
        // The back button reports close to Dart without being asked.
        assertEquals(1, dart.invocations(CHANNEL, "close").size());
        dart.call(CHANNEL, "release", null);
        Device.idle(3000);
        // After release, no second endPlay comes even after 3000 ms, so the count from the first
        // run stays at 1.
        assertEquals(1, dart.invocations(CHANNEL, "endPlay").size());
    }

    @Test
    public void theEmptyViewPlaysWhatItIsGivenWithoutEvents() {
        View view = create(Collections.singletonMap("videoMode", 0));
        assertTrue(view instanceof EmptyVideoView);
        Map<String, Object> source = new HashMap<>();
        source.put("url", "example/media/clip.mp4");
        source.put("title", "");
        dart.call(CHANNEL, "setUrl", source);
        dart.call(CHANNEL, "setThumbImageViewUrl", Collections.singletonMap("thumbImageViewUrl", "example/media/photo.jpg"));
        dart.call(CHANNEL, "play", null);
        Device.idle(500);
        assertTrue(((EmptyVideoView) view).findViewById(R.id.video_player) != null);
        // The empty view plays what it is given but sends no events of its own to Dart.
        assertTrue(dart.received.isEmpty());
        // Playback really ran: the position is at least the 500 ms the test idled.
        assertTrue(((com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) view.findViewById(R.id.video_player)).getCurrentPositionWhenPlaying() >= 500);
    }

    @Test
    public void viewsMadeAfterAConfigurationChangeLiveInTheNewActivity() {
        // recreate returns the activity built after the configuration change.
        Activity next = recreate();
        Map<String, Object> params = new HashMap<>();
        params.put("videoMode", 1);
        // The view is created directly against the new activity, with id 2, bypassing the create
        // helper.
        View view = activity.getEngine().getPlatformViewsController().createView(next, "com.yn.flutter/flutterYnSuperPlayer", 2, params).getView();
        assertSame(next, view.getContext());
        ((MyStandardGSYVideoPlayer) view.findViewById(R.id.video_player)).getFullscreenButton().performClick();
        // The fullscreen button asks the activity that holds the view for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
    }

    @Test
    public void aCommonDialogKeepsLayoutTextsHighlightsAndDismissesWithoutListener() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Only the content and the left highlight are set, so the title and both button texts keep
        // their defaults.
        CommonDialog dialog = CommonDialog.builder(activity).setContent("删除这条视频？").highlightLeft().build();
        dialog.show();
        // The default title text is shown when none is set.
        assertEquals("提示", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("删除这条视频？", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // highlightLeft shows the left button's text in white.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.left_btn)).getCurrentTextColor());
        activity.findViewById(R.id.left_btn).performClick();
        // With no listener set, clicking the left button dismisses the dialog and its views leave
        // the activity.
        assertNull(activity.findViewById(R.id.left_btn));

        int[] clicked = {0};
        CommonDialog.builder(activity).setRightText("好").setRightListener(d -> clicked[0]++).build().show();
        // The right button is white even though no highlight was requested for it.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.right_btn)).getCurrentTextColor());
        activity.findViewById(R.id.right_btn).performClick();
        assertEquals(1, clicked[0]);
        // Clicking a button that has a listener runs the listener once and leaves the dialog
        // showing with its set text.
        assertEquals("好", ((TextView) activity.findViewById(R.id.right_btn)).getText().toString());
        // The content frame ends up with two children.
        assertEquals(2, content.getChildCount());
    }

    /**
     * Searches depth-first and returns the first SeekBar in child order, or null when the tree
     * holds none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A sideways drag across the picture. */
    private static void drag(MyStandardGSYVideoPlayer player, float fromX, float toX) {
        // The player's first child is taken as the surface that receives touches.
        View surface = ((ViewGroup) player).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down at fromX, then a move and an up both at toX, with y fixed at 100.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, (int) fromX}, {MotionEvent.ACTION_MOVE, (int) toX}, {MotionEvent.ACTION_UP, (int) toX}}) {
            // All three events share one timestamp, and each is recycled once it has been
            // dispatched.
            MotionEvent event = MotionEvent.obtain(now, now, step[0], step[1], 100, 0);
            surface.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
