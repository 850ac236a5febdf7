/*
 * Eviction listener that turns each removed cache item into a file-deletion task and submits it to
 * the cache manager's executor instead of deleting inline.
 */
package com.lanvedor.gif_search;

public final class EvictionHandler implements EvictionListener {
    private final GifCacheManager cacheManager;

    EvictionHandler(GifCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public final void onEvicted(Object item) {
        GifCacheManager gifCacheManager = this.cacheManager;
        // A value of any other type throws ClassCastException here; null values are skipped.
        GifCacheItemSerializable gifCacheItemSerializable = (GifCacheItemSerializable) item;
        if (gifCacheItemSerializable != null) {
            gifCacheManager.getExecutor().execute(new CacheItemRunnable(gifCacheItemSerializable));
        }
    }
}
