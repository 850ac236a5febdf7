package com.lanvedor.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners that subclasses notify by iterating {@code listeners}. The list may change
 * while it is iterated.
 */
public class ListenerRegistry<T> {
    protected final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }
}
