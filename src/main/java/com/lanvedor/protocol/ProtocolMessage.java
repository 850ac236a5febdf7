package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

import java.util.Collection;

/**
 * A message of a chat, identified by its key.
 */
public class ProtocolMessage {
    public final MessageKey key;
    public long timestamp;
    public long version;
    /** The delivery status; it only moves forward, see MessageStatus. */
    public int status;
    /** The media type, 0 for text. */
    public byte type;
    public int origin;

    public ProtocolMessage(MessageKey key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public ProtocolMessage(MessageKey key, long timestamp, byte type) {
        this(key, timestamp);
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** A message's identity: the chat, whether the user sent it, and its id. */
    public static final class MessageKey {
        public final Jid remoteJid;
        public final boolean fromMe;
        public final String id;

        public MessageKey(Jid remoteJid, boolean fromMe, String id) {
            this.remoteJid = remoteJid;
            this.fromMe = fromMe;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageKey)) {
                return false;
            }
            MessageKey other = (MessageKey) o;
            return fromMe == other.fromMe && id.equals(other.id)
                    && (remoteJid == null ? other.remoteJid == null : remoteJid.equals(other.remoteJid));
        }

        @Override
        public int hashCode() {
            return (remoteJid == null ? 0 : remoteJid.hashCode()) * 31 * 31 + (fromMe ? 31 : 0) + id.hashCode();
        }

        @Override
        public String toString() {
            return "Key[id=" + id + ", from_me=" + fromMe + ", remote_jid=" + remoteJid + "]";
        }
    }

    /** Who an outgoing group, broadcast or status message went to; null for a one-to-one chat. */
    public Collection<Jid> recipients;
}
