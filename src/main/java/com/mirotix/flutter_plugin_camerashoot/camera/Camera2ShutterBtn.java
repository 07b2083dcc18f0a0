package com.mirotix.flutter_plugin_camerashoot.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirotix.flutter_plugin_camerashoot.camera.callback.ShootStateListener;

/**
 * The shutter. A press starts a recording and its release stops it; the recording also stops when
 * the set duration runs out. A tap is a press released at once, which the controller turns into a
 * photo. Once on screen, it reports the camera ready.
 */
public class Camera2ShutterBtn extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable timeUp = () -> stop(false);
    private ShootStateListener callback;
    private int durationSeconds;
    private boolean recording;

    public Camera2ShutterBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCameraOprCallback(ShootStateListener callback) {
        this.callback = callback;
    }

    /** The longest recording, in seconds; 0 for no limit. */
    public void setDuration(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (callback != null) {
                callback.onCameraReady();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                stop(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stop(true);
                return true;
            default:
                return true;
        }
    }

    /** A click without touches (accessibility) is a tap. */
    @Override
    public boolean performClick() {
        start();
        stop(false);
        return super.performClick();
    }

    private void start() {
        if (callback == null || recording) {
            return;
        }
        recording = true;
        callback.onRecordingStarted();
        if (durationSeconds > 0) {
            postDelayed(timeUp, durationSeconds * 1000L);
        }
        invalidate();
    }

    private void stop(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(timeUp);
        callback.onRecordingStopped(cancel);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(recording ? Color.RED : Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.75f, paint);
    }
}
