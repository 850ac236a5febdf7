package com.lanvedor.async;

import com.lanvedor.util.ResultCallback;

import java.util.concurrent.Executor;

/**
 * A result still to come. Success callbacks get the result, failure callbacks the Throwable; each
 * runs on the executor it was added with, also when added after completion.
 */
public interface ResultFuture {
    void addSuccessCallback(ResultCallback callback, Executor executor);

    void addFailureCallback(ResultCallback callback, Executor executor);
}
