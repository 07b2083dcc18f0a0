package com.mirotix.fluttercordovaplugin.webview;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import io.flutter.plugin.common.MethodChannel;

import org.apache.cordova.CordovaInterfaceImpl;

/**
 * Cordova's interface to the activity, carrying the view's channel to Flutter for the plugins.
 */
public class CordovaInterfaceBridge extends CordovaInterfaceImpl {
    private final MethodChannel methodChannel;

    public CordovaInterfaceBridge(Activity activity, MethodChannel methodChannel) {
        super((AppCompatActivity) activity);
        this.methodChannel = methodChannel;
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }
}
