/*
 * Keeps an Activity's requested orientation in step with how the device is held. An
 * OrientationEventListener maps each tilt angle, through OrientationThresholds, to portrait,
 * landscape or reverse landscape. When that differs from lockState and no lock or pending toggle
 * holds it back, the controller requests the matching ActivityInfo orientation on a weakly held
 * Activity, records it in targetOrientation and lockState, and reports it through
 * OrientationCallback. toggleLock forces a switch between portrait and landscape and sets
 * pendingOverride, which makes the listener hold that state until the device is turned to match.
 * Construction reads the display rotation for the starting state and builds the listener, which
 * setListening(true) enables.
 */
package com.mirotix.flutter_plugin_screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.lang.ref.WeakReference;

/**
 * 主要用于锁定竖屏状态下的横竖屏变化
 * 使用方法：
 * 构造器默认绑定阈值 也可以自己添加
 */
public class OrientationController {
    //阈值配置记录横竖屏切换的重力感应角度

    private OrientationThresholds thresholds;//默认阈值配置

    /**
     * Each method that needs the activity after construction reads it here and returns early if it
     * has been cleared.
     */
    private WeakReference<Activity> activityRef;

    private OrientationEventListener orientationListener;//监听器

    private OrientationCallback callback;//监听回调

    /**
     * 目标方向
     *
     * @see ActivityInfo#SCREEN_ORIENTATION_PORTRAIT
     * @see ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE
     * @see ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE
     * 目标方向只设置 竖屏 横屏 反向横屏
     */
    private int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 当前记录状态（必须和targetOrientation相对应）
     * 保存的是标志位，不是orientation
     *
     * @see #STATE_PORTRAIT  0 竖屏
     * @see #STATE_LANDSCAPE 1 横屏
     * @see #STATE_REVERSE_LANDSCAPE 2 反向横屏
     */
    private int lockState = STATE_PORTRAIT;

    /**
     * Set by toggleLock; while it is true, matching sensor readings only clear flags and never
     * request an orientation.
     */
    private boolean pendingOverride = false;//待管理：只控制待操作的变向
    /**
     * 横屏准备就绪 状态执行变向
     */
    private boolean overrideConfirmed = false;  //一定是先横屏在执行变向

    /**
     * Only recorded at construction; the sensor listener stays disabled until setListening(true)
     * is called.
     */
    private boolean listening = true;// 控制是否监听

    /**
     * When false, applyOrientation requests nothing, but lockState, targetOrientation and the
     * callbacks still change as if it had.
     */
    private boolean allowSetOrientation = true;//是否允许设置方向

    /**
     * 是否随系统
     */
    private boolean followSystemRotation = true;//随系统设置

    /**
     * 是否锁定
     */
    private boolean locked = false;

    /**
     * 是否控制方向
     */
    private boolean lockOnSensor = false;

    /**
     * Set when a portrait-band reading ends a pending toggle and cleared when toggleLock returns
     * to portrait. While set, a pending toggle can be confirmed by a landscape-band reading that
     * does not match lockState.
     */
    private boolean reverseAllowed = false;//横正和横反变向 只有重力感应才可以；如果连续转换必须手动先转回到横正

    /**
     * 状态标识：竖屏
     */
    private static final int STATE_PORTRAIT = 0;//状态标志 记录当前状态

    /**
     * 状态标识：横屏
     */
    private static final int STATE_LANDSCAPE = 1;//状态标志 记录当前状态


    /**
     * 状态标识：反向横屏
     */
    private static final int STATE_REVERSE_LANDSCAPE = 2;//状态标志 记录当前状态

