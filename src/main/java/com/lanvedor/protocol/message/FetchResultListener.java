/*
 * Callback that takes a MessageStatusUpdater.StatusUpdate and, only for messages in a user or
 * group chat, passes its key and status to the owner's statusUpdater.updateStatusAsync with a null
 * third argument. Updates for any other chat kind are ignored, and an argument of another type
 * fails the cast.
 */
package com.lanvedor.protocol.message;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.util.Callback;
import com.lanvedor.util.Checks;

final class FetchResultListener implements Callback {
    private final MessageSender owner;

    FetchResultListener(MessageSender owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object param1) {
        MessageSender self = owner;
        MessageStatusUpdater.StatusUpdate calculatedStatus = (MessageStatusUpdater.StatusUpdate) param1;
        Checks.checkNotNull(calculatedStatus);
        if (StorageFormatter.isUserJid(calculatedStatus.message.key.remoteJid) || StorageFormatter.isGroupJid(calculatedStatus.message.key.remoteJid)) {
            self.statusUpdater.updateStatusAsync(calculatedStatus.message.key, calculatedStatus.status, null);
        }
    }
}
