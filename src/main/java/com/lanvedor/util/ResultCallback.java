package com.lanvedor.util;

/**
 * Receives the outcome of an asynchronous task.
 */
public interface ResultCallback {
    void onResult(Object result);
}
