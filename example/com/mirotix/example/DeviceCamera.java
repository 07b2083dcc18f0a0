package com.mirotix.example;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The device's camera, in its capture sessions (Robolectric's camera2 gives no frames): it sees a
 * picture file of the user's. A capture writes what it sees, as a JPEG, to the image readers that
 * the request targets; a repeating request does so every FRAME_MILLIS until the session closes or
 * another repeating request replaces it. Seeing nothing, it writes nothing.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
public class DeviceCamera extends ShadowCameraCaptureSessionImpl {
    private static final long FRAME_MILLIS = 200;
    private static volatile byte[] sees;
    private Handler repeatingOn;
    private Runnable repeating;

    /** What the camera sees from now on: a picture file (JPEG as it is, another picture made JPEG), or nothing. */
    public static void see(File picture) {
        if (picture == null) {
            sees = null;
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(picture.toPath());
            if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
                sees = bytes;
                return;
            }
            BufferedImage image = ImageIO.read(picture);
            if (image == null) {
                throw new IllegalArgumentException("not a picture: " + picture);
            }
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = rgb.createGraphics();
            graphics.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
            graphics.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(rgb, "jpg", jpeg);
            sees = jpeg.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
            throws CameraAccessException {
        on(handler).post(() -> frame(request));
        return super.capture(request, callback, handler);
    }

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
            throws CameraAccessException {
        stopRepeating();
        if (request.getTargets().stream().anyMatch(DeviceImageReader::reads)) {
            repeatingOn = on(handler);
            repeating = new Runnable() {
                @Override
                public void run() {
                    frame(request);
                    repeatingOn.postDelayed(this, FRAME_MILLIS);
                }
            };
            repeatingOn.postDelayed(repeating, FRAME_MILLIS);
        }
        return super.setRepeatingRequest(request, callback, handler);
    }

    @Implementation
    @Override
    protected void close() {
        stopRepeating();
        super.close();
    }

    private void stopRepeating() {
        if (repeating != null) {
            repeatingOn.removeCallbacks(repeating);
            repeating = null;
        }
    }

    private static Handler on(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    private static void frame(CaptureRequest request) {
        byte[] jpeg = sees;
        if (jpeg != null) {
            for (Surface target : request.getTargets()) {
                DeviceImageReader.write(target, jpeg);
            }
        }
    }
}
