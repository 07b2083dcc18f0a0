// Small replacement of Glide: loads a local picture (or a video's first frame) into an ImageView,
// scaled down off the main thread. A path that is no local file (a URL) loads nothing.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "glide-decoder");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Pictures shrink to a fixed longest side of 512, not to the view's size as in Glide.
     */
    private static final int MAX_SIDE = 512;

    private final String path;
    private boolean centerCrop;

    RequestBuilder(String path) {
        this.path = path;
    }

    /** Crops the picture to fill the view. */
    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public void into(ImageView view) {
        if (centerCrop) {
            // Only the scale type changes; Glide's centerCrop transforms the decoded bitmap
            // itself.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setTag(path);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        DECODER.execute(() -> {
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                MAIN.post(() -> {
                    if (path.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
