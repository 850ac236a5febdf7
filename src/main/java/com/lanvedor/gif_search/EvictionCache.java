/*
 * An LruCache that reports each removed value to an optional, weakly held listener, so
 * notifications stop once the listener is unset or garbage collected.
 */
package com.lanvedor.gif_search;

import android.support.v4.util.LruCache;

import java.lang.ref.WeakReference;

public final class EvictionCache<K, V> extends LruCache<K, V> {
    WeakReference<EvictionListener> listener;

    public EvictionCache(int size) {
        super(size);
    }

    @Override
    protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // LruCache calls this for evictions, explicit removals and replacements by put, and
        // oldValue is forwarded in every case regardless of the evicted flag.
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (this.listener != null) {
            EvictionListener evictionListener = (EvictionListener) this.listener.get();
            if (evictionListener != null) {
                evictionListener.onEvicted(oldValue);
            }
        }
    }
}
