/*
 * Shows a GIF message as a media row that starts its download when the row is created. It draws
 * its media through showPicture instead of the base display.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageGif;

/**
 * A GIF message.
 */
public final class ConversationRowGif extends ConversationRowMedia {
    public ConversationRowGif(Context context, FMessageGif message) {
        super(context, message);
        downloadIfMissing(message);
    }

    @Override
    protected void showMedia(android.widget.TextView box) {
        showPicture(box);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_gif;
    }
}
