package com.mirotix.flutterpluginimagepicker.holder;

import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The list the picture preview pages through, too long to pass in a bundle.
 */
public class PreviewDataHolder {
    private static final PreviewDataHolder INSTANCE = new PreviewDataHolder();
    private List<LocalMedia> mediaList = new ArrayList<>();

    public static PreviewDataHolder getInstance() {
        return INSTANCE;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }
}
