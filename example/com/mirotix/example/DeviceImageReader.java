/*
 * Shadows the image reader so that frames written by DeviceCamera reach app code. A reader
 * registers its surface in a static weak map when the surface is first fetched. DeviceCamera
 * checks targets with reads and hands each frame to write. write queues an in-memory JPEG image,
 * up to the reader's max, and posts onImageAvailable on the listener's executor. acquireNextImage
 * and acquireLatestImage drain that same queue under its lock, and close unregisters the reader
 * and discards anything still queued.
 */
package com.mirotix.example;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * The device's image reader: what the camera (DeviceCamera) writes to its surface queues up as a
 * JPEG image (all its bytes in plane 0), and its listener hears of it, as on a device.
 */
@Implements(ImageReader.class)
public class DeviceImageReader extends ShadowImageReader {
    /**
     * Weak keys let a surface that nothing references any more drop out even without close; the
     * map is synchronized because frames arrive on whatever handler the camera session was given.
     */
    private static final Map<Surface, DeviceImageReader> READERS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Robolectric injects the real reader here, so write can read its size, its max image count
     * and its private listener fields.
     */
    @RealObject
    private ImageReader reader;
    /**
     * Frames not yet acquired, oldest first; every access locks this deque, since writes and
     * acquires may come from different threads.
     */
    private final Deque<Image> images = new ArrayDeque<>();

    @Implementation
    @Override
    protected Surface nativeGetSurface() {
        // Registration happens only here, so a reader whose surface was never asked for is not
        // known to reads, and the camera writes nothing to it.
        Surface surface = super.nativeGetSurface();
        READERS.put(surface, this);
        return surface;
    }

    /** Whether the surface is an open reader's. */
    static boolean reads(Surface surface) {
        return READERS.containsKey(surface);
    }

    /** The camera writes a JPEG to a surface; a full reader drops it, as a device does. */
    static void write(Surface surface, byte[] jpeg) {
        DeviceImageReader shadow = READERS.get(surface);
        if (shadow == null) {
            return;
        }
        ImageReader reader = shadow.reader;
        synchronized (shadow.images) {
            // With maxImages 2 and two frames still unacquired, a third frame is dropped and the
            // listener is not called, so the app only hears of images it can acquire.
            if (shadow.images.size() >= reader.getMaxImages()) {
                return;
            }
            shadow.images.add(new JpegImage(reader.getWidth(), reader.getHeight(), jpeg));
        }
        // The listener and its executor are read afresh on each frame, so one set or cleared later
        // takes effect at once; if either is null, the image stays queued with no notice.
        ImageReader.OnImageAvailableListener listener = ReflectionHelpers.getField(reader, "mListener");
        Executor executor = ReflectionHelpers.getField(reader, "mListenerExecutor");
        if (listener != null && executor != null) {
            executor.execute(() -> listener.onImageAvailable(reader));
        }
    }

    @Implementation
    protected Image acquireNextImage() {
        synchronized (images) {
            // An empty queue gives null, so a caller polling ahead of the camera gets nothing
            // rather than blocking.
            return images.poll();
        }
    }

    @Implementation
    protected Image acquireLatestImage() {
        synchronized (images) {
            // Only the newest survives: with frames A, B and C queued this returns C and discards
            // A and B.
            Image latest = images.pollLast();
            images.clear();
            return latest;
        }
    }

    @Implementation
    @Override
    protected void close() {
        // Removing the value drops this reader's map entry, so reads turns false for its surface
        // and later frames to it are ignored.
        READERS.values().remove(this);
        synchronized (images) {
            images.clear();
        }
        super.close();
    }

    private static final class JpegImage extends Image {
        private final int width;
        private final int height;
        /**
         * Stamped on the elapsed-realtime clock when the frame is written, not when it is
         * acquired.
         */
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final ByteBuffer bytes;

        JpegImage(int width, int height, byte[] jpeg) {
            this.width = width;
            this.height = height;
            // wrap shares the array instead of copying it, so images of one frame on several
            // readers see the same bytes.
            this.bytes = ByteBuffer.wrap(jpeg);
            // The base Image's validity flag; setting it lets getPlanes pass its check until close
            // clears it.
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            // JPEG data is compressed, not rows of pixels, so the strides are 0. The same
            // ByteBuffer is returned on every call, so reading it moves the position for later
            // readers too.
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return bytes;
                }
            }};
        }

        @Override
        public void close() {
            // After this, getPlanes throws IllegalStateException.
            mIsImageValid = false;
        }
    }
}
