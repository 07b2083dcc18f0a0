/*
 * Checks the Cordova web view platform view: page load events and errors sent to Dart, scripts
 * built for quickCallJs, the mapping of page actions to Dart methods and of Dart replies back to
 * Cordova callbacks, and the serving of local pictures. open builds the view with id 1 and loads
 * the page through the Page helper, which can also run a Cordova exec from the page and report the
 * last script the web view evaluated. reply sends a Dart method carrying a callback id and data,
 * then idles so the resulting script runs before any assertion.
 */
package com.mirotix.fluttercordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.mirotix.example.Device;
import com.mirotix.example.Page;
import com.mirotix.testing.HostTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CordovaViewTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/MyCordovaView_1";
    /**
     * The page opened by open, which each test calls first.
     */
    private Page page;

    private void open() {
        Map<String, Object> params = new HashMap<>();
        params.put("initialUrl", "https://localhost/index.html");
        // The leading space is kept: the test expects the user agent to end with this exact text,
        // so it is appended to the default.
        params.put("userAgentString", " app/1.0");
        page = Page.in(activity.createPlatformView("com.yn.flutter/MyCordovaView", 1, params).getView());
        page.load();
    }

    private void reply(String method, String callbackId, String data) {
        Map<String, Object> args = new HashMap<>();
        args.put("callbackId", callbackId);
        args.put("data", data);
        dart.call(CHANNEL, method, args);
        Device.idle(0);
    }

    @Test
    public void loadEventsAndScriptsForPlainAndJsonParameters() {
        open();
        assertEquals(Collections.singletonMap("url", "https://localhost/index.html"), dart.invocations(CHANNEL, "onPageStarted").get(0));
        assertEquals(1, dart.invocations(CHANNEL, "onPageFinished").size());
        assertTrue(page.getWebView().getSettings().getUserAgentString().endsWith(" app/1.0"));
        // Error code -2 is the web view's host lookup failure, which reaches Dart as the error
        // type "hostLookup".
        page.fail(-2, "no host");
        assertEquals("hostLookup", ((Map<?, ?>) dart.invocations(CHANNEL, "onWebResourceError").get(0)).get("errorType"));

        Map<String, Object> call = new HashMap<>();
        call.put("method", "show");
        // A plain string is quoted with its inner quotes escaped, JSON object and array text is
        // passed as is, and arguments are joined with " , ".
        call.put("params", Arrays.asList("a \"b\"", "{\"k\":1}", "[1,2]"));
        dart.call(CHANNEL, "quickCallJs", call);
        assertEquals("javascript:show(\"a \\\"b\\\"\" , {\"k\":1} , [1,2])", page.lastScript());
        // An empty parameter list gives an empty pair of parentheses.
        call.put("params", Collections.emptyList());
        dart.call(CHANNEL, "quickCallJs", call);
        assertEquals("javascript:show()", page.lastScript());
        // On the first page there is no history, so canGoBack answers false.
        assertEquals(Arrays.asList("success", false), dart.call(CHANNEL, "canGoBack", null).reply);
    }

    @Test
    public void anActionReachesFlutterAndTheReplyThePage() throws Exception {
        open();
        // Arguments are service, action, callback id and the JSON argument text, as a page's
        // Cordova exec would send them.
        page.exec("YNCdv", "getToken", "YNCdv1", "[\"scope\"]");
        Device.idle(0);
        // The action getToken reaches Dart as get_token, with the callback id and the raw argument
        // text packed into one JSON string.
        assertEquals("{\"callbackId\":\"YNCdv1\",\"data\":\"[\\\"scope\\\"]\"}", dart.invocations(CHANNEL, "get_token").get(0));
        reply("sendToken", "YNCdv1", "token-1");
        // The reply becomes a successful callback with status 1, the data wrapped in an array and
        // keepCallback false, so the page callback fires once.
        assertEquals("cordova.callbackFromNative('YNCdv1',true,1,[\"token-1\"],false);", page.lastScript());
        // An action the plugin does not know is answered at once with an "Invalid action" result.
        assertTrue(page.exec("YNCdv", "noSuchAction", "YNCdv2", "[]").contains("Invalid action"));
        // A direct native call from the page also reaches Dart, here as get_user_id.
        page.callNative("getUserInfo");
        Device.idle(0);
        assertEquals(1, dart.invocations(CHANNEL, "get_user_id").size());
    }

    @Test
    public void uploadsReportProgressSuccessAndFailure() throws Exception {
        open();
        // Two uploads run at once so their callbacks can be told apart.
        for (String id : Arrays.asList("up1", "up2")) {
            page.exec("YNCdv", "uploadFile", id, "[]");
        }
        Device.idle(0);
        assertEquals(2, dart.invocations(CHANNEL, "upload_file").size());
        reply("sendUpload", "up1", "{\"uploadCode\":2}");
        // Code 2 is a progress report: the callback is kept open, with keepCallback true.
        assertEquals("cordova.callbackFromNative('up1',true,1,[\"{\\\"uploadCode\\\":2}\"],true);", page.lastScript());
        reply("sendUpload", "up1", "{\"uploadCode\":1}");
        // Code 1 ends the upload successfully, and keepCallback false closes the callback.
        assertEquals("cordova.callbackFromNative('up1',true,1,[\"{\\\"uploadCode\\\":1}\"],false);", page.lastScript());
        reply("sendUpload", "up2", "{\"uploadCode\":0,\"errorMessage\":\"disk full\"}");
        // Code 0 is a failure: success false, status 9 and only the error message as data.
        assertEquals("cordova.callbackFromNative('up2',false,9,[\"disk full\"],false);", page.lastScript());
        // both are done: later reports reach no callback
        reply("sendUpload", "up1", "{\"uploadCode\":2}");
        // The last script is still up2's failure, so nothing was evaluated for the finished up1.
        assertEquals("cordova.callbackFromNative('up2',false,9,[\"disk full\"],false);", page.lastScript());
    }

    @Test
    public void pickedFilesGetThumbnailsAndAppImagesAreServed() throws Exception {
        open();
        page.exec("YNCdv", "openMediaPicker", "pick1", "[]");
        String photo = new File("example/media/photo.jpg").getAbsolutePath();
        // The picker reply lists picked files by path and MIME type.
        reply("sendMediaPickerData", "pick1", "{\"data\":[{\"path\":\"" + photo + "\",\"mimeType\":\"image/jpeg\"}]}");
        // Thumbnails are made in the background, so the test waits until a script carrying
        // thumbBase64 has run.
        Device.idleUntil(() -> page.lastScript() != null && page.lastScript().contains("thumbBase64"));
        assertTrue(page.lastScript().startsWith("cordova.callbackFromNative('pick1',true,1,"));

        File shared = Device.putFile(new File(photo), "DCIM/Camera/photo.jpg");
        // A path after /appimg/ under the shared camera folder is served as a JPEG.
        WebResourceResponse picture = page.client().shouldInterceptRequest(page.getWebView(), request("https://localhost/appimg/" + shared));
        assertEquals("image/jpeg", picture.getMimeType());
        File sound = Device.putFile(new File("example/media/tone.wav"), "Music/tone.wav");
        // A file in shared storage that is not a picture is not served as one.
        assertNotServed(page.client().shouldInterceptRequest(page.getWebView(), request("https://localhost/appimg/" + sound)));
        // a picture outside the media folders, in the app's private files, stays there
        File own = new File(activity.getFilesDir(), "photo.jpg");
        Files.copy(new File(photo).toPath(), own.toPath());
        assertNotServed(page.client().shouldInterceptRequest(page.getWebView(), request("https://localhost/appimg/" + own)));
        // A path that starts in the camera folder but climbs out of it to the private file through
        // ".." is refused as well.
        assertNotServed(page.client().shouldInterceptRequest(page.getWebView(),
                request("https://localhost/appimg/" + shared.getParent() + "/" + shared.getParentFile().toPath().relativize(own.toPath()))));
    }

    private static void assertNotServed(WebResourceResponse response) {
        // Being refused means either no response or one that is not a JPEG.
        assertTrue(response == null || !"image/jpeg".equals(response.getMimeType()));
    }

    private static WebResourceRequest request(String url) {
        // A minimal GET for a subresource with no headers, enough for shouldInterceptRequest to
        // read the URL.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
