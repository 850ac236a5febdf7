/*
 * Runnable that deletes the file behind one cached GIF item by passing the item's file path to
 * StorageFormatter.deleteFile when run.
 */
package com.lanvedor.gif_search;

import app.common.util.helpers.StorageFormatter;

final class CacheItemRunnable implements Runnable {
    private final GifCacheItemSerializable item;

    CacheItemRunnable(GifCacheItemSerializable item) {
        this.item = item;
    }

    @Override
    public final void run() {
        StorageFormatter.deleteFile(this.item.getFilePath());
    }
}
