/*
 * Builds a "javascript:name(args)" call and runs it in the WebView. Each argument that parses as a
 * JSON array or object is inserted as is, any other is quoted by JSONObject.quote, and they are
 * joined with " , ". From KitKat on, the script goes through evaluateJavascript; before that it
 * goes through loadUrl.
 */
package com.mirotix.fluttercordovaplugin.webview;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private WebView webView;

    /**
     * Bound to one WebView; onMethodCall makes a new JsBridge for every quickCallJs call.
     */
    public JsBridge(WebView systemWebView) {
        this.webView = systemWebView;
    }

    /**
     * Android 4.4 及以上通过 evaluateJavascript 执行
     */
    private void runJavascript(String js, final ValueCallback<String> callback) {

        // Wraps the caller's callback so a null one is allowed, in which case the script's result
        // is dropped.
        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    // 不带回调调用JS函数
    public void callJsFunction(String funName, String... params) {
        callJsFunction(funName, null, params);
    }

    /**
     * Android 4.4 以下通过 loadUrl 执行
     */
    private void loadJsUrl(String urlString) {
        webView.loadUrl(urlString);
    }

    public void callJsFunction(String funName, ValueCallback<String> callback, String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:" + funName);
        // No arguments, whether null or empty, give "name()"; callJsFunction("show", "hi",
        // "{\"a\":1}") gives javascript:show("hi" , {"a":1}).
        if (params == null || params.length == 0) {
            sb.append("()");
        } else {
            sb.append("(");
            sb.append(formatArguments(params));
            sb.append(")");
        }

        dispatchScript(sb.toString(), callback);
    }

    /**
     * 按系统版本选择执行JS的方式
     */
    private void dispatchScript(String script, ValueCallback<String> callback) {
        Log.i("Info", "js:" + script);
        // 4.4 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            runJavascript(script, callback);
        } else {
            loadJsUrl(script);
        }
    }

    private String formatArguments(String... params) {
        StringBuilder sb = new StringBuilder();
// 拿到参数的集合
        for (int i = 0; i < params.length; i++) {
            String param = params[i];

            // A null param becomes the text "null" through String.valueOf and is then quoted,
            // giving "\"null\"".
            if (!isJson(param)) {
// 是非 json字符串 , 需要转义并用引号包裹
                sb.append(JSONObject.quote(String.valueOf(param)));
            } else {
                sb.append(param);
            }

            if (i != params.length - 1) {
// 判断当前参数是否是最后一个参数
                sb.append(" , ");
            }
        }

        return sb.toString();
    }

    /**
     * 判断字符串是否为 JSON 数组或 JSON 对象
     */
    private boolean isJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return false;

        try {
            // Only a leading "[" is tried as an array and everything else as an object, so "123"
            // or "abc" fail to parse, return false and get quoted.
            if (jsonStr.startsWith("[")) {
// 当前json是jsonArray
                new JSONArray(jsonStr);
            } else {
// 当前json是jsonObject
                new JSONObject(jsonStr);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
