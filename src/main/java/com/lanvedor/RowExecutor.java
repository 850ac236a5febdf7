package com.lanvedor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work handed over from background threads on the main thread, e.g. rows bound by RowLoader.
 */
public final class RowExecutor implements Executor {
    private static volatile RowExecutor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RowExecutor getInstance() {
        if (instance == null) {
            synchronized (RowExecutor.class) {
                if (instance == null) {
                    instance = new RowExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
