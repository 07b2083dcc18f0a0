/*
 * Drives the live video platform view through its method channel from a simulated Dart side and
 * checks what comes back: pull playback with its callbacks, action events and network quality, a
 * meeting room whose members join, share and leave, curtain prompts, views made after a
 * configuration change, and the orientation lock. Call create() before any channel call, since it
 * makes the view with id 1 and starts listening on the action and quality event channels. The
 * helpers pull, preview and push build the argument maps the view reads, and actions() filters the
 * collected action events.
 */
package com.mirotix.wjs.livevideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;
import com.mirotix.wjs.R;
import com.mirotix.wjs.common.display.OrientationLock;
import com.tencent.trtc.TRTCRoom;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVideoViewPluginTest extends HostTest {
    /**
     * The suffix 1 is the view id that create() passes to createPlatformView, so calls on this
     * channel reach that view.
     */
    private static final String CHANNEL = "com.yn.flutter/LiveVideoView_1";
    private static final String ACTIONS = "com.yn.flutter/LiveVideoView_trtcAction";
    private static final String QUALITY = "com.yn.flutter/LiveVideoView_videoQuality";
    /**
     * Set only by create(); tests that skip create() leave it null.
     */
    private LiveMainView main;

    private void create() {
        main = (LiveMainView) activity.createPlatformView("com.yn.flutter/LiveVideoView", 1, null).getView();
        // Events on these two channels are read later by actions() and by dart.events(QUALITY).
        dart.listen(ACTIONS, null);
        dart.listen(QUALITY, null);
    }

    private void pull(String url, boolean live, int seekTime) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("isLivePlay", live);
        args.put("seekTime", seekTime);
        // Every start, even one with an unreachable url, must answer the list ["success", ""] at
        // once; the outcome arrives later as a pullPlayCallBack invocation.
        assertEquals(Arrays.asList("success", ""), dart.call(CHANNEL, "startPullPlay", args).reply);
    }

    /** Alice's push preview, camera and microphone on or off. */
    private void preview(boolean on) {
        Map<String, Object> preview = new HashMap<>();
        preview.put("userId", "alice");
        preview.put("resolution", 108);
        preview.put("videoFps", 15);
        preview.put("bitrate", 900);
        preview.put("audioQuality", 2);
        preview.put("openCamera", on);
        preview.put("openMicro", on);
        // No reply is checked here; tests read the pushPreviewCallback invocations instead.
        dart.call(CHANNEL, "startPushPreview", preview);
    }

    /** Alice enters the room with her preview. */
    private void push(String roomId) {
        Map<String, Object> push = new HashMap<>();
        push.put("sdkAppId", "1400000001");
        push.put("signature", "alice-sig");
        push.put("roomId", roomId);
        push.put("canMixTranscoding", true);
        dart.call(CHANNEL, "startPush", push);
        Device.idle(10);
    }

    /** The status values of the action events of a type. */
    private List<Object> actions(int type) {
        List<Object> statuses = new ArrayList<>();
        for (Object event : dart.events(ACTIONS)) {
            // The type is compared against a boxed Integer, so an event whose type arrives as a
            // Long would not match.
            if (((Map<?, ?>) event).get("type").equals(type)) {
                statuses.add(((Map<?, ?>) event).get("status"));
            }
        }
        return statuses;
    }

    @Test
    public void pullPlaysLiveAndRecordedWithTheirEventsAndQuality() {
        create();
        // The unreachable url is expected to call back with code -1, and each clip start with 0,
        // which gives the codes [-1, 0, 0] checked below.
        pull("ftp://nowhere", true, 0);
        // a second start without a destroy: the first player goes, and only the second plays
        pull("example/media/clip.mp4", true, 0);
        pull("example/media/clip.mp4", true, 0);
        // After this wait there must be exactly one 2004, 2006 pair of type 0 actions and one
        // quality event, so the replaced players leave no events behind.
        Device.idle(2100);
        List<Object> codes = new ArrayList<>();
        for (Object result : dart.invocations(CHANNEL, "pullPlayCallBack")) {
            codes.add(((Map<?, ?>) result).get("code"));
        }
        assertEquals(Arrays.asList(-1, 0, 0), codes);
        assertEquals(Arrays.asList(2004, 2006), actions(0));
        assertEquals(1, dart.events(QUALITY).size());

        // the network status rules: jitter or low bitrates are poor, nothing at all is down
        LiveVideoView live = (LiveVideoView) main.getChildAt(0);
        // Each row is jitter, video bitrate, audio bitrate, in that order; worked through, {300,
        // 800, 64} gives 4 for jitter, {0, 200, 10} gives 4 for low bitrates, {0, 0, 0} gives -1,
        // and {50, 500, 64} gives 2.
        int[][] cases = {{300, 800, 64}, {0, 200, 10}, {0, 0, 0}, {50, 500, 64}};
        for (int[] status : cases) {
            Bundle bundle = new Bundle();
            bundle.putInt("NET_JITTER", status[0]);
            bundle.putInt("VIDEO_BITRATE", status[1]);
            bundle.putInt("AUDIO_BITRATE", status[2]);
            live.onNetStatus(bundle);
        }
        List<Object> qualities = new ArrayList<>();
        // Index 0 is the quality event from playback, so entries 1 to 4 are the four from
        // onNetStatus; subList throws if fewer than five events arrived.
        for (Object event : dart.events(QUALITY).subList(1, 5)) {
            qualities.add(((Map<?, ?>) event).get("quality"));
        }
        assertEquals(Arrays.asList(4, 4, -1, 2), qualities);
        dart.call(CHANNEL, "destroyPullPlay", null);

        // Recorded playback with a seek of 1 is expected to add 2003 then 2006 after the earlier
        // live pair.
        pull("example/media/clip.mp4", false, 1);
        Device.idle(1200);
        assertEquals(Arrays.asList(2004, 2006, 2003, 2006), actions(0));
        // The argument is the bare integer 1, not a map; each refresh is expected to repeat the
        // 2003, 2006 pair.
        dart.call(CHANNEL, "refreshPullPlay", 1);
        Device.idle(1200);
        assertEquals(Arrays.asList(2004, 2006, 2003, 2006, 2003, 2006), actions(0));
    }

    @Test
    public void theMeetingShowsMembersTheirShareAndClicksThenGoes() {
        create();
        preview(true);
        // Code 1 in both pushPreviewCallback and pushCallback marks a successful start.
        assertEquals(1, ((Map<?, ?>) dart.invocations(CHANNEL, "pushPreviewCallback").get(0)).get("code"));
        push("2001");
        assertEquals(1, ((Map<?, ?>) dart.invocations(CHANNEL, "pushCallback").get(0)).get("code"));

        // The room is looked up by the number that push sent as the string "2001".
        TRTCRoom room = TRTCRoom.get(2001);
        room.enter("bob");
        room.publishVideo("bob", true);
        Device.idle(10);
        FrameLayout mainArea = main.findViewById(R.id.main_container);
        // The strip of remote tiles is the second child of the main area's parent.
        ViewGroup strip = (ViewGroup) ((ViewGroup) mainArea.getParent()).getChildAt(1);
        assertEquals(1, strip.getChildCount());
        assertEquals("bob", tile(strip.getChildAt(0)).getStream());

        room.publishScreen("bob", true);
        Device.idle(10);
        // Bob's screen share takes the main area under the id "bobsub" and hides the strip in
        // landscape; the portrait call shows it again.
        assertEquals("bobsub", ((MeetingChildView) mainArea.getChildAt(0)).getMeetingUserId());
        assertEquals(View.GONE, strip.getVisibility());
        dart.call(CHANNEL, "showVideoPortraitView", null);
        assertEquals(View.VISIBLE, strip.getVisibility());
        dart.call(CHANNEL, "showVideoLandView", null);
        assertEquals(View.GONE, strip.getVisibility());
        room.publishScreen("bob", false);
        Device.idle(10);
        // Once the share stops, the local user alice is back in the main area.
        assertEquals("alice", ((MeetingChildView) mainArea.getChildAt(0)).getMeetingUserId());

        // a click swaps the tile into the main area; when its user leaves, the local view comes back
        strip.getChildAt(0).performClick();
        assertEquals("bob", ((MeetingChildView) mainArea.getChildAt(0)).getMeetingUserId());
        room.leave("bob");
        Device.idle(10);
        assertEquals("alice", ((MeetingChildView) mainArea.getChildAt(0)).getMeetingUserId());
        assertEquals(0, strip.getChildCount());
        // Types 2 and 5 must each give a 1 and then a 0 from the steps above, and type 6 a single
        // 0; any extra event of these types fails the check.
        assertEquals(Arrays.asList(1, 0), actions(2));
        assertEquals(Arrays.asList(1, 0), actions(5));
        assertEquals(Arrays.asList(0), actions(6));

        dart.call(CHANNEL, "destroyPush", null);
        // destroyPush leaves the main view with no children.
        assertEquals(0, main.getChildCount());
    }

    @Test
    public void viewsMadeAfterAConfigurationChangeLiveInTheNewActivity() {
        // The view is created on the new activity through the controller with id 2, without
        // create().
        Activity next = recreate();
        View view = activity.getEngine().getPlatformViewsController().createView(next, "com.yn.flutter/LiveVideoView", 2, null).getView();
        // The view must take the new activity as its context, not the activity the host started
        // with.
        assertSame(next, view.getContext());
    }

    @Test
    public void aNewPreviewEndsTheLastOnesRoomSession() {
        create();
        preview(true);
        push("2002");
        // The second preview answers again, giving two callbacks in total.
        preview(true);
        assertEquals(2, dart.invocations(CHANNEL, "pushPreviewCallback").size());
        // Carol enters room 2002 after the new preview; no type 2 action may follow.
        TRTCRoom.get(2002).enter("carol");
        Device.idle(10);
        // the room no longer reaches this view: carol's entering is not heard
        assertTrue(actions(2).isEmpty());
    }

    @Test
    public void curtainPromptsShowAndHideTheTips() {
        create();
        // Camera and microphone stay off, yet the tips layout must still exist and react.
        preview(false);
        View tips = main.findViewById(R.id.tips_layout);
        // Statuses 1 and 2 show the tips and 0 hides them, checked after each call in turn.
        for (int status : new int[]{1, 2, 0}) {
            Map<String, Object> prompt = new HashMap<>();
            prompt.put("userId", "alice");
            prompt.put("message", "tip " + status);
            prompt.put("status", status);
            prompt.put("screenSharing", false);
            dart.call(CHANNEL, "setCurtainPrompt", prompt);
            assertEquals(status == 0 ? View.GONE : View.VISIBLE, tips.getVisibility());
        }
        Map<String, Object> name = new HashMap<>();
        name.put("userId", "alice");
        name.put("name", "Alice");
        dart.call(CHANNEL, "setUserName", name);
        assertEquals("Alice", ((android.widget.TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void orientationLockFollowsTheBandsAndTheManualToggle() {
        // No platform view is involved: the lock runs on a plain MyTXVideoView, 200 pixels high,
        // inside the activity's content.
        FrameLayout parent = new FrameLayout(activity);
        MyTXVideoView video = new MyTXVideoView(activity);
        parent.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(parent);
        OrientationLock lock = new OrientationLock(activity, video);
        // A tilt of 270 requests landscape and stretches the video to MATCH_PARENT; 60 gives
        // reverse landscape; 100 is checked only through state 2; 10 gives portrait.
        Device.tilt(activity, 270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        Device.tilt(activity, 60);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        Device.tilt(activity, 100);
        assertEquals(2, lock.getCurrentState());
        Device.tilt(activity, 10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // The toggle forces landscape; a tilt of 5 then keeps the rotation request with state 1,
        // and 260 clears it; once locked, even 0 keeps landscape.
        lock.toggleOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Device.tilt(activity, 5);
        assertTrue(lock.isRotationRequested());
        assertEquals(1, lock.getCurrentState());
        Device.tilt(activity, 260);
        assertFalse(lock.isRotationRequested());
        lock.setLocked(true);
        Device.tilt(activity, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Turns the listener off before the test ends.
        lock.disableOrientationListener();
    }

    /**
     * A strip child is a group whose first child is the MeetingChildView holding the video view.
     */
    private static com.tencent.rtmp.ui.TXCloudVideoView tile(View stripChild) {
        return ((MeetingChildView) ((ViewGroup) stripChild).getChildAt(0)).getVideoView();
    }
}
