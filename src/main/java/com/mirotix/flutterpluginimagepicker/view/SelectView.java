/*
 * Hosts the picker screen: an image tab and a video tab sharing one container, plus preview and
 * upload buttons. Each tab's grid is created the first time it is shown and reports its selection
 * through updateSelection. That method stores the list, disables the other tab while anything is
 * chosen, enables the buttons and writes a count into the upload label. Preview sends the selected
 * items to the preview screen, and upload serializes them with Gson and invokes complete on the
 * method channel. clearSelection, driven from Flutter, unsets every selected item and redraws both
 * grids.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mirotix.flutterpluginimagepicker.R;
import com.mirotix.flutterpluginimagepicker.bean.FlutterMediaData;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.core.MediaType;
import com.mirotix.flutterpluginimagepicker.callback.SelectCallback;
import com.mirotix.flutterpluginimagepicker.utils.MediaPreviewNavigator;
import com.mirotix.flutterpluginimagepicker.utils.ViewUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends FrameLayout implements View.OnClickListener {
    /**
     * Request code for previewing the current selection.
     */
    private static final int REQUEST_CODE_PREVIEW = 10001;

    private View videoTab;
    private View pictureTab;
    private TextView videoTabTitle;
    private TextView pictureTabTitle;

    private View videoIndicator;
    private View pictureIndicator;
    private FrameLayout container;

    private PickerVideoView videoView;
    private PickerImageView pictureView;

    private TextView previewButton;
    private TextView confirmButton;

    private View titleView;

    /**
     * Tab shown most recently. updateSelection uses it to decide which tab to lock and which cap
     * to display.
     */
    private MediaType currentType;

    private int maxImageCount = 0;
    private int maxVideoCount = 0;

    /**
     * Latest selection reported by a grid. After the first report it is that grid's own list
     * object, not a copy.
     */
    private List<LocalMedia> selectedList = new ArrayList<>();
    private MethodChannel channel;
    /**
     * The counts must be stored before initView, because updateTitleVisibility reads them to
     * choose the first tab.
     */
    public SelectView(@NonNull Context context, int maxImageCount, int maxVideoCount, MethodChannel channel) {
        super(context);
        this.maxImageCount = maxImageCount;
        this.maxVideoCount = maxVideoCount;
        this.channel = channel;
        initView(context);
    }

    private void bindClickListeners() {
        videoTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Sends two lists: a snapshot copy under previewSelectList and the live list under selectList,
     * with bottom_preview set to true.
     */
    private void openPreview() {
        ArrayList<LocalMedia> selectPreviewMedia = new ArrayList<>(selectedList);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("previewSelectList", selectPreviewMedia);
        // The cast holds because selectedList is either the initial ArrayList or a grid's
        // selectedMedia, which is also an ArrayList.
        bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedList);
        bundle.putBoolean("bottom_preview", true);
        MediaPreviewNavigator.openPreview(getContext(),bundle,REQUEST_CODE_PREVIEW);
    }

    /**
     * The tab bar shows only when both counts are nonzero. Images open first when maxImageCount >
     * 0, otherwise videos. For example, 9 and 0 hide the bar and open images, while 0 and 0 hide
     * it and open the video tab.
     */
    private void updateTitleVisibility() {
        if (maxImageCount == 0 || maxVideoCount == 0 ) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (maxImageCount > 0) {
            switchTab(0);
        } else {
            switchTab(1);
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tab_picture) {
            ViewUtils.setVisible(pictureIndicator);
            ViewUtils.setInvisible(videoIndicator);
            switchTab(0);
        }else if (id == R.id.tab_video) {
            ViewUtils.setVisible(videoIndicator);
            ViewUtils.setInvisible(pictureIndicator);
            switchTab(1);
        }else if (id == R.id.preview_btn) {
            openPreview();
        }else if (id == R.id.confirm_btn) {
            // Converts the selection with FlutterMediaData.valueOf, serializes it to JSON and
            // sends it as the argument of complete; no reply handler is passed.
            Gson gson = new Gson();
            String json = gson.toJson(FlutterMediaData.valueOf(selectedList));
            channel.invokeMethod("complete",json);
        }
    }

    /**
     * Every view lookup must finish before updateTitleVisibility, since switchTab adds a grid to
     * container.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_select_main_view, this);
        pictureTab = this.findViewById(R.id.tab_picture);
        videoTab = this.findViewById(R.id.tab_video);
        pictureTabTitle = this.findViewById(R.id.tab_picture_title);
        videoTabTitle = this.findViewById(R.id.tab_video_title);

        pictureIndicator = this.findViewById(R.id.tab_picture_indicator);
        videoIndicator = this.findViewById(R.id.tab_video_indicator);
        container = this.findViewById(R.id.container_layout);
        previewButton = this.findViewById(R.id.preview_btn);
        confirmButton = this.findViewById(R.id.confirm_btn);
        this.titleView = this.findViewById(R.id.title_view);

        updateTitleVisibility();
        bindClickListeners();
    }

    /**
     * 0 selects images and 1 videos; any other value does nothing. Each grid is created and wired
     * once and afterwards only shown or hidden, so its loaded pages and selection survive tab
     * switches.
     */
    private void switchTab(int index) {
        switch (index) {
            case 0: {
                if (pictureView == null) {
                    pictureView = new PickerImageView(getContext());
                    container.addView(pictureView);
                    pictureView.setOnSelectListener(new SelectCallback() {
                        @Override
                        public void onSelected(List<LocalMedia> selectedItems) {
                            updateSelection(selectedItems);
                        }
                    });
                    pictureView.setMaxImageCount(maxImageCount);
                }
                ViewUtils.setVisible(pictureView);
                ViewUtils.setGone(videoView);
                currentType = MediaType.Image;
                break;
            }

            case 1: {
                if (videoView == null) {
                    videoView = new PickerVideoView(getContext());
                    container.addView(videoView);
                    videoView.setOnSelectListener(new SelectCallback() {
                        @Override
                        public void onSelected(List<LocalMedia> selectedItems) {
                            updateSelection(selectedItems);
                        }
                    });
                    videoView.setMaxVideoCount(maxVideoCount);
                }
                ViewUtils.setVisible(videoView);
                ViewUtils.setGone(pictureView);
                currentType = MediaType.Video;
                break;
            }
        }
    }

    /**
     * While the current tab has a selection, the other tab is disabled and both buttons enabled;
     * an empty selection reverses this. The label reads 上传 when nothing is selected or the cap is
     * 0, otherwise, for example, 2 of 9 gives (2/9)上传.
     */
    private void updateSelection(List<LocalMedia> selectedItems) {
        int max = 0;
        if (currentType == MediaType.Image) {
            if (selectedItems.size() > 0) {
                videoTab.setEnabled(false);
                videoTabTitle.setEnabled(false);
                setButtonsEnabled(true);
            }else{
                videoTab.setEnabled(true);
                videoTabTitle.setEnabled(true);
                setButtonsEnabled(false);
            }
             max = maxImageCount;
        } else if (currentType == MediaType.Video) {
            if (selectedItems.size() > 0) {
                pictureTab.setEnabled(false);
                pictureTabTitle.setEnabled(false);
                setButtonsEnabled(true);
            }else{
                pictureTab.setEnabled(true);
                pictureTabTitle.setEnabled(true);
                setButtonsEnabled(false);
            }
            max = maxVideoCount;
        }

        int num = selectedItems.size();
        if (num == 0 || max == 0 ) {
            confirmButton.setText("上传");
        } else {
            confirmButton.setText(String.format("(%d/%d)上传", num, max));
        }

        selectedList = selectedItems;
    }

    private void setButtonsEnabled(boolean enabled) {
        previewButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
    }


    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        if (selectedList == null ) {
            return;
        }
        // Resets the flags on the LocalMedia objects the grids hold in their lists, so the
        // refreshes below draw them unchecked.
        for (LocalMedia media : selectedList) {
            media.selected = false;
        }
        // Because selectedList is the grid's own selectedMedia, this also empties that list, and
        // the grid's next count starts from 0.
        selectedList.clear();

        if (pictureView != null) {
            pictureView.refreshAdapter();
        }
        if (videoView != null) {
            videoView.refreshAdapter();
        }

        // Runs the empty-selection path: the other tab is re-enabled, both buttons disabled and
        // the label reset.
        updateSelection(selectedList);
    }
}
