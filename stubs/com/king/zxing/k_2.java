// Plain stand-in for ZXingLite's camera scanner (a device), under its shrunk name: while resumed it
// keeps the device's back camera open (camera2) onto a JPEG image reader and, while scanning,
// decodes its frames one at a time with the library's picture decoder (w.a), handing found text
// to the result callback on the main thread. Once the callback takes a result (true), scanning
// waits for d().
package com.king.zxing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the back camera, or the first camera when none faces back, on onResume only after
 * onCreate, and sends its JPEG frames to an image reader whose callbacks run on the main thread.
 * While scanning, a frame that arrives when no decode is running is written to one cache file and
 * decoded on a new thread. The main thread then passes any text found to the callback, and a true
 * answer stops scanning until d(). onPause and onDestroy close the session, camera and reader.
 */
public class k_2 {
    private static final String TAG = "CaptureHelper";
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private final Map<Character, Boolean> settings = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private s callback;
    private boolean created;
    private boolean previewing;
    private boolean scanning;
    private boolean decoding;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private ImageReader reader;

    /** The scanner for the activity's camera, previewing on the surface under the finder. */
    public k_2(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        // The surface, finder and torch views are dropped, so nothing is drawn on the surface in
        // this stub, unlike ZXingLite, which shows the preview there.
        this.activity = activity;
    }

    /** Sets the result callback. */
    public k_2 a(s callback) {
        this.callback = callback;
        return this;
    }

    public void onCreate() {
        created = true;
    }

    public void onResume() {
        previewing = created;
        scanning = previewing;
        if (previewing) {
            openCamera();
        }
    }

    public void onPause() {
        previewing = false;
        scanning = false;
        closeCamera();
    }

    public void onDestroy() {
        onPause();
        created = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Starts decoding the preview again. */
    public void d() {
        scanning = previewing;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = activity.getSystemService(CameraManager.class);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return;
            }
            String back = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    back = id;
                    break;
                }
            }
            manager.openCamera(back, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    if (!previewing || camera != null) {
                        device.close();
                        return;
                    }
                    camera = device;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    closeCamera();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    closeCamera();
                }
            }, main);
        } catch (CameraAccessException | SecurityException e) {
            Log.w(TAG, "no camera", e);
        }
    }

    private void startSession() {
        reader = ImageReader.newInstance(WIDTH, HEIGHT, ImageFormat.JPEG, 2);
        reader.setOnImageAvailableListener(this::onFrame, main);
        ImageReader frames = reader;
        try {
            camera.createCaptureSession(Collections.singletonList(frames.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    if (reader != frames) {
                        configured.close();
                        return;
                    }
                    session = configured;
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(frames.getSurface());
                        configured.setRepeatingRequest(request.build(), null, main);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.w(TAG, "no preview", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                }
            }, main);
        } catch (CameraAccessException e) {
            Log.w(TAG, "no session", e);
        }
    }

    private void closeCamera() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /** A preview frame: decoded off the main thread while scanning, unless one is being decoded. */
    private void onFrame(ImageReader frames) {
        Image image = frames.acquireLatestImage();
        if (image == null) {
            return;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        image.close();
        if (!scanning || decoding) {
            return;
        }
        decoding = true;
        File frame = new File(activity.getCacheDir(), "scan_frame.jpg");
        new Thread(() -> {
            String text = null;
            try (FileOutputStream out = new FileOutputStream(frame)) {
                out.write(jpeg);
                text = com.king.zxing.w.a.a(frame.getPath());
            } catch (IOException e) {
                Log.w(TAG, "frame not kept", e);
            }
            String found = text;
            main.post(() -> {
                decoding = false;
                if (found != null && scanning && callback != null && callback.onResultCallback(found)) {
                    scanning = false;
                }
            });
        }).start();
    }

    // the scanner's switches under their shrunk names, kept as set
    public k_2 b(boolean on) {
        settings.put('b', on);
        return this;
    }

    public k_2 c(boolean on) {
        settings.put('c', on);
        return this;
    }

    public k_2 h(boolean on) {
        settings.put('h', on);
        return this;
    }

    public k_2 i(boolean on) {
        settings.put('i', on);
        return this;
    }

    public k_2 k(boolean on) {
        settings.put('k', on);
        return this;
    }
}
