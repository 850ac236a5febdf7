package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.protocol.message.FMessageSystem;

/**
 * The user's own profile photo change, shown as a system line.
 */
public final class ConversationRowProfilePhotoChange extends ConversationRowDivider {
    public ConversationRowProfilePhotoChange(Context context, FMessageSystem message) {
        super(context, message);
    }
}
