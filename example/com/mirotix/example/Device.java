package com.mirotix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.providers.media.MediaStoreProvider;

import org.robolectric.Robolectric;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What a device gives the app under Robolectric: its sensors, its settings and the passing time. */
public final class Device {
    private static final float GRAVITY = 9.81f;
    private static Sensor accelerometer;

    /** A device with an accelerometer, auto-rotate on, a media store, and a back and a front camera. */
    public static void prepare(Context context) {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(accelerometer);
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ShadowMediaPlayer.setMediaInfoProvider(Device::decode);
        DeviceCamera.see(null);
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CameraManager cameras = context.getSystemService(CameraManager.class);
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            ((ShadowCameraCharacteristics) Shadow.extract(camera)).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(cameras).addCamera(String.valueOf(facing), camera);
        }
    }

    /** Installs an app's package on the device. */
    public static void install(Context context, String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Puts a user's file on the device's shared storage, at a path under it. */
    public static java.io.File putFile(java.io.File file, String path) throws java.io.IOException {
        java.io.File target = new java.io.File(Environment.getExternalStorageDirectory(), path);
        target.getParentFile().mkdirs();
        java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /**
     * What the device's player makes of a source: a file's length from its header (a truncated file
     * fails where its data ends); a stream (this host has no network) or a file that is no media
     * fails while preparing.
     */
    private static ShadowMediaPlayer.MediaInfo decode(org.robolectric.shadows.util.DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        MediaHeader header = MediaHeader.read(path);
        if (header == null) {
            return new DeviceMediaPlayer.Unplayable(path != null && DeviceMediaPlayer.stream(path)
                    ? android.media.MediaPlayer.MEDIA_ERROR_IO : android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(header.durationMs, 0);
        if (header.playableMs < header.durationMs) {
            info.scheduleErrorAtOffset(header.playableMs, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_MALFORMED);
        }
        return info;
    }

    /**
     * The accelerometer reading of a device held upright and turned by the given angle, in the
     * degrees that OrientationEventListener reports.
     */
    public static void tilt(Context context, int degrees) {
        double toUp = Math.toRadians(90 - degrees);
        float x = (float) (-Math.cos(toUp) * GRAVITY);
        float y = (float) (Math.sin(toUp) * GRAVITY);
        shadowOf(context.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, 0f})
                        .setTimestamp(System.nanoTime()).build());
        idle(0);
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds of real time. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("gave up waiting");
            }
            idle(10);
        }
    }

    /** Lets the main looper run for the given milliseconds, giving work off it time to run too. */
    public static void idle(long millis) {
        long step = 50;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis)));
            millis -= step;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (millis > 0);
    }
}
