package com.lanvedor.gif_search;

import shared.util.io.storage.StorageFormatter;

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
