package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A placeholder for a message still waiting for its content.
 */
public final class ConversationRowPlaceholder extends ConversationRowMedia {
    public ConversationRowPlaceholder(Context context, ProtocolMessage message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_placeholder;
    }
}
