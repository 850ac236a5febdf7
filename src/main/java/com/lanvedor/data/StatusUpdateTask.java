/*
 * Applies one status change to a stored message on the updater's handler thread. It looks the
 * message up through contacts and refuses a change that is not an upgrade or that is not allowed
 * for the message's type. It then updates the in-memory message, the chat store and the message
 * store, in that order.
 */
package com.lanvedor.data;

import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Callback;
import com.lanvedor.util.Log;

final class StatusUpdateTask implements Runnable
{
    private final MessageStatusUpdater updater;
    private final ProtocolMessage.MessageKey key;
    private final int status;
    private final Callback callback;

    StatusUpdateTask(MessageStatusUpdater messageStatusUpdater, ProtocolMessage.MessageKey messageKey, int i, Callback callback) {
        this.updater = messageStatusUpdater;
        this.key = messageKey;
        this.status = i;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MessageStatusUpdater messageStatusUpdater = this.updater;
        ProtocolMessage.MessageKey messageKey = this.key;
        int i = this.status;
        Callback callback = this.callback;
        ProtocolMessage message = messageStatusUpdater.contacts.getMessage(messageKey);
        if (message == null) {
            Log.w("msgstore/update/nosuchmessage: " + messageKey);
            return;
        }
        // A MessageStatus.compare result of zero or above means the new status is not ahead of the
        // current one, so the update is dropped.
        if (MessageStatus.compare(message.status, i) >= 0) {
            Log.w("msgstore/update/statusdowngrade: " + messageKey + " current:" + message.status + " new:" + i);
        } else if (i == 9 && !(message.type == 2 && message.origin == 1)) {
            Log.w("msgstore/update/status-played-non-ptt: " + messageKey + " type=" + MessageTypes.getName(message.type));
        } else {
            message.setStatus(i);
            if (i == 4) {
                Log.i("msgstore/update/receipt/server/delay " + (System.currentTimeMillis() - message.timestamp));
            }
            // Statuses 11 and 12 skip the chat store but still go through messageStore.
            if (!(i == 11 || i == 12)) {
                messageStatusUpdater.chatStore.updateMessageStatus(message, -1);
            }
            if (messageStatusUpdater.messageStore.applyStatusChange(message, -1) && callback != null) {
                callback.accept((Object) message);
            }
        }
    }
    }
