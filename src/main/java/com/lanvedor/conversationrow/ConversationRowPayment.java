/*
 * A media row for a payment message, labelled as a payment, with the message's caption, or else
 * its text, shown under it.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessagePayment;

/**
 * A payment message.
 */
public final class ConversationRowPayment extends ConversationRowMedia {
    public ConversationRowPayment(Context context, FMessagePayment message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_payment;
    }
}
