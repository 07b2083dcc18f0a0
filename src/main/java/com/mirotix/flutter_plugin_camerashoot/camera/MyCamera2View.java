/*
 * Flutter-hosted camera screen: building it inflates the layout, starts the camera through the
 * shared Camera2Controller and wires its buttons. It registers itself as the shutter button's
 * state listener and as the controller's saved-media listener. Recording events then start and
 * stop video on the controller, and each saved photo or video path becomes a ShootTask that shows
 * a preview session. The back button and confirmed results reach Flutter through the MethodChannel
 * as "close" and "complete" calls.
 */
package com.mirotix.flutter_plugin_camerashoot.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.idonans.lang.u.c;
import com.idonans.lang.v.v;
import com.mirotix.flutter_plugin_camerashoot.R;
import com.mirotix.flutter_plugin_camerashoot.camera.callback.SaveResultListener;
import com.mirotix.flutter_plugin_camerashoot.camera.callback.ShootStateListener;
import com.mirotix.flutter_plugin_camerashoot.preview.dialog.ShootSession;

import io.flutter.plugin.common.MethodChannel;

public class MyCamera2View extends FrameLayout implements ShootStateListener, SaveResultListener {

    AutoFitTextureView previewTexture;
    FragmentActivity activity;
    ShootSession shootSession;
    MethodChannel methodChannel;
    Camera2ShutterBtn shutterButton;
    private String tag = MyCamera2View.class.getSimpleName();
    private View backButton;
    private View changeLensButton;
    private View tipsText;
    private Handler handler;
    private View titleBar;
    /**
     * True on API 21 and up; in this class it only decides whether the preview texture is shown.
     */
    private boolean isCamera2Supported;

    public MyCamera2View(@NonNull Context context, MethodChannel methodChannel) {
        super(context);
        this.isCamera2Supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        this.methodChannel = methodChannel;
        initView(context);
    }

    private void openCamera() {
        // The shutter button reports recording start and stop to this view through
        // ShootStateListener.
        shutterButton.setCameraOprCallback(this);
        try {
            Camera2Controller.getInstance().init(getContext(), previewTexture);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        if (isCamera2Supported) {
            // 大于等于5.0的设备使用textureView作为预览view
            previewTexture.setVisibility(VISIBLE);
        } else {
            previewTexture.setVisibility(GONE);
        }
        // Saved photos and videos come back to onImageSaved and onVideoSaved; DismissCallback sets
        // this registration again after a preview closes.
        Camera2Controller.getInstance().setPhotoSavedCallback(this);
    }


    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipsText != null) {
                tipsText.setVisibility(GONE);
            }
        }
    };

    private void showTipsAndOpenCamera() {
        handler = new Handler();
        // The tips text hides itself 5000 ms after the view is built; the no-argument Handler
        // posts to the looper of the thread that builds the view.
        handler.postDelayed(hideTipsRunnable, 5000);
        openCamera();
    }

    private void bindClickListeners() {

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the Flutter side to close; the empty string is only the call's argument.
                methodChannel.invokeMethod("close", "");
            }
        });

        changeLensButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Camera2Controller.getInstance().switchCamera();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void findViews() {
        previewTexture = findViewById(R.id.main_texture);
        shutterButton = findViewById(R.id.capture_iv);
        backButton = findViewById(R.id.back);
        changeLensButton = findViewById(R.id.change_lens);
        tipsText = findViewById(R.id.tips_text);
        titleBar = findViewById(R.id.title_bar);
    }


    public void stopShooting() {
        Camera2Controller.getInstance().releaseCamera();
    }


    public void setDuration(int duration) {
        if (shutterButton != null) {
            shutterButton.setDuration(duration);
        }
    }


    @Override
    public void onCameraReady() {
        Camera2Controller.getInstance().startPreview();
    }


    /**
     * Only closes an open preview session; before the first capture shootSession is null and
     * nothing happens.
     */
    public void goBack() {
        if (shootSession != null) {
            shootSession.reRecord();
        }
    }

    /**
     * Releases the camera first, then closes any preview session; the platform view calls this
     * from dispose.
     */
    public void release() {
        stopShooting();
        if (shootSession != null) {
            shootSession.reRecord();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_my_camera2_view, this);
        // The context must be a FragmentActivity, because preview sessions are built from this
        // field. Views are looked up before the camera opens, since openCamera uses the texture
        // and the shutter button.
        this.activity = (FragmentActivity) context;
        //获取组件
        findViews();
        //展示tips并打开相机
        showTipsAndOpenCamera();
        //绑定事件监听
        bindClickListeners();
    }


    /**
     * Returns the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A null or
     * empty path, a path without a slash, or one ending in a slash all give "".
     */
    public String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf("/");
        if (lastIndexOf != -1) {
            return path.substring(lastIndexOf + 1);
        }
        return "";
    }

    // 录制视频开始
    @Override
    public void onRecordingStarted() {
        Camera2Controller.getInstance().startRecordingVideo();
        // The title bar is hidden while video records and shown again when recording stops.
        titleBar.setVisibility(GONE);
    }

    // 录制视频完成
    @Override
    public void onRecordingStopped(boolean cancel) {
        Camera2Controller.getInstance().stopRecordingVideo(cancel);
        titleBar.setVisibility(VISIBLE);
    }

    @Override
    public void onImageSaved(int requestCode, String path) {
        previewMedia(path, false);
    }

    @Override
    public void onVideoSaved(String path) {
        previewMedia(path, true);
    }

    /**
     * An empty path is logged and dropped, so no preview session opens.
     */
    private void previewMedia(String path, boolean isVideo) {
        //校验文件地址
        if (TextUtils.isEmpty(path)) {
            v.c("预览地址为空");
            return;
        }
        // 创建预览面板
        c.c(new ShootTask(this, path, isVideo));
    }

    @Override
    public void onFrameData(byte[] data, String cameraId, int width, int height) {
    }
}
