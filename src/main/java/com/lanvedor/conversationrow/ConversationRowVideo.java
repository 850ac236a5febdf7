package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.message.FMessageVideo;

/**
 * A video message whose file is here, or one the user sent.
 */
public final class ConversationRowVideo extends ConversationRowMedia {
    public ConversationRowVideo(Context context, FMessageVideo message) {
        super(context, message);
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_video;
    }
}
