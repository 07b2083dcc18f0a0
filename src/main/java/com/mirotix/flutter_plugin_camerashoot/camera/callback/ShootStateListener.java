/*
 * Callbacks for recording start, recording stop with a cancel flag, and camera readiness.
 */
package com.mirotix.flutter_plugin_camerashoot.camera.callback;

/**
 * 拍摄完成、录制完成状态回调
 */

public interface ShootStateListener {
    //录制开始
    void onRecordingStarted();

    //录制完成
    void onRecordingStopped(boolean cancel);

    void onCameraReady();
}
