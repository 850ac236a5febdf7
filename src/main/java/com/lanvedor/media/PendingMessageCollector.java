/*
 * Callback that gathers messages still needing upload. Each accepted MediaMessage is added to the
 * captured collection only when it is uploadable, its mediaData has no uploadResult yet, and the
 * manager's uploadTracker does not report it as in progress.
 */
package com.lanvedor.media;

import com.lanvedor.media.util.MediaMessageUtils;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Callback;
import com.lanvedor.util.Checks;

final class PendingMessageCollector implements Callback {
    private final MediaTransferManager manager;
    private final java.util.Collection pending;

    PendingMessageCollector(MediaTransferManager manager, java.util.Collection pending) {
        this.manager = manager;
        this.pending = pending;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        java.util.Collection collection = this.pending;
        MediaMessage mediaMessage = (MediaMessage) value;
        if (MediaMessageUtils.isUploadable(mediaMessage)) {
            // A message that passes isUploadable but has null mediaData reaches
            // Checks.checkNotNull here instead of being skipped.
            if (Checks.checkNotNull(mediaMessage.mediaData).uploadResult == null && !manager.uploadTracker.isInProgress(mediaMessage)) {
                collection.add(mediaMessage);
            }
        }
    }
}
