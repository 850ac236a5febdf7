package com.lanvedor.stickers;

/**
 * The sticker side of the doodle's shape picker, which the picker is built with; the picker reads
 * the stickers through StickerRepository, so nothing more is asked of it here.
 */
public final class StickerManager2 {
    private static volatile StickerManager2 instance;

    public static StickerManager2 getInstance() {
        if (instance == null) {
            synchronized (StickerManager2.class) {
                if (instance == null) {
                    instance = new StickerManager2();
                }
            }
        }
        return instance;
    }
}
