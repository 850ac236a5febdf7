/*
 * Keeps recently used protocol messages in a 250-entry LRU cache and demotes evicted ones to a map
 * of weak references, so they stay retrievable until garbage collected. A lookup that finds a live
 * weak entry promotes it back into the LRU. Each key sits in at most one of the two structures:
 * puts, promotions and removals clear the weak entry, and only evictions fill it. Every method
 * synchronizes on the cache, and the LRU is touched only inside them, so the eviction callback
 * runs under the same monitor.
 */
package com.lanvedor.data;

import android.support.v4.util.LruCache;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.BroadcastMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class MessageCache
{
    interface MessageVisitor
    {
        void visit(ProtocolMessage protocolMessage);
    }

    /**
     * Counts evictions moved into the weak map; every 200th one triggers a sweep of collected
     * entries.
     */
    int putCount = 0;
    final Map<ProtocolMessage.MessageKey, WeakReference<ProtocolMessage>> messagesByKey;
    private final LruCache<ProtocolMessage.MessageKey, ProtocolMessage> strongCache = new LruCache<ProtocolMessage.MessageKey, ProtocolMessage>(250) {
        @Override
        protected void entryRemoved(boolean evicted, ProtocolMessage.MessageKey messageKey, ProtocolMessage oldValue, ProtocolMessage newValue) {
            // Replacements and explicit removals also call this, with evicted false, and those are
            // not copied to the weak map.
            if (evicted) {
                // evicted entries stay reachable through a weak reference
                MessageCache.this.messagesByKey.put(messageKey, new WeakReference(oldValue));
                MessageCache.this.putCount = MessageCache.this.putCount + 1;
                if (MessageCache.this.putCount % 200 == 0) {
                    // drop weak entries whose messages were collected
                    List staleKeys = new ArrayList();
                    for (Entry entry : MessageCache.this.messagesByKey.entrySet()) {
                        if (((WeakReference) entry.getValue()).get() == null) {
                            staleKeys.add(entry.getKey());
                        }
                    }
                    Iterator it = staleKeys.iterator();
                    while (it.hasNext()) {
                        MessageCache.this.messagesByKey.remove((ProtocolMessage.MessageKey) it.next());
                    }
                }
            }
        }
    };

    MessageCache() {
        messagesByKey = new HashMap();
    }

    /**
     * Returns the cached message or null. A weak hit is removed from the weak map whether or not
     * its referent survived. A live one is put back into the LRU, which may in turn evict another
     * entry.
     */
    public final synchronized ProtocolMessage getMessage(ProtocolMessage.MessageKey key) {
        ProtocolMessage pm = strongCache.get(key);
        if (pm == null) {
            WeakReference<ProtocolMessage> wr = messagesByKey.get(key);
            if (wr != null) {
                pm = wr.get();
                messagesByKey.remove(key);
                if (pm != null) {
                    strongCache.put(key, pm);
                }
            }
        }
        return pm;
    }

    public final synchronized void putMessage(ProtocolMessage.MessageKey key, ProtocolMessage msg) {
        messagesByKey.remove(key);
        strongCache.put(key, msg);
    }

    public final synchronized ProtocolMessage removeMessage(ProtocolMessage.MessageKey key) {
        messagesByKey.remove(key);
        return strongCache.remove(key);
    }

    final synchronized void removeJid(Jid jid) {
        // Iterates a copy of the LRU keys, so entries can be removed while looping.
        Iterator it = new HashSet(this.strongCache.snapshot().keySet()).iterator();
        while (it.hasNext()) {
            ProtocolMessage.MessageKey jidKey = (ProtocolMessage.MessageKey) it.next();
            if (jid.equals(jidKey.remoteJid)) {
                this.strongCache.remove(jidKey);
            }
        }
        List weakKeys = new ArrayList();
        for (ProtocolMessage.MessageKey jidKey : this.messagesByKey.keySet()) {
            if (jid.equals(jidKey.remoteJid)) {
                weakKeys.add(jidKey);
            }
        }
        Iterator it2 = weakKeys.iterator();
        while (it2.hasNext()) {
            this.messagesByKey.remove((ProtocolMessage.MessageKey) it2.next());
        }
    }

    final synchronized void clearBroadcastEntries() {
        Iterator it = new HashSet(this.strongCache.snapshot().values()).iterator();
        while (it.hasNext()) {
            ProtocolMessage protocolMessage = (ProtocolMessage) it.next();
            if (protocolMessage instanceof BroadcastMessage) {
                this.strongCache.remove(protocolMessage.key);
            }
        }
        List weakKeys = new ArrayList();
        // A collected referent yields null, which fails the instanceof test, so that entry is left
        // for the periodic sweep.
        for (WeakReference weakReference : this.messagesByKey.values()) {
            ProtocolMessage weakMessage = (ProtocolMessage) weakReference.get();
            if (weakMessage instanceof BroadcastMessage) {
                weakKeys.add(weakMessage.key);
            }
        }
        Iterator it2 = weakKeys.iterator();
        while (it2.hasNext()) {
            this.messagesByKey.remove((ProtocolMessage.MessageKey) it2.next());
        }
    }

    /**
     * The visitor runs while this cache's monitor is held; weak entries whose messages were
     * collected are skipped.
     */
    public final synchronized void forEachMessage(MessageVisitor visitor) {
        for (ProtocolMessage message : this.strongCache.snapshot().values()) {
            visitor.visit(message);
        }
        for (Entry entry : this.messagesByKey.entrySet()) {
            ProtocolMessage protocolMessage = (ProtocolMessage) ((WeakReference) entry.getValue()).get();
            if (protocolMessage != null) {
                visitor.visit(protocolMessage);
            }
        }
    }
}
