/*
 * Groups the places where in-memory messages live: a MessageCache, a concurrent map of status
 * messages shared with MessageStatusUpdater, and the current message of each chat info in
 * ChatInfoCache. removeMessage clears a key from all three, and forEachMessage visits all three.
 * removeJid clears only the cache and the status map.
 */
package com.lanvedor.data;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageRegistry {
    private static volatile MessageRegistry instance;
    final AtomicBoolean initialized;
    final MessageCache messageCache;
    final Map<ProtocolMessage.MessageKey, ProtocolMessage> statusMessages;
    private final ChatInfoCache chatDatabase;

    private MessageRegistry(ChatInfoCache chatInfoCache) {
        this.chatDatabase = chatInfoCache;
        this.messageCache = new MessageCache();
        this.statusMessages = new ConcurrentHashMap();
        this.initialized = new AtomicBoolean();
    }

    /**
     * Returns -1, 0 or 1 by comparing the long timestamps directly; for example, 100 against 200
     * gives -1. Subtracting them and casting to int could overflow.
     */
    static final int compareByTimestamp(ProtocolMessage protocolMessage, ProtocolMessage protocolMessage2) {
        return protocolMessage.timestamp < protocolMessage2.timestamp ? -1 : protocolMessage.timestamp == protocolMessage2.timestamp ? 0 : 1;
    }

    public static MessageRegistry getInstance() {
        if (instance == null) {
            synchronized (MessageRegistry.class) {
                if (instance == null) {
                    instance = new MessageRegistry(
                            ChatInfoCache.getInstance()
                    );
                }
            }
        }
        return instance;
    }

    /**
     * No deduplication is done, so a message held in more than one place is visited once per
     * place.
     */
    final void forEachMessage(MessageCache.MessageVisitor messageVisitor) {
        this.messageCache.forEachMessage(messageVisitor);
        Iterator it = this.statusMessages.values().iterator();
        while (it.hasNext()) {
            messageVisitor.visit((ProtocolMessage) it.next());
        }
        for (MessageHolder messageHolder : this.chatDatabase.getAllChatInfos()) {
            if (messageHolder.currentMessage != null) {
                messageVisitor.visit(messageHolder.currentMessage);
            }
        }
    }

    public final void removeMessage(ProtocolMessage.MessageKey messageKey) {
        this.messageCache.removeMessage(messageKey);
        this.statusMessages.remove(messageKey);
        this.chatDatabase.clearCurrentMessage(messageKey);
    }

    final void removeJid(Jid jid) {
        this.messageCache.removeJid(jid);
        // Loops over a copy of the keys and tests each key's remoteJid before removing it.
        Iterator it = new HashSet(this.statusMessages.keySet()).iterator();
        while (it.hasNext()) {
            ProtocolMessage.MessageKey messageKey = (ProtocolMessage.MessageKey) it.next();
            if (jid.equals(messageKey.remoteJid)) {
                this.statusMessages.remove(messageKey);
            }
        }
    }
}
