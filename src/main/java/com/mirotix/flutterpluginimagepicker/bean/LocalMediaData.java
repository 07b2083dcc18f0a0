/*
 * Result of one MediaLoader page. It holds the filtered items, a flag set when the raw query
 * returned any rows, and mediaNum, taken from the loader's totalCount.
 */
package com.mirotix.flutterpluginimagepicker.bean;

import java.util.List;

public class LocalMediaData {
    public boolean isHasNextMore;
    public List<LocalMedia> data;
    public int mediaNum;

    public LocalMediaData() {
    }

    public LocalMediaData(boolean isHasNextMore, List<LocalMedia> data, int mediaNum) {
        this.isHasNextMore = isHasNextMore;
        this.data = data;
        this.mediaNum = mediaNum;
    }
}
