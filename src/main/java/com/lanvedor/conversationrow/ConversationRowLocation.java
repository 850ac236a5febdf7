/*
 * A media row for a shared location, labelled as a location, with the message's caption, or else
 * its text, shown under it.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageLocation;

/**
 * A shared location.
 */
public final class ConversationRowLocation extends ConversationRowMedia {
    public ConversationRowLocation(Context context, FMessageLocation message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_location;
    }
}
