/*
 * Switches a hosting activity between portrait, landscape and reverse landscape and keeps a video
 * view's full-screen or restored height in step with it. The constructor reads the display's
 * current rotation into the state, then starts an orientation sensor listener whose angles are
 * matched against OrientationThresholds bands and, unless locked, force the matching requested
 * orientation. toggleOrientation performs a manual switch and marks rotationRequested, so the
 * listener leaves the new orientation alone until the device physically reaches the matching band.
 * The activity is held weakly, and each path that needs it returns quietly once it has been
 * collected.
 */
package com.mirotix.wjs.common.display;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.mirotix.wjs.livevideo.view.MyTXVideoView;

import java.lang.ref.WeakReference;

public class OrientationLock {

    /**
     * Internal state codes kept in currentState, distinct from the ActivityInfo
     * SCREEN_ORIENTATION_* values kept in targetOrientation; the listener's portrait branch relies
     * on PORTRAIT being the smallest, testing currentState > PORTRAIT to mean either landscape
     * state.
     */
    private static final int PORTRAIT = 0;//竖屏
    private static final int LANDSCAPE = 1;//前屏
    private static final int REVERSE_LANDSCAPE = 2;//后屏
    /**
     * Cleared when toggling into landscape and set once the listener sees a landscape or reverse
     * angle during a pending request; while it is false and a request is pending in a landscape
     * state, portrait angles are ignored.
     */
    private boolean wasLandscape;
    /**
     * Mirror of wasLandscape for the portrait direction: cleared when toggling to portrait, set
     * when a portrait angle is seen during a pending request, and while false the landscape and
     * reverse bands are ignored.
     */
    private boolean wasPortrait;
    /**
     * Last ActivityInfo orientation requested or detected; only stored and returned, never read
     * back to drive a rotation.
     */
    private int targetOrientation = SCREEN_ORIENTATION_PORTRAIT;
    private int currentState = PORTRAIT;
    /**
     * True from toggleOrientation until the listener sees the device reach the band matching the
     * new state, or until an automatic switch clears it.
     */
    private boolean rotationRequested = false;
    /**
     * Mirrors the last setAutoRotateEnabled call, which also enables or disables the sensor
     * listener.
     */
    private boolean autoRotateEnabled = true;
    // 当未锁定方向时，系统设置将影响方向
    private boolean followSystemRotation = true;
    /**
     * When true the listener ignores every angle, though the system-setting check still runs
     * first.
     */
    private boolean locked = false;
    /**
     * Stops the automatic return from either landscape state to portrait, and lets the listener
     * keep working with system auto-rotate off while not in portrait; automatic switches into
     * landscape still happen.
     */
    private boolean reverseBlocked = false;
    /**
     * Weak so this object never keeps a finished activity alive; every use re-reads it and bails
     * out on null.
     */
    private WeakReference<Activity> activityRef;
    private MyTXVideoView videoView;
    /**
     * Null until enableOrientationListener runs with a live activity.
     */
    private OrientationEventListener orientationListener;
    private OrientationThresholds thresholds;

