package com.lanvedor.cache;

import android.util.LruCache;

/** A cache in memory that drops the least recently used entries past its size. */
public final class MemoryCache<K, V> {
    private final LruCache<K, V> entries;

    public MemoryCache(int maxSize) {
        this.entries = new LruCache<>(maxSize);
    }

    public V get(K key) {
        return entries.get(key);
    }

    public void put(K key, V value) {
        entries.put(key, value);
    }
}
