package com.lanvedor.protocol;

/**
 * A message the server delivered to this client, with the stanza's sender, id and, in groups,
 * participant, and the sender's push name when the stanza carried one.
 */
public final class IncomingMessage extends ProtocolMessage {
    public final String from;
    public final String id;
    public final String participant;
    public String pushName;
    /** The stanza's type: "text", "revoke" when the sender deleted an earlier message, whose id is the text, or "group_invite". */
    public String messageType;
    /** A media message's file: its media type (0 for a text), url, mime type, size, hash and duration (seconds). */
    public byte mediaType;
    public String mediaUrl;
    public String mimeType;
    public long mediaSize;
    public String mediaHash;
    /** Base64 of the media key and of the encrypted file's SHA-256, for a file that went up encrypted. */
    public String mediaKey;
    public String mediaEncHash;
    public int mediaDuration;
    /** A "group_invite" message's invite: its jid, code, expiration and subject attributes. */
    public ProtocolNode groupInvite;
    /** A payment request's decline: the request's message-id and target attributes. */
    public ProtocolNode paymentDecline;
    /** A product message's (media type 23) title. */
    public String title;

    public IncomingMessage(MessageKey key, long timestamp, String from, String id, String participant) {
        super(key, timestamp);
        this.from = from;
        this.id = id;
        this.participant = participant;
    }

    public String describe() {
        String text = getText();
        return "text length " + (text == null ? 0 : text.length());
    }
}
