package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.protocol.messages.FMessageImage;

/**
 * An image message: the picture's box and its caption.
 */
public final class ConversationRowImage extends ConversationRowMedia {
    public ConversationRowImage(Context context, FMessageImage message) {
        super(context, message);
        // a received picture whose file is not here yet is fetched from its url, when the storage takes it
        if (!message.key.fromMe && message.mediaData != null && message.mediaData.file == null && message.url != null
                && com.lanvedor.core.ConnectivityHelper.getInstance().checkMediaStorage(com.lanvedor.AccountInfo.getInstance().imagesDir,
                new com.lanvedor.media.download.StorageErrorHandler(com.lanvedor.core.ConnectivityHelper.getInstance(), (android.app.Activity) context))) {
            com.lanvedor.media.download.MediaDownloadManager.getInstance().queueDownload(message, 1, null, System.currentTimeMillis(), false);
        }
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_image;
    }
}
