// Plain stand-in for UMeng's share and login SDK (a sign-in and share service): a platform counts as installed when its app is on the device; login and share hand over to that app and finish from its answer.
// The entry: whether a platform's app is installed, the login (the app answers RESULT_OK with the
// profile as string extras, RESULT_CANCELED, or another code with an "error" extra), forgetting an
// authorisation, and the activity results that finish a login or a share.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    static final int REQUEST_AUTH = 0x5A01;
    static final int REQUEST_SHARE = 0x5A02;
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The request an app is answering: its code, platform and listener. */
    private int pendingRequest;
    private SHARE_MEDIA pendingPlatform;
    private Object pendingListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Forgets this device's authorisation of the platform; nothing to ask its app. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            main.post(() -> listener.onComplete(platform, ACTION_DELETE, Collections.emptyMap()));
        }
    }

    /** Asks the platform's app to log the user in and return the profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            main.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed")));
            return;
        }
        handOver(activity, new Intent("com.umeng.socialize.action.AUTHORIZE").setPackage(platform.getAppPackage()),
                REQUEST_AUTH, platform, listener);
    }

    void handOver(Activity activity, Intent intent, int requestCode, SHARE_MEDIA platform, Object listener) {
        pendingRequest = requestCode;
        pendingPlatform = platform;
        pendingListener = listener;
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequest) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        Object listener = pendingListener;
        pendingListener = null;
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        Throwable error = new IllegalStateException(extras.getString("error", "code " + resultCode));
        if (listener instanceof UMAuthListener) {
            UMAuthListener auth = (UMAuthListener) listener;
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> profile = new HashMap<>();
                for (String key : extras.keySet()) {
                    profile.put(key, extras.getString(key));
                }
                auth.onComplete(platform, ACTION_GET_PROFILE, profile);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                auth.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                auth.onError(platform, ACTION_GET_PROFILE, error);
            }
        } else {
            UMShareListener share = (UMShareListener) listener;
            if (resultCode == Activity.RESULT_OK) {
                share.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                share.onCancel(platform);
            } else {
                share.onError(platform, error);
            }
        }
    }
}
