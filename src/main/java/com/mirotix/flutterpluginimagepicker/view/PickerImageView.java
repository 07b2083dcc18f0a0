/*
 * Shows the device's images in a four-column grid that loads one page at a time and lets the user
 * select up to a set number of them. The constructor inflates the layout and sets up the grid. It
 * then schedules the first load of page 1 through MediaLoader. Each later page is requested when
 * the preload view calls onDone, which advances page and loads again. Results are appended to
 * mediaList, the list the adapter was built with. Select clicks toggle each item's selected flag,
 * keep selectedMedia in step and report that list to the SelectCallback, while item clicks open a
 * preview.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.idonans.lang.u.c;
import com.idonans.lang.v.h_2;
import com.mirotix.flutterpluginimagepicker.R;
import com.mirotix.flutterpluginimagepicker.adapter.ImageListAdapter;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.core.MediaLoader;
import com.mirotix.flutterpluginimagepicker.core.MediaType;
import com.mirotix.flutterpluginimagepicker.callback.DoneCallback;
import com.mirotix.flutterpluginimagepicker.callback.MediaLoadCallback;
import com.mirotix.flutterpluginimagepicker.callback.SelectCallback;
import com.mirotix.flutterpluginimagepicker.holder.PreviewDataHolder;
import com.mirotix.flutterpluginimagepicker.utils.MediaPreviewNavigator;
import com.mirotix.flutterpluginimagepicker.utils.MimeTypes;
import com.mirotix.flutterpluginimagepicker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DoneCallback so that it can pass itself to setOnRecyclerViewPreloadListener, which
 * routes the grid's load-more trigger into onDone.
 */
public class PickerImageView extends FrameLayout implements DoneCallback {
    /**
     * Request code for the image preview screen, distinct from the 10001 in SelectView and the
     * 10003 in PickerVideoView.
     */
    private static final int REQUEST_CODE_PREVIEW_IMAGE = 10002;

    private RecyclerPreloadView recyclerView;
    private ImageListAdapter adapter;
    /**
     * List handed to the adapter; pages are only ever appended to it, so adapter positions index
     * straight into it.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Items currently selected, in the order they were chosen. The listener receives this same
     * list object on every call.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private SelectCallback selectListener;
    private MediaLoader mediaLoader;
    /**
     * 1-based number of the most recently requested page; only onDone changes it.
     */
    private int page = 1;
    /**
     * Selection cap; it is 0 until setMaxImageCount runs, and with 0 every attempt to select is
     * refused.
     */
    private int maxImageCount;

    public PickerImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Creates the loader on first use and requests the current page of images. The callback
     * appends the results and then asks the adapter to redraw everything through c.c. Results are
     * dropped while adapter is null. The echoed page and the hasNextMore flag are not read.
     */
    private void getData() {
        if (mediaLoader == null) {
            mediaLoader = new MediaLoader(getContext());
        }
        mediaLoader.loadMedia(MediaType.Image, page, new MediaLoadCallback<LocalMedia>() {
            @Override
            public void onLoaded(List<LocalMedia> result, int page, boolean isHasNextMore) {
                if (null != adapter){
                    mediaList.addAll(result);
                    c.c(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels the loader when the view leaves the window; the loader object is kept, so a later
     * getData reuses it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaLoader != null) {
            mediaLoader.cancel();
        }
    }

    /**
     * SelectView calls this right after creating the view, before any select click can arrive.
     */
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public void setOnSelectListener(SelectCallback listener) {
        this.selectListener = listener;
    }

    /**
     * Inflation must come first, because findViews looks up the recycler inside the inflated
     * layout and initRecyclerView needs that reference.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_picker_image_layout, this);
        findViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);

        // With no item animator, notifyItemChanged after a toggle redraws the cell without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext(), R.color.white, h_2.a(1.0F)));

        // 添加预加载器
        recyclerView.setEnabledLoadMore(true);
        // Load-more requests go to onDone, which moves to the next page and fetches it.
        recyclerView.setOnRecyclerViewPreloadListener(this);

        // The adapter is given mediaList itself, and later pages are appended to that same list
        // before notifyDataSetChanged.
        adapter = new ImageListAdapter(getContext(), mediaList);
        recyclerView.setAdapter(adapter);

        adapter.setOnViewClickListener(new ImageListAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(LocalMedia media, int position) {
                // 打开预览
                openPreview(mediaList, position);
            }

            @Override
            public void onSelectClick(LocalMedia media, int position) {
                // 切换选中状态
                boolean newSelected = !media.selected;
                media.selected = newSelected;

                if (newSelected) {
                    // A selection is refused when it would pass the cap. With a cap of 3 and 3
                    // already chosen, 3 + 1 > 3, so the flag is reset and a toast shown, and there
                    // is no listener call and no redraw.
                    if (selectedMedia.size() + 1 > maxImageCount) {
                        media.selected = false;
                        ToastUtils.show("达到最大选择数量");
                        return;
                    }
                    selectedMedia.add(media);
                } else {
                    // Removes the first entry equal to media according to LocalMedia.equals.
                    selectedMedia.remove(media);
                }

                // The listener runs after every accepted toggle, including one that empties the
                // selection.
                if (selectListener != null) {
                    selectListener.onSelected(selectedMedia);
                }

                updateItem(position);
            }
        });

        // The first load is posted 500 ms later on the Looper of the thread that built the view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
    }


    /**
     * Full redraw; SelectView calls it after it clears the selected flags.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * Video MIME types open the player with just this item under mediaKey. Any other type stores a
     * copy of the whole list in PreviewDataHolder and passes the position and the current page in
     * the bundle.
     */
    public void openPreview(List<LocalMedia> mediaList, int position) {
        LocalMedia localMedia = mediaList.get(position);
        String mimeType = localMedia.getMimeType();

        Bundle bundle = new Bundle();

        if (MimeTypes.isVideo(mimeType)) {
            bundle.putParcelable("mediaKey", localMedia);
            MediaPreviewNavigator.openVideoPlayer(getContext(), bundle, 0xA6);

        } else {
            // 设置预览数据源
            PreviewDataHolder.getInstance().setMediaList(new ArrayList<>(mediaList));

            bundle.putInt("position", position);
            bundle.putInt("page", page);
            MediaPreviewNavigator.openPreview(getContext(), bundle, REQUEST_CODE_PREVIEW_IMAGE);
        }

    }

    /**
     * Advances page before loading, so the first call fetches page 2.
     */
    @Override
    public void onDone() {
        page++;
        getData();
    }
}
