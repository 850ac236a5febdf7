package com.lanvedor.gif_search;

import com.lanvedor.core.AppContextHolder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The downloaded GIF files, by address: the last MAX_ITEMS are kept; a file that leaves the cache
 * is deleted on the cache's own thread.
 */
public final class GifCacheManager {
    static final int MAX_ITEMS = 100;
    private static volatile GifCacheManager instance;
    private final EvictionCache<String, GifCacheItemSerializable> cache = new EvictionCache<>(MAX_ITEMS);
    private final EvictionHandler evictionHandler = new EvictionHandler(this);
    private final Executor executor = Executors.newSingleThreadExecutor();
    final File directory;

    GifCacheManager(File directory) {
        this.directory = directory;
        directory.mkdirs();
        cache.listener = new java.lang.ref.WeakReference<EvictionListener>(evictionHandler);
    }

    public static GifCacheManager getInstance() {
        if (instance == null) {
            synchronized (GifCacheManager.class) {
                if (instance == null) {
                    instance = new GifCacheManager(new File(AppContextHolder.INSTANCE.context.getCacheDir(), "gifs"));
                }
            }
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    /** The cached file of this address, or null when it is not (or no longer) cached. */
    public File get(String url) {
        GifCacheItemSerializable item = cache.get(url);
        return item == null ? null : new File(item.getFilePath());
    }

    /** The file a GIF of this address is stored in; the folder is made again if the system cleared it. */
    public File fileFor(String url) {
        directory.mkdirs();
        return new File(directory, Integer.toHexString(url.hashCode()) + ".gif");
    }

    public void put(String url, File file) {
        cache.put(url, new GifCacheItemSerializable(url, file.getPath()));
    }
}