    /**
     * 手动旋转的强制变向
     */
    public void toggleLock() {
        // Set before the activity check, so a pending toggle is recorded even when the activity is
        // gone.
        pendingOverride = true;
        Activity activity = activityRef.get();
        if (activity == null) return;
        //实现当前状态的变理 手动的强制转换只有在竖屏和横屏之间转换
        if (lockState == STATE_PORTRAIT) {
            // Keeps an already reversed screen reversed; in both cases lockState becomes
            // STATE_LANDSCAPE and onLandscape is reported.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {//当前就是反向
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {//否则设置横正
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            applyOrientation(targetOrientation);
            if (callback != null)
                callback.onLandscape();
            lockState = STATE_LANDSCAPE;
            // Cleared so that portrait readings cannot undo this toggle until a landscape-band
            // reading confirms it. For example, after a toggle made at 10°, further readings near
            // 10° return early; a reading of 270° sets overrideConfirmed and clears
            // pendingOverride, and later readings rotate normally.
            overrideConfirmed = false;
        } else {
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            applyOrientation(targetOrientation);
            if (callback != null)
                callback.onPortrait();
            lockState = STATE_PORTRAIT;
            reverseAllowed = false;
        }
    }

    /**
     * @param activity 当前上下文
     */
    public OrientationController(Activity activity) {
        this(activity, null);
    }

    protected void initListener() {
        Activity activity = activityRef.get();
        if (activity == null) return;
        Context appContext = activity.getApplicationContext();
        // Built on the application context; enabling and disabling go through setListening and
        // stopListening.
        orientationListener = new OrientationEventListener(appContext) {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onOrientationChanged(int orientationAngle) {

                //在没有开启重力感应时不监听
                boolean autoRotateOn = (Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                // Readings are ignored when system auto-rotate is off and followSystemRotation is
                // set, unless lockOnSensor is holding a landscape or reverse state.
                if (!autoRotateOn && followSystemRotation && !(lockOnSensor && getLockState() != STATE_PORTRAIT))
                    return;

                if (locked) //是否锁定
                    return;

                // Bands are tried as portrait, then landscape, then reverse. With the default
                // thresholds, 10 and 340 are portrait, 270 is landscape and 60 is reverse; 200,
                // 320 and the -1 reported for a flat device match none and leave everything
                // unchanged.
                if ((orientationAngle >= 0 && orientationAngle <= thresholds.getPortraitMax()) || orientationAngle >= thresholds.getPortraitMin()) {
                    //竖屏
                    if (pendingOverride) {
                        // A toggle into landscape waits here until a landscape-band reading sets
                        // overrideConfirmed.
                        if (lockState > STATE_PORTRAIT && !overrideConfirmed) //判断当前状态才执行切换
                            return;
                        // The device is upright, so the pending toggle ends, and reverseAllowed
                        // lets a later toggle be confirmed from either landscape band.
                        reverseAllowed = true;
                        pendingOverride = false;
                        lockState = STATE_PORTRAIT;
                    } else if (lockState > STATE_PORTRAIT) {//当前不是竖屏状态 需要转换
                        // With lockOnSensor set, a landscape or reverse state is kept against
                        // portrait readings.
                        if (!lockOnSensor) {
                            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            applyOrientation(targetOrientation);
                            if (callback != null)
                                callback.onPortrait();
                            lockState = STATE_PORTRAIT;
                        }
                        pendingOverride = false;
                    }
                } else if (orientationAngle >= thresholds.getLandscapeMin() && orientationAngle <= thresholds.getLandscapeMax()) {
                    //横屏
                    if (pendingOverride) {
                        // Without reverseAllowed, a pending toggle is confirmed only by the band
                        // matching lockState; toggleLock sets STATE_LANDSCAPE, so a reverse-band
                        // reading cannot confirm it.
                        if (lockState != STATE_LANDSCAPE && !reverseAllowed) {//只有在切换手动旋转时可以直接执行。否则一律不执行
                            return;
                        }
                        // No orientation is requested in this branch; only the flags and lockState
                        // change.
                        overrideConfirmed = true;
                        pendingOverride = false;
                        lockState = STATE_LANDSCAPE;
                    } else if (lockState != STATE_LANDSCAPE) {
                        // Unlike the portrait branch, this switch is not held back by
                        // lockOnSensor.
                        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        applyOrientation(targetOrientation);
                        if (callback != null)
                            callback.onLandscape();
                        lockState = STATE_LANDSCAPE;
                        pendingOverride = false;
                    }
                } else if (orientationAngle > thresholds.getReverseMin() && orientationAngle < thresholds.getReverseMax()) {
                    //反向横屏
                    if (pendingOverride) {//只有在切换手动旋转时可以直接执行。否则一律不执行
                        if (lockState != STATE_REVERSE_LANDSCAPE && !reverseAllowed)
                            return;
                        overrideConfirmed = true;
                        pendingOverride = false;
                        lockState = STATE_REVERSE_LANDSCAPE;
                    } else if (lockState != STATE_REVERSE_LANDSCAPE) {
                        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        applyOrientation(targetOrientation);
                        if (callback != null)
                            callback.onReverseLandscape();
                        lockState = STATE_REVERSE_LANDSCAPE;
                        pendingOverride = false;
                    }
                }
            }
        };
    }


    public boolean isPendingOverride() {
        return pendingOverride;
    }

    public boolean isOverrideConfirmed() {
        return overrideConfirmed;
    }

    public void setAllowSetOrientation(boolean allowSetOrientation) {
        this.allowSetOrientation = allowSetOrientation;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isLockOnSensor() {
        return lockOnSensor;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLockOnSensor(boolean lockOnSensor) {
        this.lockOnSensor = lockOnSensor;
    }

    public boolean isReverseAllowed() {
        return reverseAllowed;
    }

    public boolean isFollowSystemRotation() {
        return followSystemRotation;
    }

    public void setFollowSystemRotation(boolean followSystemRotation) {
        this.followSystemRotation = followSystemRotation;
    }

    public OrientationController(Activity activity, OrientationThresholds thresholds) {
        this.activityRef = new WeakReference<>(activity);
        if (thresholds == null)
            this.thresholds = new OrientationThresholds();
        else
            this.thresholds = thresholds;
        initFromRotation(activity);
        initListener();
    }

    /**
     * 根据当前屏幕旋转设置初始状态
     *
     * @param activity
     */
    private void initFromRotation(Activity activity) {
        // lockState is always STATE_PORTRAIT at construction, so this always runs. ROTATION_0 is
        // portrait, 270 is reverse landscape, and 90 or 180 count as landscape.
        if (lockState == STATE_PORTRAIT) {//设置第一个状态
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0) {
                lockState = STATE_PORTRAIT;
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (rotation == Surface.ROTATION_270) {
                lockState = STATE_REVERSE_LANDSCAPE;
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; //反向横屏
            } else {
                lockState = STATE_LANDSCAPE;
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * setRequestedOrientation can throw IllegalStateException. On Android 8.0 and 8.1 (O, O_MR1)
     * it is dropped silently, on other versions its stack trace is printed, and the caller's state
     * updates go ahead either way.
     */
    private void applyOrientation(int orientation) {
        if (!allowSetOrientation)
            return;
        Activity activity = activityRef.get();
        if (activity == null) return;

        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)
                e.printStackTrace();
        }
    }

    public int getLockState() {
        return lockState;
    }

    public void setOverrideConfirmed(boolean overrideConfirmed) {
        this.overrideConfirmed = overrideConfirmed;
    }

    public int getTargetOrientation() {
        return targetOrientation;
    }

    /**
     * Sets only the field; no orientation is requested.
     */
    public void setTargetOrientation(int targetOrientation) {
        this.targetOrientation = targetOrientation;
    }

    /**
     * Stores the flag even when there is no listener, which happens if initListener found the
     * activity already cleared.
     */
    public void setListening(boolean listening) {
        this.listening = listening;
        if (orientationListener == null)
            return;
        if (listening) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Takes one of the STATE_ flags 0, 1 or 2, not an ActivityInfo value, because the listener
     * compares lockState against those flags.
     */
    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public OrientationThresholds getThresholds() {
        return thresholds;
    }

    public void setThresholds(OrientationThresholds thresholds) {
        this.thresholds = thresholds;
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    /**
     * Disables the sensor listener without changing the listening flag.
     */
    public void stopListening() {
        if (orientationListener != null)
            orientationListener.disable();
    }

    public void setReverseAllowed(boolean reverseAllowed) {
        this.reverseAllowed = reverseAllowed;
    }

    public void setPendingOverride(boolean pendingOverride) {
        this.pendingOverride = pendingOverride;
    }

    public interface OrientationCallback {
        void onLandscape();

        void onReverseLandscape();

        void onPortrait();
    }
}
