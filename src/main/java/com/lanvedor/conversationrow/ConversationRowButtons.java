/*
 * Shows a message with reply buttons as a media row, differing from its base only by the label
 * string resource.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageButtons;

/**
 * A message with reply buttons.
 */
public final class ConversationRowButtons extends ConversationRowMedia {
    public ConversationRowButtons(Context context, FMessageButtons message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_buttons;
    }
}
