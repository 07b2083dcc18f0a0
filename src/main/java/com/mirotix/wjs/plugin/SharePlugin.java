/*
 * Bridges a Flutter method channel to UMShareAPI and ShareManager for WeChat login, WeChat and QQ
 * install checks, revoking WeChat authorization on logout, and image sharing. It can be set up
 * through the Registrar path or through the embedding's engine and activity callbacks. Both create
 * the same named channel and record the Activity that the SDK calls use. Activity results are
 * forwarded to UMShareAPI, so flows started from that Activity can finish.
 */
package com.mirotix.wjs.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirotix.wjs.share.ShareManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class SharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    private MethodChannel channel;
    /**
     * Used by every SDK call in onMethodCall. It is null between onDetachedFromActivity and the
     * next attach.
     */
    private Activity activity;
    /**
     * Kept so the same binding the listener was added to can later remove it.
     */
    private ActivityPluginBinding activityBinding;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // In this path the Activity is read once and no detach ever clears it.
        final SharePlugin plugin = new SharePlugin();
        plugin.channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/flutterplugintxali");
        plugin.channel.setMethodCallHandler(plugin);
        plugin.activity = registrar.activity();
        registrar.addActivityResultListener(plugin);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Must match the channel name used in registerWith and on the Dart side.
        channel = new  MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/flutterplugintxali");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
       switch (call.method) {
            //获取系统版本
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
           // 微信登录
           case "loginWeChat":
               // Replies null at once. The result is not passed on, so any login outcome has to
               // reach Dart through the channel handed to ShareManager.
               ShareManager.getInstance().loginWithWechat(activity, channel);
               result.success(null);
               break;
            // 判断是否安装微信
            case "isInstallWX":
                // The reply is a plain boolean, e.g. true when WeChat is installed.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            // 判断是否安装qq
            case "isInstallQQ":
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            //退出时取消授权
            case "loginOut":
                // Authorization is revoked only when WeChat is installed, and Dart always receives
                // null either way.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ShareManager.getInstance().revokeAuth(activity, SHARE_MEDIA.WEIXIN);
                }
                result.success(null);
                break;
            //分享
            case "share":
                Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                // Dart must send shareMedia as an integer. A missing key makes this unboxing
                // throw.
                int shareMedia = (int) arguments.get("shareMedia");
                String bitmapString = (String) arguments.get("bitmapString");
                // Result is handed on, so share is the one that replies to Dart.
                ShareManager.getInstance().share(activity, shareMedia, bitmapString, result);
                break;
            default:
                // Any method name not matched above gets notImplemented, so the Dart call fails
                // rather than hangs.
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets UMShareAPI finish login or share flows, and reports the result as not consumed.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        activity = binding.getActivity();
        // Registered on each attach. The matching removal happens in onDetachedFromActivity.
        activityBinding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Removes the listener and clears the Activity. Reattach then registers again with the new
        // binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The listener must be removed before the binding is nulled, since removal needs that
        // binding.
        activityBinding.removeActivityResultListener(this);
        activityBinding = null;
        activity = null;
    }
}
