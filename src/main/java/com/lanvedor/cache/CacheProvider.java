/*
 * A lazily created singleton that holds one bitmap cache. getInstance uses double-checked locking
 * on the volatile field, so concurrent first calls share one instance.
 */
package com.lanvedor.cache;

import android.graphics.Bitmap;

/** The app's shared memory caches. */
public final class CacheProvider {
    /**
     * This counts entries, not bytes: MemoryCache gives it to LruCache without a sizeOf override,
     * so 16 bitmaps are kept whatever their size.
     */
    static final int BITMAP_CACHE_ENTRIES = 16;
    private static volatile CacheProvider instance;
    private final MemoryCache<String, Bitmap> bitmapCache = new MemoryCache<>(BITMAP_CACHE_ENTRIES);

    public static CacheProvider getInstance() {
        if (instance == null) {
            synchronized (CacheProvider.class) {
                if (instance == null) {
                    instance = new CacheProvider();
                }
            }
        }
        return instance;
    }

    /** Decoded pictures by their key. */
    public MemoryCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }
}
