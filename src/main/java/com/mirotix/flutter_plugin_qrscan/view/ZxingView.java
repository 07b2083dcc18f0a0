/*
 * A FrameLayout that inflates its layout at once but builds the camera preview later. applyOptions
 * stores two label texts and posts startRunnable 300 ms ahead; that runnable adds a SurfaceView,
 * creates the k_2 on it and on the layout's ViewfinderView, sets the labels and resumes. Until
 * then scanManager is null, so pause, resume, start and touch forwarding do nothing, while
 * setReminMessage is stored and applied later. Text from onResultCallback or analyzeImage goes to
 * the ScanListener as onScanned when non-empty and as onError otherwise.
 */
package com.mirotix.flutter_plugin_qrscan.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.king.zxing.ViewfinderView;
import com.king.zxing.k_2;
import com.king.zxing.s;
import com.mirotix.flutter_plugin_qrscan.R;

import java.util.Map;

public class ZxingView extends FrameLayout implements s {



    public interface ScanListener {
        void onScanned(String result);
        void onError(String message);
    }


    private ScanListener callback;

    private FrameLayout surfaceLayout;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private k_2 scanManager;
    /**
     * Kept so the labels can be applied when startRunnable creates viewfinderView; subReminMessage
     * is only set from the creation options.
     */
    private String reminMessage;
    private String subReminMessage;

    /**
     * Created in applyOptions on the calling thread's Looper, so startRunnable runs on that
     * thread; release nulls it.
     */
    private Handler handler;

    public ZxingView(@NonNull Activity activity) {
        super(activity);
        inflateLayout(activity);
    }

    /**
     * The context is the Activity given to the constructor, so the cast holds.
     */
    private Activity getActivity() {
        return (Activity)getContext();
    }
    @Override
    public boolean onResultCallback(String text) {
        // Without a listener the text is dropped, but true is still returned.
        if (callback != null) {
            if (TextUtils.isEmpty(text)) {
                callback.onError("没有找到二维码");
            }else {
                callback.onScanned(text);
            }
        }
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the scanner is created with a delay, touches may arrive before it exists
        if (scanManager != null) {
            scanManager.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
    public void setOnCallBackListener(ScanListener callback){
        this.callback = callback;
    }
    public void setReminMessage(String message) {
        this.reminMessage = message;
        if (viewfinderView != null){
            // Before startRunnable has run, viewfinderView is null and the stored message becomes
            // the label once it is created.
            viewfinderView.setLabelText(message);
        }
    }

    public void pauseScan() {
        if (scanManager != null) {
            scanManager.onPause();
        }
    }

    public void resumeScan() {
        if (scanManager != null) {
            scanManager.onResume();
        }
    }

    public void startScan() {
        if (scanManager != null) {
            scanManager.d();
        }
    }

    private void inflateLayout(Context context){
        // Inflated into this view, so findViewById in startRunnable finds surface_layout and
        // viewfinderView among its children.
        LayoutInflater.from(context).inflate(R.layout.widget_zxing_view_layout, this);
    }


    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            surfaceLayout = findViewById(R.id.surface_layout);
            surfaceView = new SurfaceView(getActivity());
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            viewfinderView = findViewById(R.id.viewfinderView);
            surfaceLayout.addView(surfaceView, layoutParams);
            scanManager = new k_2(getActivity(), surfaceView, viewfinderView, null);
            scanManager.a(ZxingView.this);
            // 执行扫描逻辑
            scanManager.onCreate();
            scanManager
                    .k(true)
                    .c(true)
                    .i(false)
                    .h(true)
                    .b(false);
            // Labels are set from the stored fields, so values given through the options or
            // setReminMessage before the start are shown here.
            viewfinderView.setLabelText(reminMessage);
            viewfinderView.setLabelText2(subReminMessage);
            // scanManager is non-null now, so this call reaches it.
            resumeScan();
        }
    };

    public void applyOptions(Map<String, Object> options) {
        // If options is null or either value is not a String, the exception is caught here and the
        // scanner starts without the labels.
        try {
            if (options.containsKey("reminMessage")) {
                reminMessage = (String) options.get("reminMessage");
            }

            if (options.containsKey("subReminMessage")) {
                subReminMessage = (String) options.get("subReminMessage");
            }
        } catch (Exception e){
        }
        handler = new Handler();
        // startRunnable is posted only here, so applyOptions must be called for scanning to begin.
        handler.postDelayed(startRunnable, 300);
    }
    public void release(){
        if (scanManager != null) {
            scanManager.onPause();
            scanManager.onDestroy();

        }
        if (handler != null) {
            // Cancels a start that has not run yet, so a view released within 300 ms never builds
            // the scanner; with handler null, a second release skips this block.
            handler.removeCallbacks(startRunnable);
            handler = null;
            startRunnable = null;
        }
    }

    public void analyzeImage(String imagePath) {
        // The picture is decoded off the UI thread. The result is then handed to the UI thread,
        // and an empty result goes to onError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result =  com.king.zxing.w.a.a(imagePath);
                // callback is read when the UI-thread task runs, not when decoding started.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (TextUtils.isEmpty(result)) {
                                callback.onError("没有找到二维码");
                            }else {
                                callback.onScanned(result);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
