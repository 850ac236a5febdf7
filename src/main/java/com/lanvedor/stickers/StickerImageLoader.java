package com.lanvedor.stickers;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The sticker images of one conversation screen, shared by its sticker rows; release() drops
 * them when the screen goes.
 */
public final class StickerImageLoader {
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public void release() {
        cache.evictAll();
    }
}
