/*
 * Callbacks for a saved photo with its request code, a saved video, and raw frame data.
 */
package com.mirotix.flutter_plugin_camerashoot.camera.callback;

/**
 * 保存完成的监听
 */

public interface SaveResultListener {

    void onImageSaved(int requestCode, String path);

    void onVideoSaved(String path);

    void onFrameData(byte[] data, String cameraId, int width, int height);
}
