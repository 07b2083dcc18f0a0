/*
 * Cordova system web view engine whose page loads can carry extra HTTP headers: once
 * setExtraHeaders has supplied a map, every loadUrl passes it to the WebView along with the URL.
 */
package com.mirotix.fluttercordovaplugin.webview;

import android.content.Context;

import java.util.Map;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CustomWebViewEngine extends SystemWebViewEngine {

    private Map extraHeaders;

    public CustomWebViewEngine(SystemWebView webView) {
        super(webView);
    }
    public CustomWebViewEngine(Context context, CordovaPreferences preferences) {
        super(context, preferences);
    }

    public CustomWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        super(webView, preferences);
    }

    public Map getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(Map extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        // Null headers, the starting state, fall back to a plain load.
        if(extraHeaders != null){
            webView.loadUrl(url,extraHeaders);
        }else {
            webView.loadUrl(url);
        }
    }
}
