/*
 * Builds a pager whose pages are ImageViews made on demand, each loaded by Glide from its media's
 * path, and removes each page again when the pager drops it.
 */
package com.mirotix.flutterpluginimagepicker.view.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.holder.PreviewDataHolder;

import java.util.List;

/**
 * Pages through pictures: the bundle's previewSelectList, else the list in PreviewDataHolder,
 * starting at position.
 */
public class PicturePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> selected = getIntent().getParcelableArrayListExtra("previewSelectList");
        // The intent's list wins when present; otherwise the holder's list is read, which must be
        // set before this activity starts, or its empty default gives no pages.
        final List<LocalMedia> mediaList = selected != null ? selected : PreviewDataHolder.getInstance().getMediaList();
        PreviewViewPager pager = new PreviewViewPager(this, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mediaList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide loads asynchronously into the view; position indexes the list directly, so
                // the list must not shrink while the pager shows it.
                Glide.with(container.getContext()).load(mediaList.get(position).path).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the ImageView that instantiateItem added, so removing it undoes
                // that page.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Set after the adapter so there are pages to land on; a missing extra opens the first
        // page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
