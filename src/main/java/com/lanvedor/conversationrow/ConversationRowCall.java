/*
 * Shows a call entry in the chat as a media row, differing from its base only by its label string.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A call in the chat.
 */
public final class ConversationRowCall extends ConversationRowMedia {
    public ConversationRowCall(Context context, ProtocolMessage message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_call;
    }
}
