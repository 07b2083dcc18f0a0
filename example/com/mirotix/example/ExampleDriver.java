/*
 * Runs as a single Robolectric test. It prepares the simulated device, starts MainActivity and
 * attaches a DartSide to its engine, then reads the script file. Each line that is not blank or a
 * # comment is echoed and dispatched by its first word in step. The main looper then idles
 * briefly, and report prints the activities started, any new page script and any new toast. Steps
 * stand in for what Dart, the user, other apps, the camera, room participants and IM users would
 * do. report stores the last activity started for a result, which a later result step answers.
 */
package com.mirotix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.v2.ImServer;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the example app under Robolectric with a script of Dart-side steps (-Dscript=FILE), one a
 * line, and prints what comes back; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleDriver {
    private final PrintStream out = System.out;
    private MainActivity activity;
    private DartSide dart;
    /**
     * Set only by report and read by result. It stays until a newer one replaces it, so a later
     * result step answers it, and a second answer goes to the same intent again.
     */
    private ShadowActivity.IntentForResult lastForResult;
    /**
     * Toasts already printed; ShadowToast's count only grows, so comparing against this prints
     * each new latest toast once.
     */
    private int toasts;
    /**
     * The last page script printed, so a script is printed only when it changes.
     */
    private String lastScript;

    @Test
    public void run() throws Exception {
        // For example -Dscript=demo.txt; the path is read as UTF-8 text, one step a line.
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("give the script: -Dscript=FILE");
        }
        // The device is prepared before the activity is built, so sensors, cameras and the media
        // store already exist during setup's lifecycle callbacks.
        Device.prepare(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DartSide installs itself as the executor's receiver in its constructor, so it must exist
        // before any step sends to the engine.
        dart = new DartSide(activity.getEngine().getDartExecutor(), out);
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            // The line 'call ch m {"a": 1}' gives the verb "call" and the rest 'ch m {"a": 1}'; a
            // line with no space gives an empty rest.
            step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            // idle(0) advances the clock by nothing, sleeps 5 ms of real time and then runs what
            // is due, so the work a step posted settles before report looks.
            Device.idle(0);
            report();
        }
    }

    private void step(String verb, String rest) throws Exception {
        // At most three words, so the last keeps its spaces: in call, a JSON argument with spaces
        // survives whole as words[2].
        String[] words = rest.split("\\s+", 3);
        switch (verb) {
            case "call": // call CHANNEL METHOD [JSON]
                dart.call(words[0], words[1], words.length > 2 ? json(words[2]) : null);
                break;
            case "listen": // listen CHANNEL [JSON]
                // listen's JSON is the second word onward, so it is cut from rest: 'ch {"a": 1}'
                // splits into ch, {"a": and 1}, but the substring gives '{"a": 1}'.
                dart.listen(words[0], words.length > 1 ? json(rest.substring(words[0].length()).trim()) : null);
                break;
            case "create": // create VIEW_TYPE ID [JSON]
                activity.createPlatformView(words[0], Integer.parseInt(words[1]), words.length > 2 ? json(words[2]) : null);
                break;
            case "dispose": // dispose ID
                activity.disposePlatformView(Integer.parseInt(words[0]));
                break;
            case "click": // click ID_NAME [N]
                // N counts from 1 in depth-first order, and defaults to the first shown match.
                click(words[0], words.length > 1 ? Integer.parseInt(words[1]) : 1);
                break;
            case "hold": // hold ID_NAME MILLISECONDS
                hold(words[0], Long.parseLong(words[1]));
                break;
            case "camera": // camera FILE
                DeviceCamera.see(new File(words[0]));
                break;
            case "result": // result CODE [JSON_EXTRAS] [FILE]
                result(rest);
                break;
            case "run": // run MILLISECONDS
                Device.idle(Long.parseLong(words[0]));
                break;
            case "tilt": // tilt DEGREES
                Device.tilt(activity, Integer.parseInt(words[0]));
                break;
            case "file": // file FILE PATH_ON_DEVICE
                out.println("on the device: " + Device.putFile(new File(words[0]), words[1]));
                break;
            case "room": // room ROOM_ID enter|leave|video|screen|audio USER [true|false]
                // Split without a limit, since room's optional true or false is a fourth word.
                room(rest.split("\\s+"));
                break;
            case "im": // im USER send user|group ID TEXT | joinGroup|quitGroup|dismissGroup GROUP | setGroupInfo|createGroup JSON | ...
                // User, action and everything after, so message text and JSON keep their spaces.
                im(rest.split("\\s+", 3));
                break;
            case "install": // install PACKAGE
                Device.install(activity, words[0]);
                break;
            case "page": // page load | follow URL | fail CODE DESCRIPTION | exec SERVICE ACTION CALLBACK_ID ARGS | native METHOD
                // Five parts at most, so exec's ARGS, the fifth, keeps its spaces.
                page(rest.split("\\s+", 5));
                break;
            case "png": // png FILE
                png(new File(words[0]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    /** JSON as the standard codec hands it to Java: maps, lists, Integer or Long, Double. */
    static Object json(String text) throws Exception {
        return java(new JSONTokener(text).nextValue());
    }

    private static Object java(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // A HashMap, so the key order of the JSON object is not kept.
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, java(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(java(array.get(i)));
            }
            return list;
        }
        // JSON null arrives as the JSONObject.NULL sentinel and becomes a plain null, as the codec
        // gives; strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** The Nth shown view with that resource id. */
    private View shown(String idName, int nth) {
        // An unknown name yields 0, so only views whose id is 0 could match.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        // With two shown matches, nth 2 gives the second and nth 3 throws.
        if (found.size() < nth) {
            throw new IllegalStateException("no view number " + nth + " with the id " + idName);
        }
        return found.get(nth - 1);
    }

    private void click(String idName, int nth) {
        // a tap goes to the view, or to the nearest ancestor that takes taps; a disabled one ignores it
        View view = shown(idName, nth);
        // Climbs until it finds a clickable view or reaches the top view, whose parent is not a
        // View; that top view is then clicked whether or not it is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        } else {
            out.println(idName + " is disabled");
        }
    }

    /** A finger on the first shown view with that id for a while: a touch down, then up. */
    private void hold(String idName, long millis) {
        View view = shown(idName, 1);
        long down = SystemClock.uptimeMillis();
        // Both events share a down time, so the view takes them as one gesture; they land at 0,0
        // with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the looper clock lets timers the view posted on the down, such as a long
        // press, fire before the up; 600 ms runs as twelve 50 ms steps.
        Device.idle(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void collect(View view, int id, List<View> found) {
        // isShown also needs every ancestor visible, so hidden subtrees are still walked but
        // nothing in them matches.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** Answers the last activity started for a result, as the other app would. */
    private void result(String rest) throws Exception {
        // lastForResult is only picked up by report after each step, so the step that started the
        // activity must come earlier in the script.
        if (lastForResult == null) {
            throw new IllegalStateException("no activity was started for a result");
        }
        String[] parts = rest.split("\\s+", 2);
        int code = Integer.parseInt(parts[0]);
        Intent data = new Intent();
        String more = parts.length > 1 ? parts[1].trim() : "";
        // 'result -1 {"path": "x"} photo.jpg' gives code -1, the extra path=x and the file
        // photo.jpg.
        if (more.startsWith("{")) {
            // lastIndexOf takes in nested braces of the JSON, so a file name after it must not
            // contain '}'.
            int end = more.lastIndexOf('}') + 1;
            JSONObject extras = new JSONObject(more.substring(0, end));
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.putExtra(key, extras.getString(key));
            }
            more = more.substring(end).trim();
        }
        if (!more.isEmpty()) {
            // The file goes to the output URI the app put in its request, as a camera app would
            // write its picture there.
            android.net.Uri output = lastForResult.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (java.io.OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
                Files.copy(new File(more).toPath(), stream);
            }
        }
        // Delivers the answer to the activity's onActivityResult with the request code of that
        // started intent.
        shadowOf(activity).receiveResult(lastForResult.intent, code, data);
    }

    /** The page in the Cordova web view does what its scripts would. */
    private void page(String[] words) throws Exception {
        Page page = Page.in(activity.getWindow().getDecorView());
        switch (words[0]) {
            case "load":
                page.load();
                break;
            case "follow":
                page.follow(words[1]);
                break;
            case "fail":
                page.fail(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
                break;
            case "exec": {
                // ARGS defaults to an empty JSON array; the page's answer is printed only when
                // there is one.
                String answer = page.exec(words[1], words[2], words[3], words.length > 4 ? words[4] : "[]");
                if (answer != null && !answer.isEmpty()) {
                    out.println("page gets " + answer);
                }
                break;
            }
            case "native":
                page.callNative(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown page action: " + words[0]);
        }
    }

    /** Another participant of a live room acts. */
    private static void room(String[] words) {
        com.tencent.trtc.TRTCRoom room = com.tencent.trtc.TRTCRoom.get(Integer.parseInt(words[0]));
        String user = words[2];
        // "room 7 video bob" turns video on and "room 7 video bob false" turns it off; enter and
        // leave ignore the flag.
        boolean on = words.length < 4 || Boolean.parseBoolean(words[3]);
        switch (words[1]) {
            case "enter":
                room.enter(user);
                break;
            case "leave":
                room.leave(user);
                break;
            case "video":
                room.publishVideo(user, on);
                break;
            case "screen":
                room.publishScreen(user, on);
                break;
            case "audio":
                room.publishAudio(user, on);
                break;
            default:
                throw new IllegalArgumentException("unknown room action: " + words[1]);
        }
    }

    /** Another IM user acts through the IM server; what it refuses is printed. */
    @SuppressWarnings("unchecked")
    private void im(String[] words) throws Exception {
        ImServer server = ImServer.get();
        String user = words[0];
        String rest = words.length > 2 ? words[2] : "";
        // Only refusals are caught, so a refused action is printed and the script goes on, while
        // any other exception ends the run.
        try {
            switch (words[1]) {
                case "send": { // send user|group ID TEXT
                    String[] to = rest.split("\\s+", 3);
                    V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(to.length > 2 ? to[2] : "");
                    // 'im alice send group g1 hi there' gives to = [group, g1, "hi there"], so the
                    // text goes to group g1 with no user target.
                    boolean group = to[0].equals("group");
                    out.println("im sent " + server.send(user, message, group ? null : to[1], group ? to[1] : null));
                    break;
                }
                case "joinGroup":
                    server.joinGroup(user, rest);
                    break;
                case "quitGroup":
                    server.quitGroup(user, rest);
                    break;
                case "dismissGroup":
                    server.dismissGroup(user, rest);
                    break;
                case "setGroupInfo": // setGroupInfo {"groupID":..., "groupName":..., "customInfo":{KEY: VALUE}}
                    // rest must be a JSON object, or the cast fails.
                    server.setGroupInfo(user, groupInfo((Map<String, Object>) json(rest)));
                    break;
                case "setGroupAttributes": { // setGroupAttributes GROUP {KEY: VALUE}
                    String[] parts = rest.split("\\s+", 2);
                    // The map goes on exactly as parsed, so its values should be JSON strings.
                    server.setGroupAttributes(user, parts[0], (Map<String, String>) json(parts[1]));
                    break;
                }
                case "setProfile": { // setProfile NICKNAME [FACE_URL]
                    String[] parts = rest.split("\\s+", 2);
                    server.setProfile(user, parts[0], parts.length > 1 ? parts[1] : null);
                    break;
                }
                case "createGroup": { // createGroup {"groupID":..., "groupName":..., "groupType":..., "memberIDs":[...]}
                    Map<String, Object> fields = (Map<String, Object>) json(rest);
                    // With no memberIDs the group is created with an empty member list.
                    List<String> members = (List<String>) fields.getOrDefault("memberIDs", new ArrayList<>());
                    out.println("im created " + server.createGroup(user, groupInfo(fields), members));
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown im action: " + words[1]);
            }
        } catch (ImServer.Refusal refusal) {
            out.println("im refused " + refusal.code + " " + refusal.getMessage());
        }
    }

    private static V2TIMGroupInfo groupInfo(Map<String, Object> fields) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID((String) fields.get("groupID"));
        info.setGroupName((String) fields.get("groupName"));
        info.setGroupType((String) fields.get("groupType"));
        Object custom = fields.get("customInfo");
        if (custom != null) {
            Map<String, byte[]> bytes = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) custom).entrySet()) {
                // Each value is turned into text before its bytes are taken: {"k": 3} stores the
                // UTF-8 bytes of "3" under k.
                bytes.put((String) entry.getKey(), String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            info.setCustomInfo(bytes);
        }
        return info;
    }

    private void png(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs the decor view laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the whole view tree in software onto the bitmap, at the decor view's size.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("saved " + file);
    }

    /** Prints the activities the code started and the toasts it showed. */
    private void report() {
        ShadowActivity shadow = shadowOf((Activity) activity);
        ShadowActivity.IntentForResult forResult;
        // Drains the queue, so only the last activity started for a result in this step is kept
        // for result.
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            lastForResult = forResult;
        }
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            // Each intent is printed once, as getNextStartedActivity removes it; the action is
            // shown if set, otherwise the component.
            StringBuilder line = new StringBuilder("activity ").append(started.getAction() != null ? started.getAction() : started.getComponent());
            Bundle extras = started.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    line.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            out.println(line);
        }
        Page page = Page.in(activity.getWindow().getDecorView());
        // A script identical to the last one printed is not printed again, even when the page runs
        // it a second time.
        if (page != null && page.lastScript() != null && !page.lastScript().equals(lastScript)) {
            lastScript = page.lastScript();
            out.println("page runs " + lastScript);
        }
        // If several toasts appeared in one step, only the text of the latest is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
