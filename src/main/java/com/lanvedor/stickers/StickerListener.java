package com.lanvedor.stickers;

/**
 * Hears the sticker the user picked.
 */
public interface StickerListener {
    void onStickerSelected(Sticker sticker);
}
