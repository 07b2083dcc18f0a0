// Replacement of Cordova's SystemWebView (org.apache.cordova:framework), which the build leaves out
// of the served AAR: the same WebView for Cordova's engine, which also keeps the view it is shown
// in (setContainerView), as the Cordova web view plugin gives it when Flutter attaches the view.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

public class SystemWebView extends WebView implements CordovaWebViewEngine.EngineView {
    SystemWebChromeClient chromeClient;
    private SystemWebViewClient viewClient;
    private SystemWebViewEngine parentEngine;
    private CordovaInterface cordova;
    private View containerView;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the engine; the clients set before stay. */
    void init(SystemWebViewEngine parentEngine, CordovaInterface cordova) {
        this.parentEngine = parentEngine;
        this.cordova = cordova;
        if (viewClient == null) {
            setWebViewClient(new SystemWebViewClient(parentEngine));
        }
        if (chromeClient == null) {
            setWebChromeClient(new SystemWebChromeClient(parentEngine));
        }
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentEngine != null ? parentEngine.getCordovaWebView() : null;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewClient = (SystemWebViewClient) client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = (SystemWebChromeClient) client;
        super.setWebChromeClient(client);
    }

    /** Keys go to Cordova first (the back button, for one). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Boolean handled = parentEngine == null || parentEngine.client == null ? null : parentEngine.client.onDispatchKeyEvent(event);
        return handled != null ? handled : super.dispatchKeyEvent(event);
    }

    /** The view this web view is shown in. */
    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }
}
