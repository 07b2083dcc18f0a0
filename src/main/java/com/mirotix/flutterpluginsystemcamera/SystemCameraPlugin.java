/*
 * Flutter plugin that, on request over the com.yn.flutter/systemcamera channel, opens the system
 * camera to take a picture or record a video into a new timestamped file in the app's external
 * Pictures directory. That file is kept in pendingFile. When the camera returns RESULT_OK,
 * onActivityResult reads the file's dimensions, MIME type and, for video, duration into a
 * LocalMedia, serializes it with Gson, and sends it to Dart as camera_picture_complete or
 * camera_video_complete. Registration works through either Registrar or the plugin binding API,
 * and an activity must be attached before any capture call.
 */
package com.mirotix.flutterpluginsystemcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.mirotix.flutterpluginsystemcamera.bean.LocalMedia;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemCameraPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener{
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Set by registerWith or onAttachedToActivity; the capture methods dereference it, so it must be
   * set first.
   */
  private Activity activity;
  private static final int VIDEO_REQUEST_CODE = 10001;
  private static final int IMAGE_REQUEST_CODE = 10002;
  /**
   * File the current capture writes into; assigned only when createNewFile succeeds and read back
   * in onActivityResult.
   */
  private File pendingFile;

  public static void registerWith(PluginRegistry.Registrar registrar) {
    final SystemCameraPlugin plugin = new SystemCameraPlugin();
    plugin.channel = new MethodChannel(registrar.messenger(), "com.yn.flutter/systemcamera");
    plugin.channel.setMethodCallHandler(plugin);
    plugin.activity = registrar.activity();
    registrar.addActivityResultListener(plugin);
  }


  private File createVideoFile() {
    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // The 14-digit, second-resolution name gives two captures started in the same second the same
    // path; createNewFile then returns false and null is returned.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    String fileName = fmt.format(new Date(System.currentTimeMillis())) + ".mp4";
    File video = null;
    try {
      video = new File(dir + "/" + fileName);
      if (video.createNewFile()) {
        this.pendingFile = video;
        return video;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed capture sends nothing back to Dart.
    if (resultCode != Activity.RESULT_OK) return false;
    if (requestCode == VIDEO_REQUEST_CODE) {
      if (this.pendingFile == null) {
        Toast.makeText(activity, "创建失败", Toast.LENGTH_SHORT).show();
      } else {
        LocalMedia localMedia = buildVideoMedia(this.pendingFile.getAbsolutePath());
        // Null means the metadata could not be read, and no completion message is sent.
        if (localMedia != null) {
          Gson gson = new Gson();
          channel.invokeMethod("camera_video_complete", gson.toJson(localMedia));
        }
      }
    } else if (requestCode == IMAGE_REQUEST_CODE) {
      if (this.pendingFile == null) {
        Toast.makeText(activity, "创建失败", Toast.LENGTH_SHORT).show();
      } else {
        LocalMedia localMedia = buildImageMedia(this.pendingFile.getAbsolutePath());
        if (localMedia != null) {
          Gson gson = new Gson();
          channel.invokeMethod("camera_picture_complete", gson.toJson(localMedia));
        }
      }
    }
    // Always false, so the result is never marked handled and other listeners still receive it.
    return false;
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    binding.addActivityResultListener(this);
    activity = binding.getActivity();
  }

  /**
   * The activity reference is kept across the configuration change and replaced on reattachment.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {

  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the Dart side and the one used in registerWith.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "com.yn.flutter/systemcamera");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Log.i("FlutterpluginsystemcameraPlugin",call.method);
    switch (call.method) {
      case "startCameraVideo":
        // Any argument that is not an Integer, including null, leaves 0, which means no duration
        // limit is set.
        int duration = 0;
        Object arguments = call.arguments;
        if (arguments instanceof Integer) {
          duration = (int)arguments;
        }
        startVideoCapture(activity, duration);
        break;
      case "startCameraPicture":
        startImageCapture(activity);
        break;
      default:
        // Returning here keeps unknown methods from also being answered with success.
        result.notImplemented();
        return;
    }
    // the capture's outcome comes later through camera_picture_complete or camera_video_complete
    result.success(null);
  }

  private void startVideoCapture(Activity activity, int maxDuration) {
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    // Quality 1 requests high quality; the duration limit, in seconds, is added only when
    // positive.
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    if (maxDuration > 0) {
      intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
    }
    File file = createVideoFile();
    // Unlike image capture, a failed file creation here returns without a toast, and the camera is
    // not opened.
    if (file == null) return;
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
    } else {
      uri = Uri.fromFile(file);
    }
    // Lets the camera app write the capture into the URI passed as EXTRA_OUTPUT.
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
  }

  public LocalMedia buildVideoMedia(String path) {
    LocalMedia media = new LocalMedia();
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    int duration;
    String width;
    String height;
    String mimeType;
    String title;
    try {
      mediaMetadataRetriever.setDataSource(path);
      // A missing duration makes parseInt throw; this is caught and yields null.
      duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
      title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // release() throws IOException from API 29 on.
      try {
        mediaMetadataRetriever.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
    media.duration = duration;
    // Millisecond time exceeds Integer.MAX_VALUE, so the cast keeps only the low 32 bits and the
    // id can be negative.
    media.id = (int) System.currentTimeMillis();
    media.path = path;
    // Width and height are parsed outside the try, so a missing value throws NumberFormatException
    // to the caller instead of returning null.
    media.width = Integer.parseInt(width);
    media.height = Integer.parseInt(height);
    media.mimeType = mimeType;
    media.title = title;
    return media;
  }

  private void startImageCapture(Activity activity) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File file = createImageFile();
    if (file == null){
      Toast.makeText(this.activity, "创建失败", Toast.LENGTH_SHORT).show();
      return;
    }
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
    } else {
      uri = Uri.fromFile(file);
    }
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
  }

  private File createImageFile() {
    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    String fileName = fmt.format(new Date(System.currentTimeMillis())) + ".jpg";
    File image = null;
    try {
      image = new File(dir + "/" + fileName);
      if (image.createNewFile()) {
        this.pendingFile = image;
        return image;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  public LocalMedia buildImageMedia(String path) {
    LocalMedia media = new LocalMedia();
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only decoding reads the size and MIME type without allocating pixels; an
      // undecodable file leaves width and height at -1 and the MIME type null, yet a LocalMedia is
      // still returned.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile (path, options);
      int width = options.outWidth;
      int height = options.outHeight;
      String type= options.outMimeType;
      media.id = (int) System.currentTimeMillis();
      media.path = path;
      media.width = width;
      media.height = height;
      media.mimeType = type;
      media.title = "";
      // The full image also serves as its own thumbnail; duration is not set here.
      media.thumbnailPath = path;
      return media;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Stops Dart calls from reaching this instance after detachment.
    channel.setMethodCallHandler(null);
  }
}
