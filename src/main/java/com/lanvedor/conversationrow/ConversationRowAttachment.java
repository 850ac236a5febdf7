/*
 * Shows an attachment message as a media row; ConversationRowMedia supplies the layout and
 * behaviour, and this class only picks the label string.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageAttachment;

/**
 * An attachment message.
 */
public final class ConversationRowAttachment extends ConversationRowMedia {
    public ConversationRowAttachment(Context context, FMessageAttachment message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_attachment;
    }
}
