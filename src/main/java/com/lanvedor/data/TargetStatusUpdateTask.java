/*
 * Records that one recipient, targetJid, reached targetStatus at timestamp for an outgoing
 * message, then derives and stores the message's own status. A first phase updates the in-memory
 * status and the chat store, depending on whether the chat is a status, broadcast, group or
 * one-to-one chat. A second phase, under the storage read lock, writes the recipient's receipt and
 * recomputes the overall status from MessageQueue's receipt state. When the overall status
 * changes, it updates the messages row, clears the cached receipt state, calls the callback and
 * posts message 2 to the chat store's handler; otherwise it posts message 10.
 */
package com.lanvedor.data;

import android.content.ContentValues;
import android.os.Message;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Callback;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

public final class TargetStatusUpdateTask implements Runnable
{
    private final MessageStatusUpdater updater;
    private final ProtocolMessage.MessageKey key;
    private final String targetJid;
    private final int targetStatus;
    private final long timestamp;
    private final Callback callback;

    public TargetStatusUpdateTask(MessageStatusUpdater messageStatusUpdater, ProtocolMessage.MessageKey messageKey, String targetJid, int targetStatus, long timestamp, Callback cb) {
        updater = messageStatusUpdater;
        key = messageKey;
        this.targetJid = targetJid;
        this.targetStatus = targetStatus;
        this.timestamp = timestamp;
        callback = cb;
    }

