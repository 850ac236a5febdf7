/*
 * run calls compute once and keeps the value or the thrown failure under the object's lock. It
 * then hands that outcome to each callback of the matching kind. A callback added after completion
 * is dispatched straight away from the stored outcome. Every callback goes through the executor it
 * was added with. A null value counts as success, since only a thrown failure selects the failure
 * callbacks.
 */
package com.lanvedor.async;

import com.lanvedor.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task whose run() computes one value and hands it, or the failure, to the callbacks added
 * before or after it finished.
 */
public abstract class ComputeTask implements Runnable, ResultFuture {
    private final List<Object[]> successCallbacks = new ArrayList<>();
    private final List<Object[]> failureCallbacks = new ArrayList<>();
    private boolean done;
    private Object result;
    private Throwable failure;

    protected abstract Object compute() throws Exception;

    @Override
    public final void run() {
        Object value = null;
        Throwable error = null;
        try {
            value = compute();
        } catch (Throwable t) {
            error = t;
        }
        List<Object[]> callbacks;
        synchronized (this) {
            done = true;
            result = value;
            failure = error;
            // The list is copied under the lock and dispatched outside it, so a callback that adds
            // another callback or blocks does not run while holding the lock. Once done is set,
            // the add methods no longer append, so the copy is complete.
            callbacks = new ArrayList<>(error == null ? successCallbacks : failureCallbacks);
        }
        for (Object[] callback : callbacks) {
            dispatch((ResultCallback) callback[0], (Executor) callback[1], error == null ? value : error);
        }
    }

    @Override
    public final void addSuccessCallback(ResultCallback callback, Executor executor) {
        synchronized (this) {
            if (!done) {
                successCallbacks.add(new Object[]{callback, executor});
                return;
            }
            // After completion a success callback is dropped when the task failed. A failure
            // callback, below, is dropped when it succeeded.
            if (failure != null) {
                return;
            }
        }
        dispatch(callback, executor, result);
    }

    @Override
    public final void addFailureCallback(ResultCallback callback, Executor executor) {
        synchronized (this) {
            if (!done) {
                failureCallbacks.add(new Object[]{callback, executor});
                return;
            }
            if (failure == null) {
                return;
            }
        }
        dispatch(callback, executor, failure);
    }

    private static void dispatch(ResultCallback callback, Executor executor, Object value) {
        executor.execute(() -> callback.onResult(value));
    }
}
