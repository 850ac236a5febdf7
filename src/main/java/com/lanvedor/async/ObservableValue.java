package com.lanvedor.async;

import com.lanvedor.util.Callback;
import com.lanvedor.util.ListenerRegistry;

/** A value that changes over time: each new value goes to the registered observers, on the thread that sets it. */
public final class ObservableValue<T> extends ListenerRegistry<Callback<T>> {

    public void setValue(T value) {
        for (Callback<T> observer : listeners) {
            observer.accept(value);
        }
    }
}
