/*
 * Checks the image picker platform view and its preview channel: media placed in shared storage is
 * loaded into image and video grids, selection limits lock the other tab, confirming sends the
 * chosen files to Dart as JSON, and clicking a cell opens the preview or player activity. The load
 * helper calls MediaLoader directly to check paging in groups of 60 across both API-level query
 * paths and the filtering of non-MP4 and deleted files. cell reads an item view from a grid, which
 * works only for positions already bound.
 */
package com.mirotix.flutterpluginimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mirotix.example.Device;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.core.MediaLoader;
import com.mirotix.flutterpluginimagepicker.core.MediaType;
import com.mirotix.flutterpluginimagepicker.view.preview.PicturePreviewActivity;
import com.mirotix.flutterpluginimagepicker.view.preview.PreviewViewPager;
import com.mirotix.flutterpluginimagepicker.view.preview.VideoPlayerActivity;
import com.mirotix.testing.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerPluginTest extends HostTest {
    private static final String VIEW = "com.yn.flutter/imagepicker";

    @Test
    public void selectsToTheLimitLocksTheOtherTabConfirmsAndCleans() throws Exception {
        // Two photos and one video, so the image grid should hold 2 and the video grid 1.
        Device.putFile(new File("example/media/photo.jpg"), "DCIM/a.jpg");
        // Written last, so it sorts first in a grid that lists the newest files first.
        File newest = Device.putFile(new File("example/media/tall.jpg"), "DCIM/b.jpg");
        Device.putFile(new File("example/media/clip.mp4"), "DCIM/c.mp4");
        Map<String, Object> params = new HashMap<>();
        params.put("maxImageCount", 1);
        params.put("maxVideoCount", 1);
        // View id 3, so this picker's channel is VIEW plus "_3".
        View picker = activity.createPlatformView(VIEW, 3, params).getView();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        // The extra 100 ms lets the grid bind its cells so cell can find them.
        Device.idle(100);

        cell(grid, 0).findViewById(R.id.select_bt).performClick();
        cell(grid, 1).findViewById(R.id.select_bt).performClick();
        Device.idle(0);
        // The second pick goes over the image limit of 1 and is refused with a toast.
        assertEquals("达到最大选择数量", ShadowToast.getTextOfLatestToast());
        // Once an image is chosen, the video tab is locked.
        assertFalse(picker.findViewById(R.id.tab_video).isEnabled());
        // The confirm label shows the number chosen out of the limit.
        assertEquals("(1/1)上传", ((TextView) picker.findViewById(R.id.confirm_btn)).getText().toString());
        picker.findViewById(R.id.confirm_btn).performClick();
        Map<?, ?> complete = new Gson().fromJson((String) dart.invocations(VIEW + "_3", "complete").get(0), Map.class);
        List<?> data = (List<?>) complete.get("data");
        assertEquals(1, data.size());
        // The chosen cell 0 holds the newest file, confirming the newest-first order.
        assertEquals(newest.getPath(), ((Map<?, ?>) data.get(0)).get("path"));

        // Clearing the selection unlocks the video tab and restores the plain label.
        assertEquals(Arrays.asList("success", null), dart.call(VIEW + "_3", "cleanSelectedFiles", null).reply);
        Device.idle(100);
        assertTrue(picker.findViewById(R.id.tab_video).isEnabled());
        assertEquals("上传", ((TextView) picker.findViewById(R.id.confirm_btn)).getText().toString());

        // A click on the cell itself, not its select button, opens the preview at that position.
        cell(grid, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        picker.findViewById(R.id.tab_video).performClick();
        // The video grid lives in the second child of the container and is only filled once its
        // tab is opened.
        RecyclerView videos = ((ViewGroup) picker.findViewById(R.id.container_layout)).getChildAt(1).findViewById(R.id.recycler_view);
        Device.idleUntil(() -> videos.getAdapter().getItemCount() == 1);
        Device.idle(100);
        // The 2000 ms clip is shown as minutes and seconds.
        assertEquals("0:02", ((TextView) cell(videos, 0).findViewById(R.id.duration_text)).getText().toString());
        cell(videos, 0).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openPreviewShowsTheListItIsGiven() {
        // openPreview takes the list as a JSON string of path and MIME type entries.
        dart.call("com.yn.flutter/imagepicker_preview", "openPreview", "[{\"path\":\"example/media/photo.jpg\",\"mimeType\":\"image/jpeg\"}]");
        Intent started = shadowOf(activity).getNextStartedActivity();
        ArrayList<LocalMedia> list = started.getParcelableArrayListExtra("previewSelectList");
        assertEquals("example/media/photo.jpg", list.get(0).path);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, started).setup().get();
        // The preview's pager is the first child of its content frame.
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        // a pager made in code jumps pages too
        PreviewViewPager made = new PreviewViewPager(preview);
        made.setCurrentItem(2);
        // With no adapter set, asking for page 2 leaves the current item at 0.
        assertEquals(0, made.getCurrentItem());
    }

    @Test
    public void theEnginesRegistrationOpensThePreviewToo() {
        // Registers the plugin on the engine directly instead of through the host's own setup.
        new ImagePickerPlugin().registerWith(activity.getEngine());
        String list = "[{\"path\":\"example/media/photo.jpg\",\"mimeType\":\"image/jpeg\"}]";
        assertEquals(Arrays.asList("success", null), dart.call("com.yn.flutter/imagepicker_preview", "openPreview", list).reply);
        assertEquals(PicturePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesOfSixtyInBothQueryFormsLeaveOutWhatIsNoMp4OrGone() throws Exception {
        // 61 photos: one more than a page of 60.
        for (int i = 0; i < 61; i++) {
            Device.putFile(new File("example/media/photo.jpg"), "Pictures/p" + i + ".jpg");
        }
        assertEquals(60, load(MediaType.Image, 1).size());
        Map<String, Object> params = new HashMap<>();
        params.put("maxImageCount", 9);
        RecyclerView grid = activity.createPlatformView(VIEW, 4, params).getView().findViewById(R.id.recycler_view);
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 60);
        Device.idle(100);
        // Scrolling to the bottom loads page 2, which brings the count to 61.
        grid.scrollBy(0, 100000);
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 61);
        List<LocalMedia> second = load(MediaType.Image, 2);
        // Page 2 holds p0, the first file written and so the oldest, since the newest come first.
        assertEquals(Arrays.asList("p0.jpg"), titles(second));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 29 sends the loader down its other query path, and the finally restores the real
        // level for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertEquals(Arrays.asList("p0.jpg"), titles(load(MediaType.Image, 2)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        Device.putFile(new File("example/media/clip.mp4"), "Movies/keep.mp4");
        Device.putFile(new File("example/media/clip.mp4"), "Movies/other.3gp");
        // Only the MP4 is listed: the 3GP file is left out of the video results.
        assertEquals(Arrays.asList("keep.mp4"), titles(load(MediaType.Video, 1)));
        assertTrue(new File(second.get(0).path).delete());
        // A file deleted from disk no longer appears, even though it was listed before.
        assertTrue(load(MediaType.Image, 2).isEmpty());
    }

    private List<LocalMedia> load(MediaType type, int page) {
        List<List<LocalMedia>> result = new ArrayList<>();
        // The callback gets the data, the page loaded and whether more remain, and only the first
        // delivery is kept.
        new MediaLoader(activity).loadMedia(type, page, (data, loadedPage, more) -> result.add(data));
        Device.idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    private static List<String> titles(List<LocalMedia> media) {
        List<String> titles = new ArrayList<>();
        for (LocalMedia item : media) {
            titles.add(item.title);
        }
        return titles;
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions not yet bound, so callers
        // idle until the grid is laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
