package com.lanvedor;

import com.lanvedor.media.MediaPreferences;
import com.lanvedor.media.cache.MediaCacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide media cache, shared through AppServices. It holds the finished video edits, one
 * entry per source (cacheStore), under the media settings (cacheConfig).
 */
public final class MediaCache {
    public static final MediaCache instance = new MediaCache();

    public final Map<Object, MediaCacheEntry> cacheStore = new ConcurrentHashMap<>();
    public final MediaPreferences cacheConfig = MediaPreferences.getInstance();

    public static MediaCache getInstance() {
        return instance;
    }

    public void add(MediaCacheEntry entry) {
        cacheStore.put(entry.fileSource, entry);
    }

    public boolean contains(Object fileSource) {
        return cacheStore.containsKey(fileSource);
    }

    /**
     * The size category of media of the given bytes: 0 for none, then 1 below 100 KB, 2 below
     * 1 MB, 3 below 10 MB and 4 above.
     */
    public int categoryFor(long bytes) {
        if (bytes <= 0) {
            return 0;
        }
        return bytes < 100 * 1024 ? 1 : bytes < 1024 * 1024 ? 2 : bytes < 10 * 1024 * 1024 ? 3 : 4;
    }
}
