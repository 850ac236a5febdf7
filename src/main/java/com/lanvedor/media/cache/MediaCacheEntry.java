package com.lanvedor.media.cache;

import android.app.Application;

import java.util.Map;

/** A finished video edit that the media cache holds: the source it was made from, under its cache key. */
public final class MediaCacheEntry {
    public final Object fileSource;
    public final String cacheKey;

    /** The cache's store, its media settings and the app, which callers hand too, do not change the entry. */
    public MediaCacheEntry(Map<Object, MediaCacheEntry> cacheStore, com.lanvedor.media.MediaPreferences cacheConfig, android.support.design.widget.e.c fileSource, String cacheKey, Application application) {
        this.fileSource = fileSource;
        this.cacheKey = cacheKey;
    }
}
