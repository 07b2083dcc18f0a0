/*
 * Bridges Cordova plugin calls from web pages to Flutter. execute wraps the call's callback id and
 * raw argument string in a PluginTransmitBean and turns it into JSON. It stores the
 * CallbackContext in the shared CallbackRegistry. It then picks a Flutter MethodChannel method
 * name by action and invokes it on the UI thread with that JSON. No plugin result is sent back to
 * JavaScript here; the context is left in the registry. The method channel is read from the
 * Cordova interface, which must be a CordovaInterfaceBridge.
 */
package com.mirotix.fluttercordovaplugin.plugin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotix.fluttercordovaplugin.bean.PluginTransmitBean;
import com.mirotix.fluttercordovaplugin.common.CallbackRegistry;
import com.mirotix.fluttercordovaplugin.webview.CordovaInterfaceBridge;

import io.flutter.plugin.common.MethodChannel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

public class YNCdv extends CordovaPlugin {
    /**
     * Action strings as sent from JavaScript, matched exactly and case-sensitively by the switch
     * in execute. Each maps to a differently spelled channel method name, e.g. startOpenWeb
     * becomes start_open_web.
     */
    private static final String SAVE_TOKEN = "saveToken";
    private static final String GET_TOKEN = "getToken";
    private static final String LOGOUT = "logout";
    private static final String OPEN_MEDIA_PREVIEW = "openMediaPreview";
    private static final String OPEN_MEDIA_PICKER = "openMediaPicker";
    private static final String START_RECORD_AUDIO = "startRecordAudio";
    private static final String CAMERA_SHOOT = "cameraShoot";
    /**
     * Unlike the other actions this one is snake case, so JavaScript must send close_page
     * literally.
     */
    private static final String CLOSE_PAGE = "close_page";
    private static final String OPEN_ACTION = "startOpenWeb";
    private static final String GET_LOCATION = "getLocation";
    private static final String START_PLAY_VIDEO = "startPlayVideo";
    private static final String UPLOAD_FILE = "uploadFile";
    private static final String OPEN_SYSTEM_PHOTO = "openSystemPhoto";
    private static final String OPEN_SYSTEM_VIDEO = "openSystemVideo";
    private static final String CAN_GO_BACK = "canGoBack";
    private static final String EXIT_WEB_PAGE = "exitWebPage";
    private static final String GET_ORG_ID = "getOrgId";
    private static final String OPEN_LIVE_PLAY_BACK = "openLivePlayBack";
    private static final String OPEN_LIVE_ROOM = "openLiveRoom";
    private static final String OPEN_MESSAGE_BOX = "openMessageBox";
    private static final String OPEN_LIVE_DETAILS = "openLiveDetails";


    /**
     * Runs for every exec call on this plugin. data is the raw argument string, passed on unparsed
     * inside the bean. Returns true once a Flutter call is queued, not once it has run.
     */
    @Override
    public boolean execute(String action, String data, final CallbackContext callbackContext) {
        // A fresh bean per call, so concurrent actions never share a payload.
        final PluginTransmitBean pluginTransmitBean = new PluginTransmitBean();
        pluginTransmitBean.callbackId = callbackContext.getCallbackId();
        pluginTransmitBean.data = data;
        Gson pluginGson = new GsonBuilder().disableHtmlEscaping().create();
        final String dataJsonString = pluginGson.toJson(pluginTransmitBean);
        // This runs before the action is checked, so it also happens for actions that end in
        // default.
        CallbackRegistry.getInstance().register(callbackContext);
        // Throws ClassCastException unless the Cordova interface is a CordovaInterfaceBridge. The
        // channel is read once and captured by every runnable below.
        final MethodChannel methodChannel = ((CordovaInterfaceBridge) this.cordova).getMethodChannel();
        // Each case differs only in the channel method name. To add an action, add a constant and
        // a case; the Dart handler must use the same method name.
        switch (action) {
            case OPEN_ACTION:
                // Cordova runs execute off the main thread, while Flutter requires MethodChannel
                // calls on the platform main thread, hence the post.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // invokeMethod is called without a Result callback, so any return value or
                        // error from Dart is not seen here.
                        methodChannel.invokeMethod("start_open_web", dataJsonString);
                    }
                });
                // Returns before the runnable has run; Cordova takes true as the action being
                // handled.
                return true;
            case START_PLAY_VIDEO:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("start_video", dataJsonString);
                    }
                });
                return true;
            case GET_LOCATION:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("start_to_getlocation", dataJsonString);
                    }
                });
                return true;
            case CLOSE_PAGE:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("close_web", dataJsonString);
                    }
                });
                return true;
            case OPEN_MEDIA_PICKER:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Channel method names are used exactly as spelled, including
                        // open_meida_picker, so Dart must match them.
                        methodChannel.invokeMethod("open_meida_picker", dataJsonString);
                    }
                });
                return true;
            case OPEN_MEDIA_PREVIEW:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_meida_preview", dataJsonString);
                    }
                });
                return true;
            case UPLOAD_FILE:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("upload_file", dataJsonString);
                    }
                });
                return true;
            // execute sends no plugin result for this or any other case. The CallbackContext stays
            // in CallbackRegistry, and its id travels in the JSON payload.
            case GET_TOKEN:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("get_token", dataJsonString);
                    }
                });
                return true;
            case SAVE_TOKEN:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("save_token", dataJsonString);
                    }
                });
                return true;
            case LOGOUT:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("logout", dataJsonString);
                    }
                });
                return true;
            case START_RECORD_AUDIO:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("start_record_audio", dataJsonString);
                    }
                });
                return true;
            case CAMERA_SHOOT:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_camera_shoot", dataJsonString);
                    }
                });
                return true;
            case OPEN_SYSTEM_PHOTO:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_system_photo", dataJsonString);
                    }
                });
                return true;
            case OPEN_SYSTEM_VIDEO:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_system_video", dataJsonString);
                    }
                });
                return true;
            case CAN_GO_BACK:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("can_go_back", dataJsonString);
                    }
                });
                return true;
            case EXIT_WEB_PAGE:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("exit_web_page", dataJsonString);
                    }
                });
                return true;
            case GET_ORG_ID:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("get_org_id", dataJsonString);
                    }
                });
                return true;
            case OPEN_LIVE_PLAY_BACK:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_live_play_back", dataJsonString);
                    }
                });
                return true;
            case OPEN_LIVE_ROOM:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_live_room", dataJsonString);
                    }
                });
                return true;
            case OPEN_MESSAGE_BOX:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_message_box", dataJsonString);
                    }
                });
                return true;
            case OPEN_LIVE_DETAILS:
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("open_live_details", dataJsonString);
                    }
                });
                return true;
            // Cordova reports an unknown action to the caller as invalid. No Flutter call is made,
            // though the context was already registered above.
            default:
                return false;
        }
    }
}
