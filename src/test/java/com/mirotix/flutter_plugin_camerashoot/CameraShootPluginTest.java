package com.mirotix.flutter_plugin_camerashoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.google.gson.Gson;
import com.mirotix.example.Device;
import com.mirotix.flutter_plugin_camerashoot.bean.LocalMedia;
import com.mirotix.flutter_plugin_camerashoot.camera.Camera2Controller;
import com.mirotix.flutter_plugin_camerashoot.camera.MyCamera2View;
import com.mirotix.testing.HostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

public class CameraShootPluginTest extends HostTest {
    private static final String CHANNEL = "com.yn.flutter/cameraShoot_1";
    private MyCamera2View camera;

    private void open() {
        camera = (MyCamera2View) activity.createPlatformView("com.yn.flutter/cameraShoot", 1,
                Collections.singletonMap("shootTimeLength", 10)).getView();
        Device.idle(100);
    }

    @Test
    public void aSavedPhotoOrVideoOpensTheSessionAndConfirmSendsIt() throws Exception {
        open();
        File photo = Device.putFile(new File("example/media/photo.jpg"), "Pictures/IMG_1.jpg");
        camera.onImageSaved(0, photo.getPath());
        Device.idle(100);
        camera.findViewById(R.id.confirm).performClick();
        LocalMedia sent = new Gson().fromJson((String) dart.invocations(CHANNEL, "complete").get(0), LocalMedia.class);
        assertEquals("image/jpeg", sent.mimeType);
        assertEquals(photo.getPath(), sent.path);
        assertEquals(photo.length(), sent.size);
        assertEquals("IMG_1.jpg", sent.title);

        dart.call(CHANNEL, "goBackShoot", null);
        assertNull(camera.findViewById(R.id.confirm));
        camera.onVideoSaved(Device.putFile(new File("example/media/clip.mp4"), "Movies/VID_1.mp4").getPath());
        Device.idle(100);
        camera.findViewById(R.id.confirm).performClick();
        LocalMedia video = new Gson().fromJson((String) dart.invocations(CHANNEL, "complete").get(1), LocalMedia.class);
        assertEquals("video/mp4", video.mimeType);
        assertEquals(2000, video.duration);
    }

    @Test
    public void reRecordClosesTheSessionAndFreesTheCamera() {
        open();
        TextureView texture = camera.findViewById(R.id.main_texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        Device.idle(100);
        assertNotNull(ReflectionHelpers.getField(Camera2Controller.getInstance(), "device"));
        camera.onImageSaved(0, new File("example/media/photo.jpg").getAbsolutePath());
        Device.idle(100);
        camera.findViewById(R.id.re_record).performClick();
        assertNull(camera.findViewById(R.id.confirm));
        assertNull(ReflectionHelpers.getField(Camera2Controller.getInstance(), "device"));
    }

    @Test
    public void backClosesTipsHideAndAnEmptyPathOpensNothing() {
        open();
        camera.findViewById(R.id.back).performClick();
        assertEquals(1, dart.invocations(CHANNEL, "close").size());
        assertTrue(camera.findViewById(R.id.tips_text).isShown());
        Device.idle(5000);
        assertEquals(View.GONE, camera.findViewById(R.id.tips_text).getVisibility());
        camera.onImageSaved(0, "");
        Device.idle(100);
        assertEquals("预览地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(camera.findViewById(R.id.confirm));
    }
}
