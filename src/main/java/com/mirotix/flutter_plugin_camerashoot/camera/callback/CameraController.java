/*
 * Interface for reading a camera's characteristics, setting its crop region and reopening it; two
 * of these can throw CameraAccessException.
 */
package com.mirotix.flutter_plugin_camerashoot.camera.callback;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;

public interface CameraController {

    CameraCharacteristics getCharacteristics() throws CameraAccessException;

    void setCropRegion(Rect cropRegion);

    void reopenCamera() throws CameraAccessException;
}
