/*
 * Wraps a list of LocalMedia items; valueOf stores the given list reference as is, without copying
 * it.
 */
package com.mirotix.flutterpluginimagepicker.bean;

import java.util.List;

public class FlutterMediaData {

    private List<LocalMedia> data;

    public static FlutterMediaData valueOf(List<LocalMedia> data) {
        FlutterMediaData fmd = new FlutterMediaData();
        fmd.data = data;
        return fmd;
    }


}
