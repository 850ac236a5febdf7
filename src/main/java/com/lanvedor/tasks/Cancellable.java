package com.lanvedor.tasks;

/**
 * Work that can be told to stop.
 */
public interface Cancellable {
    void cancel();
}
