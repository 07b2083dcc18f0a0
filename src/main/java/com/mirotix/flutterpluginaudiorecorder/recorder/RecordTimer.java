/*
 * Abstract tick source. start creates a TickTask only when none is current and passes it with
 * intervalMs to u.c.a. Each run calls onTick and passes itself on again, but only while it is
 * still the current task. stop drops that reference, which ends the chain.
 */
package com.mirotix.flutterpluginaudiorecorder.recorder;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.idonans.lang.r;

import timber.log.Timber;

@UiThread
public abstract class RecordTimer extends r {

  private TickTask task;
  private long intervalMs = 200L;

  public RecordTimer(@Nullable Object tag) {
    super(tag);
  }

  @UiThread
  public void start() {
    if (task == null) {
      task = new TickTask();
      com.idonans.lang.u.c.a(task, intervalMs);
    }
  }

  @UiThread
  public void stop() {
    task = null;
  }

  @UiThread
  public void setInterval(long ms) {
    intervalMs = ms;
  }

  @UiThread
  public abstract void onTick();

  private class TickTask implements Runnable {
    @Override
    public void run() {
      try {
        // the timer was stopped or restarted with a new task
        if (task != this) {
          return;
        }

        if (a()) return;

        onTick();
        com.idonans.lang.u.c.a(this, intervalMs);
      } catch (Throwable t) {
        Timber.e(t);
      }
    }
  }

}
