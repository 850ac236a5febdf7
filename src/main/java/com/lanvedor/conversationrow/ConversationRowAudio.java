/*
 * Shows an audio message as a media row with its own label, and starts the file download when the
 * row is created.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageAudio;

/**
 * An audio file message; refreshed while it plays.
 */
public class ConversationRowAudio extends ConversationRowMedia {
    public ConversationRowAudio(Context context, FMessageAudio message) {
        super(context, message);
        // Runs after the base constructor, so the message and the row's views are already bound
        // when the download check happens.
        downloadIfMissing(message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_audio;
    }
}