    /**
     * Uses default thresholds by passing null to the three-argument constructor.
     */
    public OrientationLock(Activity activity, MyTXVideoView videoView) {
        this(activity, videoView, null);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFollowSystemRotation() {
        return followSystemRotation;
    }

    /**
     * 禁用方向侦听器。它将不再对方向进行检测
     */
    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 切换横竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void toggleOrientation() {
        // Without a video view nothing changes, not even rotationRequested.
        if (videoView == null) {
            return;
        }
        // Set before the activity check, so with a collected activity the request stays pending
        // while the state is unchanged.
        rotationRequested = true;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // From portrait, keeps the reverse side if the activity already requests reverse
        // landscape, otherwise goes to normal landscape; both leave currentState as LANDSCAPE, so
        // a later reverse-band angle is treated as a different state.
        if (currentState == PORTRAIT) {
            if (activity.getRequestedOrientation() == SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                targetOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                targetOrientation = SCREEN_ORIENTATION_LANDSCAPE;
            }
            setActivityOrientation(targetOrientation);
            videoView.setFullScreen();
            currentState = LANDSCAPE;
            // With this false and the request pending, portrait angles are ignored, so holding the
            // phone upright right after going full screen does not undo it.
            wasLandscape = false;
        } else {
            targetOrientation = SCREEN_ORIENTATION_PORTRAIT;
            setActivityOrientation(targetOrientation);
            videoView.restoreHeight();
            currentState = PORTRAIT;
            // With this false and the request pending, landscape and reverse angles are ignored
            // until a portrait angle has been seen.
            wasPortrait = false;
        }
    }

    public OrientationLock(Activity activity, MyTXVideoView videoView, OrientationThresholds thresholds) {
        //弱引用
        this.activityRef = new WeakReference<>(activity);
        this.videoView = videoView;

        // A null argument gets the default bands, so thresholds is set before the listener can
        // read it.
        if (thresholds == null) {
            this.thresholds = new OrientationThresholds();
        } else {
            this.thresholds = thresholds;
        }

        // Runs before the listener starts so the first sensor callback compares against the real
        // display rotation rather than the portrait default.
        initCurrentState(activity);
        enableOrientationListener();
    }

    protected void enableOrientationListener() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The listener and the settings lookup use the application context, so the listener itself
        // keeps no strong reference to the activity.
        final Context context = activity.getApplicationContext();
        orientationListener = new OrientationEventListener(context) {
            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void onOrientationChanged(int orientation) {
                // 检测系统设置是否开启了自动旋转
                boolean systemAutoEnabled = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

                // A missing setting reads as 0, i.e. off; then, if following the system, angles
                // are dropped unless reverse is blocked and the state is a landscape one.
                if (!systemAutoEnabled) {
                    if (followSystemRotation &&
                            (!reverseBlocked || getCurrentState() == PORTRAIT)
                    ) {
                        return;
                    }
                }

                if (videoView == null) {
                    return;
                }

                // 检查是否被锁
                if (locked) {
                    return;
                } else if ((orientation >= 0 && orientation <= thresholds.getPortraitMax()) || orientation >= thresholds.getPortraitMin()) {
                    // Accepts portrait and clears the request without changing the activity
                    // orientation, since toggleOrientation already requested it.
                    if (rotationRequested) {
                        if (currentState > PORTRAIT && !wasLandscape) {
                            return;
                        }
                        wasPortrait = true;
                        rotationRequested = false;
                        currentState = PORTRAIT;
                    } else {
                        // Automatic return from either landscape state; the request flag is
                        // cleared even when reverseBlocked keeps the orientation.
                        if (currentState > PORTRAIT) {
                            if (!reverseBlocked) {
                                targetOrientation = SCREEN_ORIENTATION_PORTRAIT;
                                setActivityOrientation(targetOrientation);
                                videoView.restoreHeight();
                                currentState = PORTRAIT;
                            }
                            rotationRequested = false;
                        }
                    }
                } else if (orientation >= thresholds.getLandscapeMin() && orientation <= thresholds.getLandscapeMax()) {
                    if (rotationRequested) {
                        // Returns while coming from another state and no portrait angle has been
                        // seen since the toggle.
                        if (currentState != LANDSCAPE && !wasPortrait) {
                            return;
                        }
                        wasLandscape = true;
                        rotationRequested = false;
                        currentState = LANDSCAPE;
                    } else {
                        // Switches even from reverse landscape, and regardless of reverseBlocked.
                        if (currentState != LANDSCAPE) {
                            targetOrientation = SCREEN_ORIENTATION_LANDSCAPE;
                            setActivityOrientation(targetOrientation);
                            videoView.setFullScreen();
                            currentState = LANDSCAPE;
                            rotationRequested = false;
                        }
                    }
                } else if (orientation > thresholds.getReverseMin() && orientation < thresholds.getReverseMax()) {
                    if (rotationRequested) {
                        if (currentState != REVERSE_LANDSCAPE && !wasPortrait) {
                            return;
                        }
                        wasLandscape = true;
                        rotationRequested = false;
                        currentState = REVERSE_LANDSCAPE;
                    } else {
                        // Reverse landscape also goes full screen, exactly as normal landscape
                        // does.
                        if (currentState != REVERSE_LANDSCAPE) {
                            targetOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            setActivityOrientation(targetOrientation);
                            videoView.setFullScreen();
                            currentState = REVERSE_LANDSCAPE;
                            rotationRequested = false;
                        }
                    }
                }
            }
        };
        orientationListener.enable();
    }

    public boolean isRotationRequested() {
        return rotationRequested;
    }

    public boolean isWasLandscape() {
        return wasLandscape;
    }

    public boolean isWasPortrait() {
        return wasPortrait;
    }

    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    public boolean isReverseBlocked() {
        return reverseBlocked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setReverseBlocked(boolean reverseBlocked) {
        this.reverseBlocked = reverseBlocked;
    }

    public void setFollowSystemRotation(boolean followSystemRotation) {
        this.followSystemRotation = followSystemRotation;
    }

    /**
     * Only called from the constructor, where currentState still holds its initial PORTRAIT, so
     * the guard passes there.
     */
    private void initCurrentState(Activity activity) {
        if (currentState == PORTRAIT) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotate = display.getRotation();
            if (rotate == Surface.ROTATION_0) {
                currentState = PORTRAIT;
                targetOrientation = SCREEN_ORIENTATION_PORTRAIT;
            } else if (rotate == Surface.ROTATION_270) {
                currentState = REVERSE_LANDSCAPE;
                targetOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else { //landscape
                currentState = LANDSCAPE;
                targetOrientation = SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    private void setActivityOrientation(int orientation) {
        Activity activity = activityRef.get();
        // A collected activity makes the request a silent no-op.
        if (activity == null) {
            return;
        }

        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // The exception is swallowed on every API level; only its stack trace printing is
            // skipped on API 26 and 27.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
                e.printStackTrace();
            }
        }
    }

    public void setWasLandscape(boolean wasLandscape) {
        this.wasLandscape = wasLandscape;
    }

    /**
     * Only stores the value; no orientation is requested.
     */
    public void setTargetOrientation(int targetOrientation) {
        this.targetOrientation = targetOrientation;
    }

    public OrientationThresholds getThresholds() {
        return thresholds;
    }

    public void setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
        // Resumes or pauses the same listener created in the constructor, keeping its state; it
        // uses the listener without a null check.
        if (autoRotateEnabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public void setWasPortrait(boolean wasPortrait) {
        this.wasPortrait = wasPortrait;
    }

    public int getTargetOrientation() {
        return targetOrientation;
    }

    public void setRotationRequested(boolean rotationRequested) {
        this.rotationRequested = rotationRequested;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Expects the internal codes 0 to 2, not ActivityInfo values.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setThresholds(OrientationThresholds thresholds) {
        this.thresholds = thresholds;
    }
}
