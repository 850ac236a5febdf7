/*
 * Keeps at most one task per key in its map and runs it on a ThreadPoolExecutor. submit reuses the
 * task already stored for a key, or builds one through the subclass's createTask, wraps it in a
 * KeyedTask and executes it. Every accessor and the KeyedTask cleanup take this object's lock,
 * which guards the map. A key leaves the map when its task finishes, on cancel, or through
 * removeTask, so a later submit with the same key starts a fresh task.
 */
package com.lanvedor.media;

import com.lanvedor.tasks.Cancellable;
import com.lanvedor.util.Callback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class KeyedTaskExecutor<TOKEN, ARGS, TASK extends Runnable> {
    public final Map<TOKEN, KeyedTask> tasks = new HashMap();
    private final ThreadPoolExecutor executor;

    /**
     * Wrapper that the pool actually runs. It forwards cancel and ordering to the wrapped task
     * when that task supports them, and clears its own map entry when it finishes.
     */
    final class KeyedTask implements Cancellable, Comparable, Runnable {
        private final ARGS args;
        private final TOKEN key;
        public final TASK task;
        public volatile boolean running = false;

        KeyedTask(TOKEN key, TASK task, ARGS args) {
            this.key = key;
            this.task = task;
            this.args = args;
        }

        @Override
        public final void cancel() {
            if (this.task instanceof Cancellable) {
                ((Cancellable) this.task).cancel();
            }
        }

        @Override
        public final int compareTo(Object other) {
            KeyedTask keyedTask = (KeyedTask) other;
            // Ordering is delegated so that a priority-queue pool can order wrappers by their
            // tasks. Tasks that are not Comparable compare as equal (0).
            return this.task instanceof Comparable ? ((Comparable) this.task).compareTo(keyedTask.task) : 0;
        }

        @Override
        public final void run() {
            try {
                this.running = true;
                this.task.run();
            } finally {
                synchronized (KeyedTaskExecutor.this) {
                    // Identity check: if this key was cancelled and resubmitted while this task
                    // ran, the map now holds a newer wrapper, and removing that entry would lose
                    // the new task.
                    if (KeyedTaskExecutor.this.tasks.get(this.key) == this) {
                        KeyedTaskExecutor.this.removeTask(this.key);
                    }
                }
                this.running = false;
            }
        }
    }

    public abstract TASK createTask(TOKEN token, ARGS args);

    public KeyedTaskExecutor(ThreadPoolExecutor threadPoolExecutor) {
        this.executor = threadPoolExecutor;
    }

    /**
     * The copy is taken under the lock so forEachToken can call the consumer without holding it.
     * The consumer may then cancel or submit keys without a ConcurrentModificationException.
     */
    private synchronized Set<TOKEN> snapshotKeys() {
        return new HashSet(this.tasks.keySet());
    }

    public final void forEachToken(Callback<TOKEN> consumer) {
        for (TOKEN token : snapshotKeys()) {
            consumer.accept(token);
        }
    }

    public final synchronized boolean cancel(TOKEN key) {
        KeyedTask task = this.tasks.get(key);
        if (task == null) {
            return false;
        }
        task.cancel();
        this.executor.remove(task);
        this.tasks.remove(key);
        return true;
    }

    public final synchronized TASK getTask(TOKEN key) {
        KeyedTask task = this.tasks.get(key);
        return task != null ? task.task : null;
    }

    public final synchronized TASK submit(TOKEN key, ARGS args) {
        KeyedTask task;
        task = this.tasks.get(key);
        if (task == null) {
            task = new KeyedTask(key, createTask(key, args), args);
            this.tasks.put(key, task);
            this.executor.execute(task);
        }
        return task.task;
    }

    public final synchronized boolean contains(TOKEN key) {
        return this.tasks.containsKey(key);
    }

    public final synchronized boolean isRunning(TOKEN key) {
        boolean running;
        KeyedTask task = this.tasks.get(key);
        if (task != null) {
            running = task.running;
        } else {
            running = false;
        }
        return running;
    }

    protected synchronized boolean removeTask(TOKEN key) {
        KeyedTask task = this.tasks.remove(key);
        return task != null ? this.executor.remove(task) : false;
    }
}
