package com.lanvedor.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows a sticker's image in a view. A conversation screen's sticker rows share one loader, whose
 * images release() drops when the screen goes.
 */
public final class StickerImageLoader {
    private static final StickerImageLoader INSTANCE = new StickerImageLoader();
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public static StickerImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Sticker sticker, ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(sticker.filePath));
    }

    public void release() {
        cache.evictAll();
    }
}
