/*
 * Hands out one shared instance, created on first use under a class lock. The volatile field makes
 * the finished object visible to other threads.
 */
package com.lanvedor.stickers.store;

/**
 * The installed sticker packs.
 */
public final class StickerManager {
    private static volatile StickerManager instance;

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }
}
