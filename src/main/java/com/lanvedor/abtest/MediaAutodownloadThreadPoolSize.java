package com.lanvedor.abtest;

/**
* Number of parallel downloads. Evaluates to 1 if not defined.
*/
public final class MediaAutodownloadThreadPoolSize extends AbTestValue<Integer> {
    public static MediaAutodownloadThreadPoolSize INSTANCE = new MediaAutodownloadThreadPoolSize();

    /**
     * The server value is used as given; zero or negatives are not rejected here.
     */
    public MediaAutodownloadThreadPoolSize() {
        super("media_autodownload_thread_pool_size", "media_autodownload_thread_pool_size", 0, 1);
    }
}
