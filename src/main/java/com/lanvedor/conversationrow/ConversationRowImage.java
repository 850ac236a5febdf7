package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageImage;

/**
 * An image message: the picture's box and its caption.
 */
public final class ConversationRowImage extends ConversationRowMedia {
    public ConversationRowImage(Context context, FMessageImage message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_image;
    }
}
