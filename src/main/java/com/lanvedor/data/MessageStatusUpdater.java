/*
 * Gathers the stores, caches and lock that status updates need, and schedules single-message
 * status changes on the handler from DataConfig. updateStatusAsync wraps its arguments in a
 * StatusUpdateTask and posts it, so the change and its callback run later on that handler's
 * thread. TargetStatusUpdateTask reads the same fields to apply per-recipient receipts.
 * statusMessages and receiptStates are the very objects owned by MessageRegistry and MessageQueue,
 * so a change made on either side is visible to both.
 */
package com.lanvedor.data;

import android.os.Handler;
import android.support.v4.util.LruCache;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Callback;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageStatusUpdater
{
    private static volatile MessageStatusUpdater instance;
    final JidFactory jidFactory;
    public final Map<ProtocolMessage.MessageKey, ProtocolMessage> statusMessages;
    final LruCache<ProtocolMessage.MessageKey, MessageQueue.ReceiptState> receiptStates;
    public final Handler handler;
    final ChatStore2 chatStore;
    final ConnectionProvider connectionProvider;
    final Database database;
    final ReentrantReadWriteLock.ReadLock readLock;
    final MessageStore messageStore;
    final Contacts contacts;
    final MessageQueue messageQueue;

    /**
     * Pairs the resulting status with its message; TargetStatusUpdateTask passes one to its
     * callback when the stored status changes.
     */
    public static final class StatusUpdate
    {
        public ProtocolMessage message;
        public int status;

        StatusUpdate(int i, ProtocolMessage protocolMessage) {
            this.status = i;
            this.message = protocolMessage;
        }

    }

    private MessageStatusUpdater(JidFactory jidFactory, ChatStore2 chatWriter, MessageStore messageStore, Database database, DataConfig dataConfig, Contacts contacts, MessageRegistry messageRegistry, StorageContext storageContext, MessageQueue messageQueue) {
        this.jidFactory = jidFactory;
        this.chatStore = chatWriter;
        this.messageStore = messageStore;
        this.database = database;
        this.contacts = contacts;
        this.messageQueue = messageQueue;
        this.handler = dataConfig.handler;
        this.connectionProvider = storageContext.connectionProvider;
        this.readLock = storageContext.lock.readLock();
        // Shared references, not copies: both maps are taken straight from their owners.
        this.statusMessages = messageRegistry.statusMessages;
        this.receiptStates = messageQueue.receiptStates;
    }

    public static MessageStatusUpdater getInstance() {
        if (instance == null) {
            synchronized (MessageStatusUpdater.class) {
                if (instance == null) {
                    instance = new MessageStatusUpdater(
                            JidFactory.getInstance(),
                            ChatStore2.getInstance(),
                            MessageStore.getInstance(),
                            Database.getInstance(),
                            DataConfig.instance,
                            Contacts.getInstance(),
                            MessageRegistry.getInstance(),
                            StorageContext.getInstance(),
                            MessageQueue.getInstance()
                    );
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. The callback, if given, is invoked from the posted task only when the
     * change is applied and messageStore.applyStatusChange returns true.
     */
    public final void updateStatusAsync(ProtocolMessage.MessageKey messageKey, int status, Callback<ProtocolMessage> callback) {
        handler.post(new StatusUpdateTask(this, messageKey, status, callback));
    }
}
