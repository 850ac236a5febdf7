package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * An event message, of either of the two event types.
 */
public final class ConversationRowEvent extends ConversationRowMedia {
    public ConversationRowEvent(Context context, ProtocolMessage message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_event;
    }
}
