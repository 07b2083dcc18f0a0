// Plain stand-in for UMeng's share and login SDK (a sign-in and share service): a platform counts as installed when its app is on the device; login and share hand over to that app and finish from its answer.
// The outcome of a share.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);

    void onCancel(SHARE_MEDIA platform);
}
