/*
 * Hosts a Cordova web view inside a Flutter platform view and joins the two through a
 * MethodChannel named after the view id. The constructor reads config.xml, builds the Cordova
 * interface and a SystemWebView-backed engine, then loads the initial URL. parseConfig has to run
 * before initCordova, because the web view and Cordova's init both read the preferences and plugin
 * entries it fills. Page start, page finish, load errors and the page's calls on the injected
 * native object go out to Dart through the channel. Calls from Dart arrive in onMethodCall and
 * either act on the WebView or answer Cordova plugin callbacks found in CallbackRegistry by their
 * callbackId. release tears the web view down and clears the thread field, which a running
 * media-picker worker checks between items.
 */
package com.mirotix.fluttercordovaplugin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.mirotix.fluttercordovaplugin.bean.LocalMediaBean;
import com.mirotix.fluttercordovaplugin.bean.SendMediaPickerBean;
import com.mirotix.fluttercordovaplugin.bean.SendUploadFileBean;
import com.mirotix.fluttercordovaplugin.common.CallbackRegistry;
import com.mirotix.fluttercordovaplugin.util.BitmapUtils;
import com.mirotix.fluttercordovaplugin.util.MediaTypes;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;

public class CordovaPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    protected CordovaWebView cordovaWebView;
    private final MethodChannel channel;
    private String userAgent;
    protected CordovaInterfaceImpl cordovaInterface;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    private Activity activity;
    /**
     * Worker started by handleMediaPicker; volatile so the worker sees release setting it to null,
     * which makes it stop before its next media item.
     */
    private volatile Thread thread;


    private Activity getActivity() {
        return activity;
    }

    /**
     * The plain WebView under the Cordova wrapper, used directly for JavaScript calls, back
     * navigation and the container view; it is null until createWebView runs, and the onMethodCall
     * cases that use it check for that.
     */
    private SystemWebView systemWebView;

    CordovaPlatformView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        // The id suffix gives every platform view instance its own channel, so events and calls
        // from several views on screen stay apart.
        channel = new MethodChannel(messenger, "com.yn.flutter/MyCordovaView_" + id);
        channel.setMethodCallHandler(this);
        // Only an Activity context is stored; parsing config.xml, building the web view and the
        // JavaScript bridge all work through this activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        String loadUrl = "http://";
        userAgent = "";
        if (params.containsKey("initialUrl")) {
            loadUrl = (String) params.get("initialUrl");
        }
        if (params.containsKey("userAgentString")) {
            userAgent = (String) params.get("userAgentString");
        }
        // Must come before initCordova: createWebView, configureView and Cordova's init all read
        // the preferences and plugin entries set here.
        parseConfig();
        initCordova();
        this.loadUrl(loadUrl);
    }

    /**
     * Order matters: configureView reads both cordovaWebView and preferences, and init receives
     * the plugin entries before onCordovaInit hands the resulting plugin manager to the interface.
     * The isInitialized test skips init for a view that an overriding createWebView returns
     * already initialised.
     */
    private void initCordova() {
        cordovaInterface = this.createCordovaInterface();
        cordovaWebView = this.createWebView();
        // 配置各种需要初始化好的配置
        configureView();
        if (!cordovaWebView.isInitialized()) {
            cordovaWebView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
        preferences.getString("DefaultVolumeStream", "");
    }

    /**
     * Builds the SystemWebView, wraps it in CustomWebViewEngine with a client that reports to
     * Dart, and returns Cordova's web view over that engine. The suffix is appended with no
     * separator: a default of "UA" with userAgentString " Shell/2" gives "UA Shell/2", so the
     * given text should carry its own leading space.
     */
    protected CordovaWebView createWebView() {
        // 这里可以进行自己的优化操作
        systemWebView = new SystemWebView(activity);
        if (!TextUtils.isEmpty(userAgent)) {
            String userAgentString = systemWebView.getSettings().getUserAgentString();
            systemWebView.getSettings().setUserAgentString(userAgentString + userAgent);
        }
        // pages are open to a desktop's debugger in debuggable builds only
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The engine needs the preferences now: Cordova's web view client reads them as it is made.
        CustomWebViewEngine engine = new CustomWebViewEngine(systemWebView, preferences);
        // Page scripts reach NativeBridge as window.native, e.g. native.closeWindow(), which ends
        // in an exit_web_page call to Dart.
        systemWebView.addJavascriptInterface(new NativeBridge(), "native");
        // Each override first lets Cordova's client do its own work through super, then forwards
        // the event to Dart.
        SystemWebViewClient webViewClient = new SystemWebViewClient(engine){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sendPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                sendPageStarted(view, url);
            }

            // Older error callback, given only the code, description and failing URL; the
            // request-based one below serves API 23 and up, and both report through
            // sendWebResourceError.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                sendWebResourceError(errorCode, description, failingUrl);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if(url.contains("appimg/")) {
                    int startIndex = url.indexOf("appimg/");
                    String fileName = url.substring(startIndex + 7);
                    try {
                        File imageFile = new File(fileName);
                        // The file is served only when it is a regular file, lies under a media
                        // folder and its header decodes as a bitmap; otherwise, or on an
                        // IOException while resolving or opening it, the request falls through to
                        // Cordova's handling below.
                        if(imageFile.isFile() && isInMediaFolders(imageFile) && isImageFile(imageFile)){
                            FileInputStream fileInputStream = new FileInputStream(imageFile);
                            // The WebView reads the response body from this stream; every served
                            // picture is labelled image/jpeg.
                            return new WebResourceResponse("image/jpeg","UTF-8",fileInputStream);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Request-based error callback, available from API 23, which carries the URL of the
            // failing request itself.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                sendWebResourceError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        };
        systemWebView.setWebViewClient(webViewClient);
        return new CordovaWebViewImpl(engine);
    }

    private boolean isImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header: inJustDecodeBounds fills outWidth and outHeight without
        // allocating pixels, and a file that cannot be decoded leaves them at -1, so the positive
        // test rejects it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * A page is shown pictures from where the app's media live only: the shared storage, which the
     * picker reads, and the app's external files, where its cameras save.
     */
    private boolean isInMediaFolders(File file) throws IOException {
        // The canonical path resolves "..", "." and symbolic links first, so
        // "/storage/emulated/0/../../data/x" is compared as "/data/x" and fails.
        String path = file.getCanonicalPath();
        for (File folder : new File[]{Environment.getExternalStorageDirectory(), activity.getExternalFilesDir(null)}) {
            // The separator after the folder keeps a sibling such as "/storage/emulated/0x" from
            // matching "/storage/emulated/0"; getExternalFilesDir can return null, and a null
            // folder is skipped.
            if (folder != null && path.startsWith(folder.getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        Log.d("dispose", "dispose is dispose");
        release();
    }

    /**
     * Frees the web view, detaches the channel handler and clears thread. Nulling cordovaWebView
     * makes a second call skip the web view steps and makes a later loadUrl build a fresh view
     * through initCordova; clearing thread makes a running media-picker worker return before its
     * next item without sending a result.
     */
    public void release() {
        if (cordovaWebView != null) {
            cordovaWebView.clearCache();
            cordovaWebView.clearHistory();
            cordovaWebView.handleDestroy();
            cordovaWebView = null;
            Log.d("dispose", "onDestroy is onDestroy");
        }
        if (channel != null){
            channel.setMethodCallHandler(null);
        }
        thread = null;
    }

    @Override
    public View getView() {
        // Returns the view of Cordova's wrapper, which is the SystemWebView built in
        // createWebView.
        return cordovaWebView.getView();
    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onInputConnectionUnlocked() {

    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        // Hands the Flutter view to the SystemWebView as its container, the same step
        // setContainerView takes below.
        systemWebView.setContainerView(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every handled case replies success(null) after the switch, whether or not the web view
        // or callback was found. Only canGoBack answers with a value and returns early, and only
        // while systemWebView exists; otherwise it also gets null. An unknown method gets
        // notImplemented.
        switch (call.method) {
            case "quickCallJs":
                if (systemWebView != null) {
                    // Arguments arrive as {"method": name, "params": [strings]}; e.g. method
                    // "setTitle" with params ["Home"] runs javascript:setTitle("Home") in the
                    // page. The list is copied into an array for JsBridge's varargs.
                    Map<String,Object> map = (Map<String, Object>) call.arguments;
                    String methodName = (String) map.get("method");
                    List<String> params =  (List<String>) map.get("params");
                    String[] arg = new String[params.size()];
                    for (int i = 0; i < params.size(); i++) {
                        arg[i] = params.get(i);
                    }
                    JsBridge jsBridge = new JsBridge(systemWebView);
                    jsBridge.callJsFunction(methodName, arg);
                }
                break;
            case "canGoBack":
                if (systemWebView != null) {
                    result.success(systemWebView.canGoBack());
                    return;
                }
                break;
            case "goBack":
                if (systemWebView != null) {
                    systemWebView.goBack();
                }
                break;
            case "sendUpload":
                this.handleUpload(call);
                break;
            case "sendSystemCameraPhoto":
            // The four camera and picker results share one path, which adds a base64 thumbnail to
            // each media item before answering the page.
            case "sendSystemCameraVideo":
            case "sendCameraShootData":
            case "sendMediaPickerData":
                handleMediaPicker(call);
                break;
            case "sendLocation":
            // These pass their data string through to the page unchanged.
            case "sendToken":
            case "sendRecordAudio":
            case "sendOrgId":
                handleSimpleResult(call);
                break;

            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }


    /**
     * Answers the page's Cordova callback with the raw data string as an OK result, leaving
     * keepCallback at PluginResult's default; an unknown callbackId sends nothing.
     */
    private void handleSimpleResult(@NonNull MethodCall call) {
        final String callId = call.argument("callbackId");
        CallbackContext callback = CallbackRegistry.getInstance().getCallback(callId);
        if (callback != null) {
            String data = call.argument("data");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
            callback.sendPluginResult(pluginResult);
        }
    }

    /**
     * Parses the data argument into SendUploadFileBean and answers the callback taken from the
     * registry; nothing is sent for an unknown callbackId.
     */
    private void handleUpload(@NonNull MethodCall call) {
        final String callId = call.argument("callbackId");
        CallbackContext callback = CallbackRegistry.getInstance().takeCallback(callId, false);
        if (callback != null) {
            String data = call.argument("data").toString();
            Gson gson = new Gson();
            SendUploadFileBean sendFileBean = gson.fromJson(data, SendUploadFileBean.class);
            PluginResult pluginResult;
            // uploadCode picks the reply: 0 sends an ERROR with errorMessage and unregisters the
            // callback; 2 sends the whole JSON as OK with keepCallback on, so later reports reach
            // the same callback; any other code sends it as a final OK and unregisters.
            if (sendFileBean.uploadCode == 0) {
                pluginResult = new PluginResult(PluginResult.Status.ERROR, sendFileBean.errorMessage);
                pluginResult.setKeepCallback(false);
                CallbackRegistry.getInstance().unregister(callback);
            } else if (sendFileBean.uploadCode == 2) {
                pluginResult = new PluginResult(PluginResult.Status.OK, data);
                pluginResult.setKeepCallback(true);
            } else {
                pluginResult = new PluginResult(PluginResult.Status.OK, data);
                pluginResult.setKeepCallback(false);
                CallbackRegistry.getInstance().unregister(callback);
            }
            callback.sendPluginResult(pluginResult);
        }
    }

    /**
     * Image decoding and video thumbnails read files, so the work runs on a new thread, kept in
     * thread so release can stop it. For each item a video gets a MICRO_KIND frame thumbnail and
     * an image is fully decoded; the bitmap is then base64-encoded through BitmapUtils, with 10 as
     * its second argument, and stored on the item.
     */
    private void handleMediaPicker(@NonNull MethodCall call) {
        final String callId = call.argument("callbackId");
        final CallbackContext callback = CallbackRegistry.getInstance().getCallback(callId);
        if (callback != null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = call.argument("data");
                    Gson gson = new Gson();
                    SendMediaPickerBean pickerBean = gson.fromJson(data, SendMediaPickerBean.class);
                    // data is rewritten after every item, so the final result holds all
                    // thumbnails; an empty list leaves the original data string to be sent
                    // unchanged.
                    for (LocalMediaBean mediaBean : pickerBean.getData()) {
                        // release nulls thread, so checking it before each item lets a disposed
                        // view stop without sending anything.
                        if (thread == null) {
                            return;
                        }
                        FileInputStream fileInputStream = null;
                        Bitmap bitmap = null;
                        // A mime type that is neither video nor image reaches encodeToBase64 with
                        // bitmap still null.
                        if (MediaTypes.isVideo(mediaBean.mimeType)) {
                            bitmap = ThumbnailUtils
                                    .createVideoThumbnail(mediaBean.path, MediaStore.Video.Thumbnails.MICRO_KIND);
                        }
                        if (MediaTypes.isImage(mediaBean.mimeType)) {
                            String fileName = mediaBean.path;
                            try {
                                fileInputStream = new FileInputStream(fileName);
                                bitmap = BitmapFactory.decodeStream(fileInputStream);
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        String thumbBase64 = BitmapUtils.encodeToBase64(bitmap, 10);
                        Log.i("bitmapToBase64test", thumbBase64);
                        mediaBean.setThumbBase64(thumbBase64);
                        data = gson.toJson(pickerBean);
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
                    // keepCallback true leaves the page's callback open for further results after
                    // this one.
                    pluginResult.setKeepCallback(true);
                    callback.sendPluginResult(pluginResult);
                }
            });
            thread.start();
        }
    }

    /**
     * Subclasses can override this hook; the default passes the activity and this view's channel
     * to CordovaInterfaceBridge.
     */
    protected CordovaInterfaceBridge createCordovaInterface() {
        return new CordovaInterfaceBridge(this.getActivity(), channel);
    }

    /**
     * 对view进行初始化操作 WebViewEngine
     */
    protected void configureView() {
        // BackgroundColor is applied only when config.xml sets it; a value that fails to parse
        // throws NumberFormatException and leaves the view's current background in place.
        if (preferences.contains("BackgroundColor")) {
            try {
                int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
                cordovaWebView.getView().setBackgroundColor(backgroundColor);
            }
            // Ignore if value in prefs is invalid
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Gives the web view focus from the start, entering touch mode if needed.
        cordovaWebView.getView().requestFocusFromTouch();
    }

    public void setContainerView(View view) {
        // Does nothing until createWebView has made the web view.
        if (systemWebView != null){
            systemWebView.setContainerView(view);
        }
    }

    /**
     * Load the url into the webview.
     */
    public void loadUrl(String url) {
        // Rebuilds the web view when release has nulled it, then loads through Cordova with
        // recreatePlugins set to true.
        if (cordovaWebView == null) {
            initCordova();
        }
        this.cordovaWebView.loadUrlIntoView(url, true);
    }

    /**
     * Reads preferences, launch url and plugin entries from the Cordova config.xml.
     */
    protected void parseConfig() {
        // Parses the app's config.xml through the activity, and also keeps the parser in
        // CordovaConfig's static parser field.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this.getActivity());
        preferences = parser.getPreferences();
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        CordovaConfig.parser = parser;
    }

    /**
     * 加载H5失败
     */
    private void sendWebResourceError(int errorCode, String description, String failingUrl) {
        // Sends onWebResourceError with the raw code, its description, a name from describeError
        // and the failing URL; e.g. ERROR_HOST_LOOKUP arrives with errorType "hostLookup".
        Map<String, Object> map = new HashMap<>();
        map.put("errorCode", errorCode);
        map.put("description", description);
        map.put("errorType", describeError(errorCode));
        map.put("failingUrl", failingUrl);
        channel.invokeMethod("onWebResourceError", map);
    }

    /**
     * Maps WebViewClient's ERROR_ constants to short camelCase names; any other code, such as 42,
     * gets a sentence that names it instead: "Could not find a string for errorCode: 42".
     */
    private String describeError(int error) {
        switch (error) {
            /** Unsafe browsing content detected */
            case WebViewClient.ERROR_UNSAFE_RESOURCE: {
                return "unsafeResource";
            }
            /** Too many requests during this load */
            case WebViewClient.ERROR_TOO_MANY_REQUESTS: {
                return "tooManyRequests";
            }
            /** File not found */
            case WebViewClient.ERROR_FILE_NOT_FOUND: {
                return "fileNotFound";
            }
            /** File error */
            case WebViewClient.ERROR_FILE: {
                return "file";
            }
            /** Malformed URL */
            case WebViewClient.ERROR_BAD_URL: {
                return "badUrl";
            }
            /** Failed to perform SSL handshake */
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: {
                return "failedSslHandshake";
            }
            /** Unsupported URI scheme */
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME: {
                return "unsupportedScheme";
            }
            /** Too many redirects */
            case WebViewClient.ERROR_REDIRECT_LOOP: {
                return "redirectLoop";
            }
            case WebViewClient.ERROR_TIMEOUT: {
                return "timeout";
            }
            case WebViewClient.ERROR_IO: {
                return "io";
            }
            /** Failed to connect to the server */
            case WebViewClient.ERROR_CONNECT: {
                return "connect";
            }
            /** User authentication failed on proxy */
            case WebViewClient.ERROR_PROXY_AUTHENTICATION: {
                return "proxyAuthentication";
            }
            /** User authentication failed on server */
            case WebViewClient.ERROR_AUTHENTICATION: {
                return "authentication";
            }
            /** Unsupported authentication scheme (not basic or digest) */
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME: {
                return "unsupportedAuthScheme";
            }
            /** Server or proxy hostname lookup failed */
            case WebViewClient.ERROR_HOST_LOOKUP: {
                return "hostLookup";
            }
            /** Generic error */
            case WebViewClient.ERROR_UNKNOWN: {
                return "unknown";
            }
        }
        return String.format(Locale.getDefault(), "Could not find a string for errorCode: %d", error);
    }

    /**
     * Only the URL is sent to Dart, as the "url" entry of the map.
     */
    private void sendPageStarted(WebView view, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        channel.invokeMethod("onPageStarted", map);
    }

    private void sendPageFinished(WebView view, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        channel.invokeMethod("onPageFinished", map);
    }

    /**
     * Methods the page calls on window.native. JavascriptInterface methods run on a WebView
     * background thread, so each one posts to the UI thread, where MethodChannel calls must be
     * made, and sends Dart an empty string argument.
     */
    class NativeBridge {
        @JavascriptInterface
        public void closeWindow() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("exit_web_page", "");
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("get_user_id", "");
                }
            });
        }

    }
}
