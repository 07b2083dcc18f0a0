/*
 * Bridges a Flutter method channel to video compression that runs on a background thread.
 * onAttachedToEngine must run first, because it creates the channel and stores the context and
 * cache directory that later calls read. A "compressVideo" call is answered at once. A new thread
 * then reads the source's size and bitrate, scales them by the requested quality and hands them to
 * the h_2 chain. It reports back through "compressResultCallback" (code 2 started, 1 finished, 0
 * failed) and "progressCallback", each time via MainThreadPoster so the channel is only invoked on
 * the main thread.
 */
package com.example.flutter_plugin_compress;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hw.videoprocessor.h_2;
import com.hw.videoprocessor.k.k_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Flutter plugin that compresses videos and reports progress and results over a method channel. */
public class FlutterCompressPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  private MethodChannel channel;
  private Context context;
  /**
   * Absolute path of the external cache directory; every output file is written here.
   */
  private String cacheDir;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.yn.flutter/flutter_plugin_compress");
    channel.setMethodCallHandler(this);
    context = flutterPluginBinding.getApplicationContext();
    cacheDir = context.getExternalCacheDir().getAbsolutePath();
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("compressVideo")) {
      Map<String, Object> arguments = (Map<String, Object>)call.arguments;
      // Each of "quality", "compressCallbackHashCode" and "progressCallbackHashCode" must be
      // present with an integer value, since unboxing here throws before any thread starts
      // otherwise. The two hash codes are echoed back as "callbackHashCode" in every message for
      // this run.
      compressVideo(arguments, (int)arguments.get("quality"), (int)arguments.get("compressCallbackHashCode"), (int)arguments.get("progressCallbackHashCode"));
      // the outcome comes later through compressResultCallback
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void compressVideo(Map<String, Object> arguments, int quality, int compressCallbackHashCode, int progressCallbackHashCode) {

    // Each call gets its own thread, so several compressions can run at once and onMethodCall
    // never waits for them.
    new Thread(new Runnable() {
      @Override
      public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          String filePath = (String)arguments.get("filePath");
          // Name follows VID_yyyyMMdd_HHmmss.mp4, formatted with the device's current locale, so
          // two calls started within the same second produce the same path.
          String outputPath = cacheDir + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getCurrentLocale()).format(new Date()) + ".mp4";

          retriever.setDataSource(filePath);
          // extractMetadata yields a string; if a key is absent, parseInt throws
          // NumberFormatException, which lands in the catch and reports code 0.
          int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
          int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
          int videoBitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
          // These halved defaults apply to any quality value other than 0, 1 or 2.
          int width = videoWidth / 2;
          int height = videoHeight / 2;
          int bitrate = videoBitrate / 2;
          switch (quality) {
            case 0:
              // Quality 0 keeps two thirds with integer truncation, e.g. 1920x1080 at 6000000
              // becomes 1280x720 at 4000000.
              width = videoWidth * 2 / 3;
              height = videoHeight * 2 / 3;
              bitrate = videoBitrate * 2 / 3;
              break;
            case 1:
              width = videoWidth / 2;
              height = videoHeight / 2;
              bitrate = videoBitrate / 2;
              break;
            case 2:
              width = videoWidth / 2;
              height = videoHeight / 2;
              // Quality 2 halves the size but keeps a third of the bitrate, e.g. 1920x1080 at
              // 6000000 gives 960x540 at 2000000; quality 1 matches the defaults.
              bitrate = videoBitrate / 3;
              break;
          }

          h_2.d_2 videoOptions = h_2.a(context).a(filePath).b(outputPath).f(width).e(height).a(bitrate).a(new k_2() {
            @Override
            public void a(float progress) {
              // The received value is multiplied by 100 before sending, e.g. 0.25 becomes 25.0,
              // and "finish" stays false for these updates.
              float progressF = progress * 100.0f;
              Map<String, Object> progressResult = new HashMap<>();
              Log.i("VideoProcessorProgress", "" + progressF);
              progressResult.put("callbackHashCode", progressCallbackHashCode);
              progressResult.put("progress", progressF);
              progressResult.put("finish", false);
              MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                  channel.invokeMethod("progressCallback", progressResult);
                }
              });
            }
          });

          // Posted before videoOptions.a() is called; the main Handler runs posts in order, so
          // this code-2 message precedes the code-1 message posted after a() returns.
          final Map<String, Object> startedResult = new HashMap<>();
          startedResult.put("code", 2);
          startedResult.put("outputPath", outputPath);
          startedResult.put("callbackHashCode", compressCallbackHashCode);
          MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
              channel.invokeMethod("compressResultCallback", startedResult);
            }
          });

          // Runs on this worker thread; if it throws, no code-1 message is posted and the catch
          // reports code 0 instead.
          videoOptions.a();

          final Map<String, Object> finishResult = new HashMap<>();
          finishResult.put("code", 1);
          finishResult.put("outputPath", outputPath);
          finishResult.put("callbackHashCode", compressCallbackHashCode);
          MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
              channel.invokeMethod("compressResultCallback", finishResult);
            }
          });
          // The closing progress message carries only finish=true, with no "progress" key.
          Map<String, Object> finishProgress = new HashMap<>();
          finishProgress.put("callbackHashCode", progressCallbackHashCode);
          finishProgress.put("finish", true);
          MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
              channel.invokeMethod("progressCallback", finishProgress);
            }
          });

        } catch (Exception e) {

          // On failure outputPath is empty; a single runnable sends the result and then the
          // closing progress message, fixing their order.
          final Map<String, Object> errorResult = new HashMap<>();
          errorResult.put("code", 0);
          errorResult.put("outputPath", "");
          errorResult.put("callbackHashCode", compressCallbackHashCode);

          final Map<String, Object> errorProgress = new HashMap<>();
          errorProgress.put("callbackHashCode", progressCallbackHashCode);
          errorProgress.put("finish", true);

          MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
              channel.invokeMethod("compressResultCallback", errorResult);
              channel.invokeMethod("progressCallback", errorProgress);
            }
          });
        } finally {
          try {
            // Runs on both the success and failure paths.
            retriever.release();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

      }
    }).start();

  }

  @SuppressWarnings("deprecation")
  public static Locale getLocaleLegacy(Configuration config) {
    return config.locale;
  }

  /**
   * On API 24 and above takes the first entry of the locale list, otherwise the deprecated single
   * locale field.
   */
  private Locale getCurrentLocale() {
    Configuration config =  context.getResources().getConfiguration();
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? getFirstLocale(config)
            : getLocaleLegacy(config);
  }

  @TargetApi(Build.VERSION_CODES.N)
  public static Locale getFirstLocale(Configuration config) {
    return config.getLocales().get(0);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clears the handler so channel calls arriving after detach are no longer dispatched to this
    // plugin.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivity() {

  }
}
