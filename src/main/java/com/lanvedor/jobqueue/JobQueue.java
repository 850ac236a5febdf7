/*
 * A lazily made singleton whose single-thread executor runs enqueued jobs one at a time, in the
 * order they were enqueued, off the caller's thread.
 */
package com.lanvedor.jobqueue;

import com.lanvedor.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued jobs in order on one background thread.
 */
public final class JobQueue {
    private static volatile JobQueue instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static JobQueue getInstance() {
        // Double-checked locking, which relies on instance being volatile.
        if (instance == null) {
            synchronized (JobQueue.class) {
                if (instance == null) {
                    instance = new JobQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(final Job job) {
        Log.i("jobqueue/enqueue " + job);
        // enqueue returns at once. An exception thrown by a job ends only that task, since the
        // single-thread executor replaces a worker that dies.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }
}
