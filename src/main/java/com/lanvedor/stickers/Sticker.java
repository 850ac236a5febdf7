package com.lanvedor.stickers;

import java.io.File;

/**
 * One sticker: its image file, the file's hash and the emojis it stands for.
 */
public final class Sticker {
    public final String filePath;
    public final String fileHash;
    public final StickerEmojis emojis;

    public Sticker(String filePath, String fileHash, StickerEmojis emojis) {
        this.filePath = filePath;
        this.fileHash = fileHash;
        this.emojis = emojis;
    }

    public String getName() {
        return new File(filePath).getName();
    }
}
