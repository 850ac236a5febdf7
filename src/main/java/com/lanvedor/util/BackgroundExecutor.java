package com.lanvedor.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide executor for work that must stay off the main thread.
 */
public final class BackgroundExecutor implements Executor {
    private static volatile BackgroundExecutor instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    /** Runs an AsyncTask's background work on this executor. */
    @SafeVarargs
    public final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(executor, params);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
