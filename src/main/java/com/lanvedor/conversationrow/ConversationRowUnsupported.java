/*
 * A media row for a message this version cannot show. It is labelled as unsupported, with the
 * caption, or else the text, under it.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageUnsupported;

/**
 * A message this version cannot show.
 */
public final class ConversationRowUnsupported extends ConversationRowMedia {
    public ConversationRowUnsupported(Context context, FMessageUnsupported message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_unsupported;
    }
}