    @Override
    public final void run() {
        int targetStatus = this.targetStatus;
        // A key that is not fromMe is rejected with IllegalArgumentException, rather than skipped
        // like a missing message.
        if (!key.fromMe) {
            throw new IllegalArgumentException("Message not from me " + key + " " + targetJid);
        }

        ProtocolMessage existingMessage = updater.contacts.getMessage(key);
        if (existingMessage == null) {
            Log.w("msgstore/updatetargetstatus/nosuchmessage: " + key);
            return;
        }

        // A message with status 6 is skipped without any write.
        if (existingMessage.status == 6) {
            Log.w("msgstore/updatetargetstatus/invalidmessage: " + key);
            return;
        }

        // Status chats update the chat store without a downgrade check, and group chats make no
        // change in this phase.
        if (StorageFormatter.isStatusJid(existingMessage.key.remoteJid)) {
            updater.chatStore.updateMessageStatus(existingMessage, -1);
        } else if (StorageFormatter.isBroadcast(existingMessage.key.remoteJid)) {
            // a broadcast keeps a copy of the message in the recipient's chat
            ProtocolMessage cachedMessage = updater.contacts.getMessage(new ProtocolMessage.MessageKey(updater.jidFactory.fromString(targetJid), true, existingMessage.key.id));
            if (cachedMessage == null) {
                Log.w("msgstore/updatetargetstatus/nosuchmessage for broadcast: " + key + " " + targetJid);
                return;
            } else if (MessageStatus.compare(cachedMessage.status, targetStatus) >= 0) {
                Log.w("msgstore/updatetargetstatus/statusdowngrade: " + key + " current:" + existingMessage.status + " new:" + targetStatus);
                return;
            } else {
                cachedMessage.setStatus(targetStatus);
                updater.chatStore.updateMessageStatus(cachedMessage, -1);
            }
        } else if (!StorageFormatter.isGroupJid(existingMessage.key.remoteJid)) {
            // One-to-one chats: a status that is not ahead of the current one ends the task with
            // no database write.
            if (MessageStatus.compare(existingMessage.status, targetStatus) >= 0) {
                Log.w("msgstore/updatetargetstatus/statusdowngrade: " + key + " current:" + existingMessage.status + " new:" + targetStatus);
                return;
            }
            existingMessage.setStatus(targetStatus);
            updater.chatStore.updateMessageStatus(existingMessage, -1);
        }

        // The lock is released in the finally below, even if a write or an unexpected status
        // throws.
        updater.readLock.lock();
        try {
            updater.database.prepare();
            int changed;
            if (!StorageFormatter.isGroupJid(existingMessage.key.remoteJid) && !StorageFormatter.isStatusJid(existingMessage.key.remoteJid)) {
                if (StorageFormatter.isBroadcast(existingMessage.key.remoteJid)) {
                    MessageQueue.ReceiptState receiptState = updater.messageQueue.getReceiptState(existingMessage.key);
                    // the recipient's copy is written only when the receipt is new
                    if (receiptState.addReceipt(updater.jidFactory.fromString(targetJid), targetStatus, timestamp)) {
                        // The timestamp column follows the status: 5 writes
                        // receipt_device_timestamp, 8 writes played_device_timestamp and 13 writes
                        // read_device_timestamp. Any other status throws before anything is
                        // written.
                        ContentValues values = new ContentValues(2);
                        switch (targetStatus) {
                            case 5:
                                values.put("receipt_device_timestamp", Long.valueOf(timestamp));
                                break;
                            case 8:
                                values.put("played_device_timestamp", Long.valueOf(timestamp));
                                break;
                            case 13:
                                values.put("read_device_timestamp", Long.valueOf(timestamp));
                                break;
                            default:
                                throw new IllegalArgumentException("Unexpected status " + targetStatus + " for message " + existingMessage.key + " " + targetJid);
                        }
                        values.put("status", Integer.valueOf(targetStatus));
                        // Selects the recipient's copy: key_remote_jid is targetJid, key_from_me
                        // is 1 and key_id is the broadcast's id. Any count other than one row is
                        // only logged.
                        String[] selectionArgs = new String[]{targetJid, "1", existingMessage.key.id};
                        if (updater.connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?", selectionArgs) != 1) {
                            Log.e("msgstore/updatemessagetargetstatusinbackground/update/failed " + existingMessage.key + " " + targetJid);
                        }
                    }

                    // The broadcast's own status becomes the one computed over all recipients, and
                    // changed is 1 only when that differs from the stored status.
                    targetStatus = receiptState.computeStatus(existingMessage.recipients);
                    if (targetStatus == existingMessage.status) {
                        changed = 0;
                    } else {
                        existingMessage.setStatus(targetStatus);
                        changed = 1;
                    }
                } else {
                    // One-to-one chats reach here only after phase one set the status, so their
                    // messages row is always written with the given status.
                    changed = 1;
                }
            } else {
                // group and status messages keep one receipt row per recipient
                MessageQueue.ReceiptState receiptState = updater.messageQueue.getReceiptState(existingMessage.key);
                // Update first. If no receipts row matches key_remote_jid, key_id and
                // remote_resource, the key columns are added and a row is inserted; a -1 from
                // insert is only logged.
                if (receiptState.addReceipt(updater.jidFactory.fromString(targetJid), targetStatus, timestamp)) {
                    ContentValues values = new ContentValues(1);
                    switch (targetStatus) {
                        case 5:
                            values.put("receipt_device_timestamp", Long.valueOf(timestamp));
                            break;
                        case 8:
                            values.put("played_device_timestamp", Long.valueOf(timestamp));
                            break;
                        case 13:
                            values.put("read_device_timestamp", Long.valueOf(timestamp));
                            break;
                        default:
                            throw new IllegalArgumentException("Unexpected status " + targetStatus + " for message " + existingMessage.key + " " + targetJid);
                    }

                    String rawJid = Checks.checkNotNull(existingMessage.key.remoteJid).rawString;
                    String[] selectionArgs = new String[]{rawJid, existingMessage.key.id, targetJid};
                    if (updater.connectionProvider.getWritableConnection().update("receipts", values, "key_remote_jid=? AND key_id=? AND remote_resource=?", selectionArgs) == 0) {
                        values.put("key_remote_jid", rawJid);
                        values.put("key_id", existingMessage.key.id);
                        values.put("remote_resource", targetJid);
                        if (updater.connectionProvider.getWritableConnection().insert("receipts", null, values) == -1L) {
                            Log.e("msgstore/updatemessagetargetstatusinbackground/insert/failed " + existingMessage.key + " " + targetJid);
                        }
                    }
                }

                // For example, if computeStatus gives the value the message already has, changed
                // is 0 and only message 10 is posted.
                targetStatus = receiptState.computeStatus(existingMessage.recipients);
                if (targetStatus == existingMessage.status) {
                    changed = 0;
                } else {
                    existingMessage.setStatus(targetStatus);
                    changed = 1;
                }
            }

            if (changed != 0) {
                // Drops the cached receipt state for this key before the row is written.
                updater.receiptStates.remove(existingMessage.key);
                ContentValues values = new ContentValues(2);
                // Status 4 writes only the status column, and 5, 8 and 13 each add their timestamp
                // column. Any other computed status throws here, after the in-memory status was
                // already set.
                switch (targetStatus) {
                    case 8:
                        values.put("played_device_timestamp", Long.valueOf(timestamp));
                        break;
                    case 13:
                        values.put("read_device_timestamp", Long.valueOf(timestamp));
                        break;
                    case 4:
                        break;
                    case 5:
                        values.put("receipt_device_timestamp", Long.valueOf(timestamp));
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected status " + targetStatus + " for message " + existingMessage.key + " " + targetJid);
                }
                values.put("status", Integer.valueOf(targetStatus));
                String[] selectionArgs = new String[]{Checks.checkNotNull(existingMessage.key.remoteJid).rawString, "1", existingMessage.key.id};
                // The row is matched on the chat's raw jid, key_from_me 1 and the id; a count
                // other than one is only logged, not thrown.
                if (updater.connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?", selectionArgs) != 1) {
                    Log.e("msgstore/updatemessagetargetstatusinbackground/update/failed " + existingMessage.key + " " + targetJid);
                }

                // The callback is invoked without a null check, so on this path it must be
                // non-null.
                callback.accept(new MessageStatusUpdater.StatusUpdate(targetStatus, existingMessage));
                // The message is posted to the chat store's handler with what 2, arg1 -1 and arg2
                // 0, and is handled on that handler's thread.
                Message.obtain(updater.chatStore.handler, 2, -1, 0, existingMessage).sendToTarget();
            } else {
                // With no status change, the chat store's handler still gets the message, with
                // what 10.
                Message.obtain(updater.chatStore.handler, 10, -1, 0, existingMessage).sendToTarget();
            }
        } finally {
            updater.readLock.unlock();
        }
    }
}
