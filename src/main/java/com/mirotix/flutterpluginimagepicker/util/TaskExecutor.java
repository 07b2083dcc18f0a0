package com.mirotix.flutterpluginimagepicker.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs load tasks on a shared pool: doInBackground off the main thread, onSuccess on it. A
 * cancelled pool runs nothing more and delivers no more results; the next getPool() makes a new one.
 */
public class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService pool;

    public static synchronized ExecutorService getPool() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(2);
        }
        return pool;
    }

    public static <T> void execute(LoadTask<T> task) {
        ExecutorService current = getPool();
        current.execute(() -> {
            T result;
            try {
                result = task.doInBackground();
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            MAIN.post(() -> {
                if (!current.isShutdown()) {
                    task.onSuccess(result);
                }
            });
        });
    }

    public static synchronized void cancel(ExecutorService executor) {
        executor.shutdownNow();
    }

    public abstract static class LoadTask<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);
    }
}
