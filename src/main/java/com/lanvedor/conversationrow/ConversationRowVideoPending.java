/*
 * A media row for a received video whose file is not here yet. It queues that video's download
 * when the row is built.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.media.download.MediaDownloadManager;
import com.lanvedor.protocol.message.FMessageVideo;

/**
 * A received video whose file is not downloaded yet.
 */
public final class ConversationRowVideoPending extends ConversationRowMedia {
    public ConversationRowVideoPending(Context context, FMessageVideo message) {
        super(context, message);
        // The cast means the context must be an Activity. Unlike downloadIfMissing, this checks
        // only the videos folder's storage, not the sender, file or url.
        if (com.lanvedor.core.ConnectivityHelper.getInstance().checkMediaStorage(com.lanvedor.AccountInfo.getInstance().videosDir,
                new com.lanvedor.media.download.StorageErrorHandler(com.lanvedor.core.ConnectivityHelper.getInstance(), (android.app.Activity) context))) {
            // No callback is given, so the download does not refresh this row itself.
            MediaDownloadManager.getInstance().queueDownload(message, 1, null, System.currentTimeMillis(), false);
        }
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_video_pending;
    }
}
