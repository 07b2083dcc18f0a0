/*
 * Calls onTick repeatedly. start passes a new TickTask and the interval to u.c.a when no task is
 * current. Each run of that task calls onTick and passes itself back the same way with the current
 * interval.
 */
package com.mirotix.flutterpluginaudioplayer.player;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.idonans.lang.r;

import timber.log.Timber;

@UiThread
public abstract class ProgressTimer extends r {
    private TickTask task;
    private long interval = 200L;

    public ProgressTimer(@Nullable Object lifecycle) {
        super(lifecycle);
    }

    @UiThread
    public void start() {
        if (task == null) {
            task = new TickTask();
            com.idonans.lang.u.c.a(task, interval);
        }
    }

    @UiThread
    public void stop() {
        // A pending TickTask then sees it is no longer task and exits, ending the loop.
        this.task = null;
    }

    @UiThread
    public void setInterval(long interval) {
        this.interval = interval;
    }

    @UiThread
    public abstract void onTick();

    private class TickTask implements Runnable {

        @Override
        public void run() {
            try {
                if (task != this) {
                    return;
                }

                // When the inherited a() returns true, the loop ends without passing the task on
                // again.
                if (a()) {
                    return;
                }

                // If onTick throws, the catch logs it and the task is not passed on again, while
                // task stays set.
                onTick();

                // go on next task
                com.idonans.lang.u.c.a(this, interval);
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
    }
}
