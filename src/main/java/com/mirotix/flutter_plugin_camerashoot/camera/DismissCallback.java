/*
 * Preview-dialog callback for one shoot task: a re-record request releases the shared camera, and
 * dismissing the dialog makes the task's camera view the controller's saved-media listener again.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import com.mirotix.flutter_plugin_camerashoot.preview.dialog.ShootSession;

class DismissCallback implements ShootSession.PreviewCallback {
    final ShootTask shootTask;

    DismissCallback(ShootTask shootTask) {
        this.shootTask = shootTask;
    }

    @Override
    public void onReRecord() {
        //返回重新录制
        Camera2Controller.getInstance().releaseCamera();
    }

    @Override
    public void onDismiss() {
        //隐藏shootSession之后，
        Camera2Controller.getInstance().setPhotoSavedCallback(shootTask.cameraView);
    }
}
