/*
 * On each scroll it compares the adapter's item count with the last visible position, and
 * remembers the count it last fired at so later scrolls stay silent until the list grows or
 * shrinks.
 */
package com.mirotix.flutterpluginimagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.flutterpluginimagepicker.callback.DoneCallback;

/**
 * A RecyclerView that asks for more as the list nears its end: once per item count, when a scroll
 * down shows one of the last PRELOAD items.
 */
public class RecyclerPreloadView extends RecyclerView {
    private static final int PRELOAD = 8;
    private boolean enabledLoadMore;
    private DoneCallback preloadListener;
    /**
     * -1 matches no real count, and the count must be above 0, so the first scroll that qualifies
     * always fires.
     */
    private int requestedAtCount = -1;

    public RecyclerPreloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledLoadMore(boolean enabledLoadMore) {
        this.enabledLoadMore = enabledLoadMore;
    }

    public void setOnRecyclerViewPreloadListener(DoneCallback listener) {
        this.preloadListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Upward or still scrolls (dy 0 or less), a disabled or unset listener, and layout
        // managers that cannot report the last visible item all stop here.
        if (!enabledLoadMore || preloadListener == null || dy <= 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 40 items the call fires once position 32 or later shows; it fires again only when
        // the count is no longer 40, e.g. 60 after a page arrives.
        if (count > 0 && last >= count - PRELOAD && count != requestedAtCount) {
            requestedAtCount = count;
            preloadListener.onDone();
        }
    }
}
