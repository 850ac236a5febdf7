/*
 * Queues wrapped tasks and hands only one at a time to the wrapped executor; each wrapper's
 * finally step schedules the next, so the order holds even when a task throws.
 */
package com.lanvedor.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one after another, in the order given, on another executor.
 */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable runnable) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // active is null only when nothing is queued or running, so only a task added to an idle
        // executor starts the chain.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        // Both methods lock this object, so the offer, the poll and the check on active never
        // interleave.
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
