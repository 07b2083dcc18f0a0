/*
 * A listener that receives a list of LocalMedia items through its single onSelected method.
 */
package com.mirotix.flutterpluginimagepicker.callback;

import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;

import java.util.List;

public interface SelectCallback {

    void onSelected(List<LocalMedia> selected);
}
