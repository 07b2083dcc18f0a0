/*
 * Bridges WeChat login and image sharing through the UMeng social SDK back to Flutter. Login
 * removes the stored WeChat authorization and, only after that succeeds, fetches the platform
 * profile; every outcome is sent as a JSON string by invoking weChatLogin on the supplied
 * MethodChannel. Sharing maps an integer code to a platform, decodes the image file into a bitmap,
 * and answers the pending MethodChannel.Result with a map holding a ShareStatus code and a
 * message. A lazily created singleton holds the class, though each method takes its activity and
 * channel as arguments.
 */
package com.mirotix.wjs.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.mirotix.wjs.bean.WechatLoginInfoBean;
import com.mirotix.wjs.bean.WechatLoginStatusDataBean;
import com.mirotix.wjs.bitmap.BitmapDecoder;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {

  public static ShareManager instance;
  private MethodChannel channel;

  private ShareManager() {}

  /**
   * Lazily creates the single instance on first call.
   */
  public static ShareManager getInstance() {
    if (instance == null) {
      instance = new ShareManager();
    }
    return instance;
  }

  /*
   * 微信授权和获取微信信息
   */
  public void loginWithWechat(Activity mActivity, MethodChannel channel) {

    UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
    // The profile is fetched only from deleteOauth's onComplete. If the delete errors or is
    // cancelled, Flutter gets that outcome instead.
    mShareAPI.deleteOauth(
      mActivity,
      SHARE_MEDIA.WEIXIN,
      new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {}

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
          mShareAPI.getPlatformInfo(
            mActivity,
            SHARE_MEDIA.WEIXIN,
            new UMAuthListener() {
              @Override
              public void onStart(SHARE_MEDIA share_media) {}

              @Override
              public void onComplete(SHARE_MEDIA platform, int code, Map<String, String> map) {
                // Success payload uses code 1 and fills the profile by key; any key absent from
                // the map leaves that field null.
                WechatLoginStatusDataBean authResult = new WechatLoginStatusDataBean();
                authResult.code = 1;
                authResult.message = "成功0";

                WechatLoginInfoBean infoBean = new WechatLoginInfoBean();
                infoBean.uid = map.get("uid");
                infoBean.openid = map.get("openid");
                infoBean.unionid = map.get("unionid");
                infoBean.accessToken = map.get("accessToken");
                infoBean.refreshToken = map.get("refreshToken");
                infoBean.expiration = map.get("expiration");
                infoBean.name = map.get("name");
                infoBean.iconurl = map.get("iconurl");
                infoBean.gender = map.get("gender");
                authResult.data = infoBean;

                Log.i("UmengControl", "onComplete=" + map.toString());
                // Gson serializes the whole bean, so Dart receives one JSON string under the same
                // method name the failure paths use.
                channel.invokeMethod("weChatLogin", new Gson().toJson(authResult));
              }

              @Override
              public void onError(SHARE_MEDIA platform, int code, Throwable throwable) {
                // Error code 0 carries the throwable's message; login codes (1 success, 0 error, 2
                // cancel) are separate from ShareStatus codes.
                loginEnded(channel, 0, throwable.getMessage());

                Log.i("UmengControl", "onError");
              }

              @Override
              public void onCancel(SHARE_MEDIA share_media, int action) {
                loginEnded(channel, 2, "取消");

                Log.i("UmengControl", "onCancel");
              }
            }
          );
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
          // A failed authorization removal ends the login with code 0 and skips the profile fetch.
          loginEnded(channel, 0, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
          loginEnded(channel, 2, "取消");
        }
      }
    );
  }

  /**
   * Sends a result with no data; this file calls it with 0 for errors and 2 for cancels, while the
   * success case is built inline.
   */
  private static void loginEnded(MethodChannel channel, int code, String message) {
    WechatLoginStatusDataBean authResult = new WechatLoginStatusDataBean();
    authResult.code = code;
    authResult.message = message;
    channel.invokeMethod("weChatLogin", new Gson().toJson(authResult));
  }

  /*
   * 取消授权
   */
  public void revokeAuth(Activity mActivity, SHARE_MEDIA type){
    UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
    // With a null listener the outcome of the removal is never reported.
    mShareAPI.deleteOauth(mActivity, type, null);
  }

  /*
   *  分享 type
   */
  public void share(Activity mActivity, int type, String filePath, MethodChannel.Result result){
     // Codes other than 0, 1 and 2 give null and are answered with ERROR before any file is read.
     SharePlatform platform = SharePlatform.fromCode(type);
     if(platform != null){
       // Pre-set to WEIXIN so the default branch still leaves a valid media; all three enum values
       // are handled, so it is not reached.
       SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
       switch (platform) {
         case wechat:
           media = SHARE_MEDIA.WEIXIN;
           break;
         case wxCircle:
           media = SHARE_MEDIA.WEIXIN_CIRCLE;
           break;
         case qq:
           media = SHARE_MEDIA.QQ;
           break;
         default:
           break;
       }

       // 分享
       shareBitmap(mActivity, filePath, media, result);
     }else{
      Map<String,Object> map = new HashMap<>();
      map.put("code",ShareStatus.ERROR.getCode());
      map.put("message","未找到对应分享媒体方式");
      result.success(map);
     }
  }

  /*
   * 直接调用原生分享
   */
  private void shareBitmap(Activity mActivity,String filePath,SHARE_MEDIA type,MethodChannel.Result result){

    // A null bitmap skips the SDK entirely and is answered with ERROR.
    Bitmap bitmap = BitmapDecoder.decode(filePath);
    if(bitmap != null){
      UMImage umImage =  new UMImage(mActivity,bitmap);
      // Success, error and cancel each answer the Result; onStart sends nothing.
      new ShareAction(mActivity).withMedia(umImage).setCallback(new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
          Map<String,Object> map = new HashMap<>();
          map.put("code",ShareStatus.SUCCESS.getCode());
          map.put("message","成功");
          result.success(map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
          // Failures also go through result.success, so Dart tells outcomes apart only by the code
          // field.
          Map<String,Object> map = new HashMap<>();
          map.put("code",ShareStatus.ERROR.getCode());
          map.put("message","分享失败");
          result.success(map);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
          Map<String,Object> map = new HashMap<>();
          map.put("code",ShareStatus.CANCEL.getCode());
          map.put("message","分享取消");
          result.success(map);
        }
      }).setPlatform(type).share();
    }else{
      Map<String,Object> map = new HashMap<>();
      map.put("code",ShareStatus.ERROR.getCode());
      map.put("message","分享失败，数据转换错误");
      result.success(map);
    }
  }

}
