/*
 * Confirm handler for a preview session: it describes the shot file as a LocalMedia, turns it into
 * JSON with Gson and sends it to Flutter as the "complete" call on the view's channel.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import com.google.gson.Gson;
import com.mirotix.flutter_plugin_camerashoot.bean.LocalMedia;
import com.mirotix.flutter_plugin_camerashoot.preview.dialog.ShootSession;

import java.io.File;

class ResultCallback implements ShootSession.ConfirmListener {
    final ShootTask shootTask;

    ResultCallback(ShootTask shootTask) {
        this.shootTask = shootTask;
    }

    @Override
    public void onConfirm(boolean isVideo, int duration) {
        //完成操作,将文件路径返回到调用处
        LocalMedia localMedia = new LocalMedia();
        localMedia.mimeType = isVideo ? "video/mp4" : "image/jpeg";
        localMedia.duration = duration;
        localMedia.path = shootTask.path;
        // File.length() returns 0 when the file does not exist.
        localMedia.size = new File(shootTask.path).length();
        // The id is the current time in milliseconds cast to int, which keeps only its low 32
        // bits.
        localMedia.id = (int) System.currentTimeMillis();
        localMedia.title = shootTask.cameraView.getFileName(shootTask.path);

        Gson gson = new Gson();
        String data = gson.toJson(localMedia);

        shootTask.cameraView.methodChannel.invokeMethod("complete", data);
    }
}
