/*
 * Receives one loaded page: its items, the page number that was requested, and whether more pages
 * may follow.
 */
package com.mirotix.flutterpluginimagepicker.callback;

import java.util.List;

public interface MediaLoadCallback<T> {

    void onLoaded(List<T> data, int page, boolean isHasNextMore);
}
