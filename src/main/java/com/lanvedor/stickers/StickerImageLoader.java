package com.lanvedor.stickers;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a sticker's image in a view.
 */
public final class StickerImageLoader {
    private static final StickerImageLoader INSTANCE = new StickerImageLoader();

    public static StickerImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Sticker sticker, ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(sticker.filePath));
    }
}
