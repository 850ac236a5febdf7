package com.lanvedor.util;

/**
 * Receives the result of an asynchronous step.
 */
public interface Callback<T> {
    void accept(T value);
}
