package com.mirotix.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

/**
 * The host app: makes the engine, registers every plugin, attaches itself, shows the platform views
 * that Dart creates and hands activity results to the plugins.
 */
public class MainActivity extends AppCompatActivity {
    private FlutterEngine engine;
    private FrameLayout flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FrameLayout(this);
        setContentView(flutterView);
        engine = new FlutterEngine(this);
        GeneratedPluginRegistrant.registerWith(engine);
        engine.getPlugins().attachToActivity(this);
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    /** What the engine does when Dart creates a platform view: the view goes over the Flutter view. */
    public PlatformView createPlatformView(String viewType, int id, Object creationParams) {
        PlatformView view = engine.getPlatformViewsController().createView(this, viewType, id, creationParams);
        flutterView.addView(view.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.onFlutterViewAttached(flutterView);
        return view;
    }

    public void disposePlatformView(int id) {
        PlatformView view = engine.getPlatformViewsController().getView(id);
        if (view == null) {
            return;
        }
        view.onFlutterViewDetached();
        flutterView.removeView(view.getView());
        engine.getPlatformViewsController().disposeView(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        engine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        engine.getPlugins().detachFromActivity();
        super.onDestroy();
    }
}
