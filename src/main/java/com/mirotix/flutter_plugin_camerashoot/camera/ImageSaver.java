/*
 * Runnable that copies the encoded bytes of a JPEG Image into a file and then reports the file's
 * absolute path, with the caller's request code, to a SaveResultListener.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import android.media.Image;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.mirotix.flutter_plugin_camerashoot.camera.callback.SaveResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves a JPEG {@link Image} into the specified {@link File}.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ImageSaver implements Runnable {

    /**
     * The JPEG image
     */
    private final Image image;
    /**
     * The file we save the image into.
     */
    private final File file;

    private SaveResultListener callback;
    private int requestCode;

    public ImageSaver(Image image, File file, int requestCode, SaveResultListener callback) {
        this.image = image;
        this.file = file;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // A JPEG Image holds its whole encoded picture in plane 0, so the remaining bytes of that
        // buffer are the complete file contents.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the Image here returns it to its producer whether or not the write
            // succeeded.
            image.close();
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs in finally, so the listener gets the path even when opening or writing the
            // file threw.
            callback.onImageSaved(requestCode, file.getAbsolutePath());
        }
    }

}
