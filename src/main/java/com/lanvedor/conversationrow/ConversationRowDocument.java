/*
 * Shows a document message as a media row, differing from its base only by the label string it
 * returns.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageDocument;

/**
 * A document message.
 */
public final class ConversationRowDocument extends ConversationRowMedia {
    public ConversationRowDocument(Context context, FMessageDocument message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_document;
    }
}
