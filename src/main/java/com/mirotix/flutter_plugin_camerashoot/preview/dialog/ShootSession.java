/*
 * Inflates a preview layer over the camera view for one captured file and removes it again. The
 * `view` field is the shared state: non-null means the layer is shown, so a second `show()` or
 * `dismiss()` does nothing. `show()` builds the layer, fills it with either a looping VideoView or
 * a Glide-loaded image, and wires both buttons. Confirm only reports through ConfirmListener and
 * leaves the layer up. Re-record reports through PreviewCallback and then dismisses.
 */
package com.mirotix.flutter_plugin_camerashoot.preview.dialog;

import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.mirotix.flutter_plugin_camerashoot.R;
import com.mirotix.flutter_plugin_camerashoot.camera.MyCamera2View;

/**
 * The preview of one shot, laid over the camera: the photo, or the video playing in a loop, with a
 * re-record and a confirm button. Leaving it reports the camera ready again.
 */
public class ShootSession {
    private final FragmentActivity activity;
    private final MyCamera2View cameraView;
    private final String path;
    private final boolean isVideo;
    private View view;
    private PreviewCallback callback;
    private ConfirmListener confirmListener;

    public ShootSession(FragmentActivity activity, MyCamera2View cameraView, String path, boolean isVideo) {
        this.activity = activity;
        this.cameraView = cameraView;
        this.path = path;
        this.isVideo = isVideo;
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show() {
        if (view != null) {
            return;
        }
        // Inflated against cameraView for its layout params but not attached, so the layer is
        // added only after its content and listeners are set.
        view = LayoutInflater.from(activity).inflate(R.layout.widget_shoot_session, cameraView, false);
        if (isVideo) {
            VideoView video = view.findViewById(R.id.preview_video);
            video.setVisibility(View.VISIBLE);
            // Looping is set in the prepared listener because the MediaPlayer is only handed over
            // once the file is prepared.
            video.setOnPreparedListener(player -> player.setLooping(true));
            video.setVideoPath(path);
            video.start();
        } else {
            Glide.with(activity).load(path).into((ImageView) view.findViewById(R.id.preview_image));
        }
        view.findViewById(R.id.re_record).setOnClickListener(v -> reRecord());
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                // The duration is read from the file on every confirm, in milliseconds; a photo
                // always reports 0.
                confirmListener.onConfirm(isVideo, isVideo ? videoDuration() : 0);
            }
        });
        cameraView.addView(view);
    }

    /** The video's length in milliseconds, 0 when it cannot be read. */
    private int videoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing duration makes parseInt throw NumberFormatException, a RuntimeException,
            // so the catch turns it into 0.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs whether or not the read succeeded, so the retriever is released on every
                // path.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    /** Drops this shot to shoot again. */
    public void reRecord() {
        // The callback runs before `dismiss()`, so `onReRecord` always arrives ahead of
        // `onDismiss`.
        if (callback != null) {
            callback.onReRecord();
        }
        dismiss();
    }

    public void dismiss() {
        if (view == null) {
            return;
        }
        VideoView video = view.findViewById(R.id.preview_video);
        // Called whether the session holds a video or a photo.
        video.stopPlayback();
        cameraView.removeView(view);
        view = null;
        if (callback != null) {
            callback.onDismiss();
        }
        // Runs after `onDismiss` and after the layer is removed.
        cameraView.onCameraReady();
    }

    public interface PreviewCallback {
        void onReRecord();

        void onDismiss();
    }

    public interface ConfirmListener {
        void onConfirm(boolean isVideo, int duration);
    }
}
