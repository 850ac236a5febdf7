package com.lanvedor.util;

import java.util.concurrent.Executor;

/**
 * An executor for one screen's tasks, which hands them on to the background executor.
 */
public final class TaskExecutor implements Executor {
    private final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
