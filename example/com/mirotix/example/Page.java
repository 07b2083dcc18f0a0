package com.mirotix.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;

import java.lang.reflect.Method;

/**
 * The page in a Cordova web view. Robolectric's WebView runs no script, so this does what the page
 * and its cordova.js would: it loads (and sets up Cordova's bridge), follows links, calls plugins
 * through the bridge, calls the app's "native" object, and fails to load.
 */
public final class Page {
    /** Cordova's bridge mode that runs replies as script (as cordova.js asks on Android). */
    private static final int EVAL_BRIDGE = 3;
    private static final java.util.Map<SystemWebView, Page> PAGES = new java.util.WeakHashMap<>();
    private final SystemWebView web;
    private int bridgeSecret = -1;

    private Page(SystemWebView web) {
        this.web = web;
    }

    /** The page of the first Cordova web view under a view. */
    public static Page in(View root) {
        if (root instanceof SystemWebView) {
            return PAGES.computeIfAbsent((SystemWebView) root, Page::new);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Page page = in(((ViewGroup) root).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    public SystemWebView getWebView() {
        return web;
    }

    /**
     * The page shown (the last loaded, or the one gone back to) finishes loading and, when it is
     * not the current one, enters the history; its cordova.js sets up the bridge.
     */
    public void load() {
        String url = web.getUrl();
        android.webkit.WebHistoryItem current = web.copyBackForwardList().getCurrentItem();
        if (current == null || !url.equals(current.getUrl())) {
            shadowOf(web).pushEntryToHistory(url);
        }
        client().onPageStarted(web, url, null);
        client().onPageFinished(web, url);
        JsPromptResult result = new JsPromptResult(ignored -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "", "gap_init:" + EVAL_BRIDGE, result);
        bridgeSecret = Integer.parseInt(result.getStringResult());
    }

    /** The page follows a link: unless the app takes the URL, it loads. */
    public void follow(String url) {
        if (!client().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            load();
        }
    }

    /** The last URL loaded fails. */
    public void fail(int errorCode, String description) {
        client().onReceivedError(web, errorCode, description, shadowOf(web).getLastLoadedUrl());
    }

    /** A plugin call, as cordova.exec sends it through the bridge; returns what the bridge answers at once. */
    public String exec(String service, String action, String callbackId, String arguments) throws Exception {
        return ((ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative"))
                .exec(bridgeSecret, service, action, callbackId, arguments);
    }

    /** A call of the app's "native" object. */
    public void callNative(String method) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("native");
        Method call = bridge.getClass().getMethod(method);
        call.setAccessible(true);
        call.invoke(bridge);
    }

    /** The last script the app ran in the page. */
    public String lastScript() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    public WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }
}
