// Plain stand-in for UMeng's share and login SDK (a sign-in and share service): a platform counts as installed when its app is on the device; login and share hand over to that app and finish from its answer.
// A share to a platform: the picture goes to its app, whose answer finishes it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;

public class ShareAction {
    private final Activity activity;
    private UMImage image;
    private UMShareListener listener;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        UMShareAPI api = UMShareAPI.get(activity);
        listener.onStart(platform);
        if (!api.isInstall(activity, platform)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, new IllegalStateException(platform + " is not installed")));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage())
                .setType("image/png").putExtra("image", png.toByteArray())
                .putExtra("timeline", platform == SHARE_MEDIA.WEIXIN_CIRCLE);
        api.handOver(activity, intent, UMShareAPI.REQUEST_SHARE, platform, listener);
    }
}
