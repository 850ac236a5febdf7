package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.stickers.StickerImageLoader;

/**
 * A sticker.
 */
public final class ConversationRowSticker extends ConversationRowMedia {
    private final StickerImageLoader stickerLoader;

    public ConversationRowSticker(Context context, StickerMessage message, StickerImageLoader stickerLoader) {
        super(context, message);
        downloadIfMissing(message);
        this.stickerLoader = stickerLoader;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_sticker;
    }
}
