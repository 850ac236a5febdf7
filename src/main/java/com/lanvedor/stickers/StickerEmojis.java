package com.lanvedor.stickers;

import com.lanvedor.emoji.Emoji;

/**
 * The emojis a sticker stands for.
 */
public final class StickerEmojis {
    public final Emoji[] values;

    public StickerEmojis(Emoji[] values) {
        this.values = values;
    }
}
