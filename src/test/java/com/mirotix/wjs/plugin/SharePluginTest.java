/*
 * Calls the share plugin's channel from the simulated Dart side while acting as the other app: an
 * app counts as installed once Device.install adds its package, a login or share starts an
 * activity for a result, and answer() hands a result back through the shadow activity. Login
 * outcomes arrive as JSON strings in weChatLogin invocations, while share outcomes come back as
 * the reply map of the share call itself. Each call is followed by Device.idle(0) before the test
 * reads the started activity or the reply.
 */
package com.mirotix.wjs.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.Gson;
import com.mirotix.example.DartSide;
import com.mirotix.example.Device;
import com.mirotix.testing.HostTest;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/flutterplugintxali";

    @Test
    public void aPlatformIsInstalledWhenItsAppIsOnTheDevice() {
        // result() gives the bare value: false until com.tencent.mm is installed, and isInstallQQ
        // follows com.tencent.mobileqq in the same way.
        assertEquals(false, dart.call(CHANNEL, "isInstallWX", null).result());
        Device.install(activity, "com.tencent.mm");
        assertEquals(true, dart.call(CHANNEL, "isInstallWX", null).result());
        assertEquals(false, dart.call(CHANNEL, "isInstallQQ", null).result());
        Device.install(activity, "com.tencent.mobileqq");
        assertEquals(true, dart.call(CHANNEL, "isInstallQQ", null).result());
    }

    @Test
    public void loginEndsFromTheAppsAnswerOrInErrorWithoutIt() {
        // This login comes before WeChat is installed, so no activity is answered; it must end
        // with code 0 and the message "WEIXIN is not installed".
        dart.call(CHANNEL, "loginWeChat", null);
        Device.idle(0);
        Device.install(activity, "com.tencent.mm");
        Intent profile = new Intent().putExtra("openid", "o-1").putExtra("name", "Wei");
        login(Activity.RESULT_OK, profile);
        login(Activity.RESULT_CANCELED, null);
        login(Activity.RESULT_FIRST_USER, new Intent().putExtra("error", "denied"));
        List<Object> logins = dart.invocations(CHANNEL, "weChatLogin");
        // Gson reads JSON numbers into a raw Map as Double, hence 0.0 and 1.0 here.
        Map<?, ?> first = new Gson().fromJson((String) logins.get(0), Map.class);
        assertEquals(0.0, first.get("code"));
        assertEquals("WEIXIN is not installed", first.get("message"));
        Map<?, ?> success = new Gson().fromJson((String) logins.get(1), Map.class);
        assertEquals(1.0, success.get("code"));
        assertEquals("Wei", ((Map<?, ?>) success.get("data")).get("name"));
        // Cancel and error are compared as exact JSON text, so key order matters too; the error
        // extra "denied" becomes the message.
        assertEquals("{\"code\":2,\"message\":\"取消\"}", logins.get(2));
        assertEquals("{\"code\":0,\"message\":\"denied\"}", logins.get(3));
    }

    @Test
    public void aNewActivityOrTheV1RegistrationLogsIn() {
        Device.install(activity, "com.tencent.mm");
        // After recreate the login must start from the new activity, and its result is fed in
        // through the engine's plugins.
        Activity next = recreate();
        dart.call(CHANNEL, "loginWeChat", null);
        Device.idle(0);
        ShadowActivity.IntentForResult started = shadowOf(next).getNextStartedActivityForResult();
        // the host hands its activity's result to the plugins
        activity.getEngine().getPlugins().onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("name", "Wei"));
        assertEquals(1.0, new Gson().fromJson((String) dart.invocations(CHANNEL, "weChatLogin").get(0), Map.class).get("code"));

        // Registering again through the shim registry must leave the channel answering.
        SharePlugin.registerWith(new ShimPluginRegistry(activity.getEngine()).registrarFor("SharePlugin"));
        assertEquals(true, dart.call(CHANNEL, "isInstallWX", null).result());
    }

    @Test
    public void sharesAnswerWithTheirStatus() throws Exception {
        // The picture is read from a path relative to the working directory.
        String picture = Base64.encodeToString(Files.readAllBytes(new File("example/media/qr.png").toPath()), Base64.DEFAULT);
        // Without WeChat installed, a share with media 0 replies code 2 straight away.
        assertEquals(2, share(0, picture).get("code"));
        Device.install(activity, "com.tencent.mm");
        // With the app installed the reply waits for the activity result: OK gives code 1 and
        // cancel gives code 3.
        DartSide.Call shared = dart.call(CHANNEL, "share", args(1, picture));
        answer(Activity.RESULT_OK, null);
        assertEquals(1, ((Map<?, ?>) shared.result()).get("code"));
        DartSide.Call cancelled = dart.call(CHANNEL, "share", args(0, picture));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(3, ((Map<?, ?>) cancelled.result()).get("code"));
        // Media 5 matches no platform and gives code 2 with this message; share is called once for
        // each field.
        assertEquals(Arrays.asList(2, "未找到对应分享媒体方式"), Arrays.asList(share(5, picture).get("code"), share(5, picture).get("message")));
        String notAPicture = Base64.encodeToString("not a picture".getBytes(), Base64.DEFAULT);
        // Bytes that decode to no image give the conversion error message.
        assertEquals("分享失败，数据转换错误", share(2, notAPicture).get("message"));
    }

    private Map<String, Object> args(int shareMedia, String picture) {
        Map<String, Object> args = new HashMap<>();
        args.put("shareMedia", shareMedia);
        args.put("bitmapString", picture);
        return args;
    }

    private Map<?, ?> share(int shareMedia, String picture) {
        DartSide.Call call = dart.call(CHANNEL, "share", args(shareMedia, picture));
        Device.idle(0);
        return (Map<?, ?>) call.result();
    }

    private void login(int resultCode, Intent data) {
        dart.call(CHANNEL, "loginWeChat", null);
        Device.idle(0);
        answer(resultCode, data);
    }

    /** The platform's app answers what it was handed. */
    private void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult takes the oldest unread start, and receiveResult returns
        // the result under that start's request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        Device.idle(0);
    }
}
