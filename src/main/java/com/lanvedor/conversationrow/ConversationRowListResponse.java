/*
 * A media row for a reply chosen from a list, labelled as a list response, with the message's
 * caption, or else its text, shown under it.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageListResponse;

/**
 * A reply chosen from a list message.
 */
public final class ConversationRowListResponse extends ConversationRowMedia {
    public ConversationRowListResponse(Context context, FMessageListResponse message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_list_response;
    }
}
