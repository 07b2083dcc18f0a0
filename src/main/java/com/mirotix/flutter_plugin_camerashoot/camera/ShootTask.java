/*
 * Runnable that opens the preview session for one saved file. It wires the dismiss and confirm
 * callbacks before showing the session, and stores the session on the camera view so goBack and
 * release can close it.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import com.mirotix.flutter_plugin_camerashoot.preview.dialog.ShootSession;

class ShootTask implements Runnable {
    final MyCamera2View cameraView;
    final String path;
    final boolean isVideo;

    ShootTask(MyCamera2View cameraView, String path, boolean isVideo) {
        this.cameraView = cameraView;
        this.path = path;
        this.isVideo = isVideo;
    }

    @Override
    public void run() {
        //创建session
        cameraView.shootSession = new ShootSession(cameraView.activity, cameraView, path, isVideo);
        //设置回调
        cameraView.shootSession.setCallback(new DismissCallback(this));
        cameraView.shootSession.setConfirmListener(new ResultCallback(this));
        cameraView.shootSession.show();
    }
}
