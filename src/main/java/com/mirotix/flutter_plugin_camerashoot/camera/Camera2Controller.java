/*
 * Runs one shared camera through camera2 for the shoot view. init picks a camera id, and
 * startPreview waits for the texture and opens the device. The device's open callback makes the
 * JPEG reader and a preview session. A press calls startRecordingVideo, which prepares a
 * MediaRecorder and rebuilds the session with the recorder's surface. stopRecordingVideo goes back
 * to a preview-only session and then keeps the video, deletes it, or takes a still. Callbacks run
 * on a main-looper handler and set device, session and surfaceTexture, which the public methods
 * read, so init must run first.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.mirotix.flutter_plugin_camerashoot.camera.callback.SaveResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one camera behind the shoot view, through android.hardware.camera2: a preview on the texture,
 * photos through an ImageReader and ImageSaver, videos through MediaRecorder. The shutter's press
 * starts a recording; a release within MIN_VIDEO_MILLIS turns it into a photo, a later release saves
 * the video. Saved files are reported to the SaveResultListener.
 */
public class Camera2Controller {
    /**
     * A release sooner than this after the press counts as a tap: a release at 600 ms gives a
     * photo, a release at 1500 ms gives a video.
     */
    private static final long MIN_VIDEO_MILLIS = 1000;
    /**
     * One size is used for the preview buffer, the JPEG reader and the recorder, so every surface
     * in a session matches.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /**
     * The single controller shared by every caller of getInstance; its fields outlive a view,
     * which is why init clears surfaceTexture.
     */
    private static Camera2Controller instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private AutoFitTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private CameraManager manager;
    /**
     * The wanted lens; switchCamera flips it, and init keeps it as it is.
     */
    private int facing = CameraCharacteristics.LENS_FACING_BACK;
    private String cameraId;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader imageReader;
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * Uptime at the press, set even without an open device so a quick release still counts as a
     * tap.
     */
    private long recordingSince;
    /**
     * True from press to release, so a release without a press is ignored; releaseCamera clears
     * it.
     */
    private boolean recording;
    private SaveResultListener listener;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized Camera2Controller getInstance() {
        if (instance == null) {
            instance = new Camera2Controller();
        }
        return instance;
    }

    public void init(Context context, AutoFitTextureView textureView) throws CameraAccessException {
        this.context = context.getApplicationContext();
        this.textureView = textureView;
        // Forgets a texture from an earlier view; startPreview sets it again.
        surfaceTexture = null;
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = cameraFacing(facing);
    }

    /** The first camera facing that way, else the first camera; null without a camera. */
    private String cameraFacing(int wanted) throws CameraAccessException {
        // Example: with ids "0" and "1" where "1" faces front, asking for front gives "1"; a
        // device with only "0" gives "0" whichever lens is wanted.
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null && lensFacing == wanted) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    public void setPhotoSavedCallback(SaveResultListener listener) {
        this.listener = listener;
    }

