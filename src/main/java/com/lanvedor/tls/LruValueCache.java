/*
 * Keeps up to maxEntries string pairs in memory and evicts the least recently used one; INSTANCE
 * offers one shared cache.
 */
package com.lanvedor.tls;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruValueCache {
    public static final LruValueCache INSTANCE = new LruValueCache();
    private final Map<String, String> entries;
    public int maxEntries = 64;
    
    public LruValueCache() {
        // The true flag sets access order, so get moves a key to the newest end and also changes
        // the map, which is why reads are locked too. removeEldestEntry runs after each put, so
        // with 64 entries a 65th distinct key drops the one left untouched longest. maxEntries is
        // read on every put, so changing it later moves the limit.
        this.entries = new LinkedHashMap<String, String>(this.maxEntries, 0.75f, true) {
            @Override
            protected final boolean removeEldestEntry(Map.Entry<String, String> entry) {
                return this.size() > maxEntries;
            }
        };
    }

    public final synchronized String get(String key) {
        synchronized (this.entries) {
            return this.entries.get(key);
        }
    }

    public final synchronized void put(String key, String value) {
        synchronized (this.entries) {
            this.entries.put(key, value);
        }
    }
}
