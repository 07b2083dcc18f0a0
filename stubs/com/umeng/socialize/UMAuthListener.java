// Plain stand-in for UMeng's share and login SDK (a sign-in and share service): a platform counts as installed when its app is on the device; login and share hand over to that app and finish from its answer.
// The outcome of an authorisation.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
