package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.protocol.message.FMessageSystem;

/**
 * A system notice of one of the three notice categories, redrawn when the notices change.
 */
public final class ConversationRowSystemNotice extends ConversationRowDivider {
    public ConversationRowSystemNotice(Context context, FMessageSystem message) {
        super(context, message);
    }
}
