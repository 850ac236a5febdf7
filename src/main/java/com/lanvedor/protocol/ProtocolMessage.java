package com.lanvedor.protocol;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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
    /** How far the media file's transfer got; 0 when it failed. */
    public int mediaStatus;
    /** The message this one replies to. */
    public ProtocolMessage quoted;
    /** When the receipts of the message came: the device's and the server's time. */
    public ReceiptInfo receiptInfo;

    public static final class Status {
        /** A failed send or transfer that is to be tried again. */
        public static final int RETRY = 0;
    }

    public static final class ReceiptInfo {
        public long timestamp;
        public long serverTimestamp;
    }
    /** Set when the message stands in for content this version cannot show; its type says which. */
    public Placeholder placeholder;
    /** A kind within the media type: 1 marks an audio message as a voice note. */
    public int subtype;
    public int order;
    /** The message's row in the message store; -1 until it is stored. */
    public long rowId = -1;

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

    /** What a placeholder message stands in for. */
    public static final class Placeholder {
        public int type;
    }

    /** A message's identity: the chat, whether the user sent it, and its id. */
    public static class MessageKey {
        public final Jid remoteJid;
        public final boolean fromMe;
        public final String id;

        /**
         * All the messages of one kind in a chat, for clearing it: the id is the media type; starred
         * messages are kept when keepStarred is set.
         */
        public static final class MessageKeyBuilder extends MessageKey {
            public final boolean keepStarred;

            public MessageKeyBuilder(Jid chat, String mediaType, boolean keepStarred) {
                super(chat, false, mediaType);
                this.keepStarred = keepStarred;
            }
        }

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
    /** For a system message: what happened (non-zero); 0 for an ordinary message. */
    public int action;
    /** The other party a message speaks of: a group message's sender, a system message's subject. */
    public Jid remoteResource;
    /** 1 when the message's link preview shows a video, else 0. */
    public int videoFlag;
    /** The payment this message carries as its note, or null. */
    public PaymentTransaction paymentInfo;
    /** The chat member a payment system message is about, or null. */
    public Jid targetJid;
    private String text;
    private List<Jid> mentionedJids;

    public void setTargetJid(Jid jid) {
        targetJid = jid;
    }

    /** A system message, of type 0, telling of {@code action}. */
    public ProtocolMessage(MessageKey key, long timestamp, int action) {
        this(key, timestamp);
        this.action = action;
    }

    /**
     * A copy of {@code from} under a new key and time: its type, text, mentions and preview kind.
     * When {@code sameMessage} the copy stands for the same message and keeps status and version.
     */
    public ProtocolMessage(ProtocolMessage from, MessageKey key, long timestamp, boolean sameMessage) {
        this(key, timestamp, from.type);
        text = from.text;
        videoFlag = from.videoFlag;
        if (from.mentionedJids != null) {
            mentionedJids = new ArrayList<>(from.mentionedJids);
        }
        if (sameMessage) {
            status = from.status;
            version = from.version;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The jids mentioned in the text, never null. */
    public List<Jid> getMentionedJids() {
        return mentionedJids == null ? Collections.<Jid>emptyList() : mentionedJids;
    }

    public void setMentionedJids(List<Jid> jids) {
        mentionedJids = jids == null ? null : new ArrayList<>(jids);
    }

    /** Adds to the mentioned jids; null or empty adds nothing. */
    public void addMentionedJids(List<Jid> jids) {
        if (jids == null || jids.isEmpty()) {
            return;
        }
        if (mentionedJids == null) {
            mentionedJids = new ArrayList<>();
        }
        mentionedJids.addAll(jids);
    }

    public boolean hasAction() {
        return action != 0;
    }

    public void setRemoteResource(Jid jid) {
        remoteResource = jid;
    }

    /** Sets the remote resource from its raw text; text that is no jid leaves it null. */
    public void parseRemoteResource(JidFactory jidFactory, String text) {
        remoteResource = jidFactory.fromString(text);
    }

    /** Who wrote a received message: the group member, or the chat itself. */
    public Jid getSenderJid() {
        return remoteResource != null ? remoteResource : key.remoteJid;
    }

    public String getRemoteResourceText() {
        return StorageFormatter.toRawString(remoteResource);
    }

    /*
     * The store's extra text columns. A plain message keeps none of them; the kinds that show
     * them (text with a link preview, media) override these.
     */
    public void setCaption(String caption) {
    }

    public String getCaption() {
        return null;
    }

    protected void setSubtitle(String subtitle) {
    }

    public String getSubtitle() {
        return null;
    }

    public void setSource(String source) {
    }

    public String getSource() {
        return null;
    }

    public void setTitle(String title) {
    }

    public String getTitle() {
        return null;
    }

    public void setSourceUrl(String url) {
    }

    public String getSourceUrl() {
        return null;
    }

    /** What the store keeps in its thumbnail column for this message; none for a plain message. */
    public void setObjectForDatabaseFieldThumbImage(Object value) {
    }

    public Object getObjectForDatabaseFieldThumbImage() {
        return null;
    }

    /** The author: a status's poster (its remote resource), else the chat. */
    public Jid getRemoteJid() {
        return remoteResource != null ? remoteResource : key.remoteJid;
    }

    /** A status whose media the sender took back, or that left the device. */
    public boolean removed;
}