    /** Opens the camera onto the texture as soon as the texture is there. */
    public void startPreview() {
        if (textureView == null) {
            return;
        }
        // A texture that already exists fires no further available callback, so the camera opens
        // at once.
        if (textureView.isAvailable()) {
            surfaceTexture = textureView.getSurfaceTexture();
            openCamera();
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surfaceTexture = texture;
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The camera closes before true is returned, which lets the view release the
                // texture.
                surfaceTexture = null;
                releaseCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Does nothing without a camera or with one already open, so repeated calls open it only
        // once.
        if (cameraId == null || device != null) {
            return;
        }
        try {
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    // At most two images can be held at once, so a save still running does not
                    // block the next capture.
                    imageReader = ImageReader.newInstance(WIDTH, HEIGHT, ImageFormat.JPEG, 2);
                    // Each still is written on its own thread to a time-stamped file; listener is
                    // read when the image arrives, so setPhotoSavedCallback may come later.
                    imageReader.setOnImageAvailableListener(reader -> new Thread(new ImageSaver(reader.acquireNextImage(),
                            new File(folder(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg"),
                            0, listener)).start(), handler);
                    startSession(null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Clearing device lets a later openCamera open the camera again.
                    camera.close();
                    device = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /** A session showing the preview, and feeding the recorder when one is given. */
    private void startSession(MediaRecorder sessionRecorder) {
        if (device == null || surfaceTexture == null) {
            return;
        }
        surfaceTexture.setDefaultBufferSize(WIDTH, HEIGHT);
        Surface preview = new Surface(surfaceTexture);
        // The reader is in every session so takePicture can target it without a rebuild; camera2
        // accepts only targets among the session's surfaces.
        List<Surface> surfaces = new ArrayList<>(Arrays.asList(preview, imageReader.getSurface()));
        try {
            CaptureRequest.Builder request = device.createCaptureRequest(
                    sessionRecorder == null ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
            request.addTarget(preview);
            if (sessionRecorder != null) {
                surfaces.add(sessionRecorder.getSurface());
                request.addTarget(sessionRecorder.getSurface());
            }
            device.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    session = configured;
                    try {
                        // The repeating request feeds only the preview and, when present, the
                        // recorder; the reader gets frames only from takePicture.
                        configured.setRepeatingRequest(request.build(), null, handler);
                        // Skips start when the recorder was released or replaced while the session
                        // was being configured.
                        if (sessionRecorder != null && sessionRecorder == recorder) {
                            sessionRecorder.start();
                        }
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    // With session null, takePicture does nothing until a later session is
                    // configured.
                    session = null;
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /** Turns to the other lens, reopening the camera if it was open. */
    public void switchCamera() throws CameraAccessException {
        // BACK becomes FRONT and the reverse; with no camera facing that way, cameraFacing falls
        // back to the first id.
        facing = facing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // Read before releaseCamera, which clears device.
        boolean wasOpen = device != null;
        releaseCamera();
        cameraId = cameraFacing(facing);
        if (wasOpen) {
            openCamera();
        }
    }

    public void startRecordingVideo() {
        // Set before the device check so a short press still goes through stopRecordingVideo's tap
        // path.
        recording = true;
        recordingSince = SystemClock.uptimeMillis();
        if (device == null) {
            return;
        }
        videoFile = new File(folder(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // These calls follow MediaRecorder's required order: sources, output format, file and
            // encoding settings, encoders, then prepare. Out of order they throw
            // IllegalStateException, which the catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(videoFile.getPath());
            recorder.setVideoEncodingBitRate(4_000_000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(WIDTH, HEIGHT);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        // Recording begins in onConfigured, once the session includes the recorder's surface.
        startSession(recorder);
    }

    /** Ends the recording: dropped when cancelled, a photo when it was a tap, else the saved video. */
    public void stopRecordingVideo(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // Example: a press at uptime 10000 and a release at 10400 give 400, under 1000, so a tap.
        boolean tap = SystemClock.uptimeMillis() - recordingSince < MIN_VIDEO_MILLIS;
        boolean saved = false;
        if (recorder != null) {
            try {
                recorder.stop();
                saved = true;
            } catch (RuntimeException e) {
                // stopped before any frame came: there is no video
            }
            recorder.release();
            recorder = null;
            // Rebuilds a session without the released recorder's surface.
            startSession(null);
        }
        // Cancel drops the file; a tap drops it and takes a photo; a failed stop drops it with no
        // photo; otherwise the listener gets the video path.
        if (cancel || tap || !saved) {
            if (videoFile != null) {
                videoFile.delete();
            }
            if (tap && !cancel) {
                takePicture();
            }
        } else if (listener != null) {
            listener.onVideoSaved(videoFile.getPath());
        }
        // Cleared so the next press starts a fresh file.
        videoFile = null;
    }

    /** A still capture into the reader, whose image ImageSaver writes. */
    private void takePicture() {
        if (session == null) {
            return;
        }
        try {
            // A single capture aimed only at the reader; its JPEG goes to the reader listener set
            // in openCamera.
            CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(imageReader.getSurface());
            session.capture(request.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private File folder(String type) {
        File folder = context.getExternalFilesDir(type);
        folder.mkdirs();
        return folder;
    }

    /**
     * Frees recorder, session, device and reader in that order, clearing each field so openCamera
     * and startSession see a closed camera; a second call finds nothing left to free.
     */
    public void releaseCamera() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
