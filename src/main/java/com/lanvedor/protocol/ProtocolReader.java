/*
 * readNext drives the loop: readStanza pulls one length-prefixed frame from the stream, readNode
 * decodes it recursively into a ProtocolNode tree, and dispatch routes it by tag. Message, ack,
 * receipt, iq, presence and chatstate stanzas go straight to dispatcher callbacks, while call, qr,
 * ads and notification stanzas pass to helper methods that read their children. A call or qr
 * stanza with no child, a notification no helper claims, and any unknown tag go to onXmppRecv. The
 * dispatcher and the JidFactory instance are the state shared across calls.
 */
package com.lanvedor.protocol;

import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageFactory;
import com.lanvedor.messaging.XmppReaderThread;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Reads the chat server's stream one stanza at a time, in the framing that ProtocolWriter writes,
 * and hands each stanza to the dispatcher's handler for its kind. A clean end of the stream, or
 * the server's "end" stanza, ends the reading; a frame that does not decode is an
 * InvalidProtocolException.
 */
public final class ProtocolReader {
    /**
     * 1 << 20 is 1048576 bytes; a larger or negative length prefix is rejected before any buffer
     * is allocated.
     */
    private static final int MAX_FRAME = 1 << 20;

    private final DataInputStream in;
    private final XmppReaderThread.ReaderEventDispatcher dispatcher;
    private final JidFactory jidFactory = JidFactory.getInstance();

    public ProtocolReader(InputStream in, XmppReaderThread.ReaderEventDispatcher dispatcher) {
        this.in = new DataInputStream(in);
        this.dispatcher = dispatcher;
    }

    /** The next stanza, or null when the stream ends between two stanzas. */
    public ProtocolNode readStanza() throws IOException, InvalidProtocolException {
        int length;
        try {
            // readInt throws EOFException whenever the stream ends before all four length bytes
            // arrive, so an end partway through the prefix also yields null.
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        // No frame has been read yet, so the exception's buffer text is empty.
        if (length < 0 || length > MAX_FRAME) {
            throw invalid("bad frame length " + length, new byte[0]);
        }
        byte[] frame = new byte[length];
        // This read sits outside the try below, so a stream that ends inside the frame body
        // surfaces as EOFException, not as an InvalidProtocolException.
        in.readFully(frame);
        DataInputStream frameIn = new DataInputStream(new ByteArrayInputStream(frame));
        try {
            ProtocolNode node = readNode(frameIn, frame);
            // The frame must hold exactly one node: for a ByteArrayInputStream, available counts
            // the unread bytes, so any left over means the length prefix and the content disagree.
            if (frameIn.available() != 0) {
                throw invalid("trailing bytes after " + node.tag, frame);
            }
            return node;
        } catch (IOException e) {
            throw invalid("truncated stanza", frame);
        }
    }

    /**
     * Decodes the layout ProtocolWriter produces: a modified-UTF-8 tag, an unsigned short
     * attribute count (0 to 65535) with name and value pairs, then a kind byte; kind 1 recurses
     * once per child, so recursion depth follows the stanza's nesting.
     */
    private static ProtocolNode readNode(DataInputStream in, byte[] frame) throws IOException, InvalidProtocolException {
        String tag = in.readUTF();
        int count = in.readUnsignedShort();
        ProtocolAttribute[] attributes = new ProtocolAttribute[count];
        for (int i = 0; i < count; i++) {
            attributes[i] = new ProtocolAttribute(in.readUTF(), in.readUTF());
        }
        // readByte is signed, so a byte 0xFF arrives as -1 and, like any value other than 0, 1 or
        // 2, ends in the bad-kind error.
        int kind = in.readByte();
        if (kind == 1) {
            ProtocolNode[] children = new ProtocolNode[in.readUnsignedShort()];
            for (int i = 0; i < children.length; i++) {
                children[i] = readNode(in, frame);
            }
            return new ProtocolNode(tag, attributes, children);
        } else if (kind == 2) {
            int length = in.readInt();
            // A data block cannot be longer than the whole frame, which caps the allocation; a
            // length that fits the frame but runs past its end still fails in readFully and is
            // reported as truncation.
            if (length < 0 || length > frame.length) {
                throw invalid("bad data length " + length, frame);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            return new ProtocolNode(tag, attributes, data);
        } else if (kind == 0) {
            // With no children argument the varargs constructor gets an empty array, which
            // ProtocolNode stores as null, giving a leaf.
            return new ProtocolNode(tag, attributes);
        }
        throw invalid("bad node kind " + kind, frame);
    }

    /**
     * Gives the exception a printable copy of the frame: bytes 32 to 126 stay as characters and
     * the rest become '.', so 0x41 0x0A 0xC3 reads "A..", as 0xC3 is negative as a signed byte.
     */
    private static InvalidProtocolException invalid(String message, byte[] frame) {
        InvalidProtocolException e = new InvalidProtocolException(message);
        StringBuilder sb = new StringBuilder();
        for (byte b : frame) {
            sb.append(b >= 32 && b < 127 ? (char) b : '.');
        }
        e.bufString = sb.toString();
        return e;
    }

    /** Reads one stanza and dispatches it; false once the stream has ended. */
    public boolean readNext() throws IOException, InvalidProtocolException {
        ProtocolNode node = readStanza();
        // The "end" stanza is consumed here and never dispatched.
        if (node == null || "end".equals(node.tag)) {
            return false;
        }
        dispatch(node);
        return true;
    }

    private void dispatch(ProtocolNode node) throws InvalidProtocolException {
        String from = node.getAttribute("from", null);
        String id = node.getAttribute("id", null);
        String participant = node.getAttribute("participant", null);
        // Parsed before the switch, so a non-numeric t fails every stanza kind, not only those
        // that use the timestamp; a missing t gives 0, and t=12 gives 12000.
        long timestamp = getLong(node, "t") * 1000L;
        switch (node.tag) {
            case "message": {
                // The key passes false here where the message ack below passes true.
                IncomingMessage message = new IncomingMessage(new ProtocolMessage.MessageKey(jidFactory.fromString(from), false, id),
                        timestamp, from, id, participant);
                message.setText(node.getDataString());
                message.pushName = node.getAttribute("notify", null);
                message.messageType = node.getAttribute("type", null);
                // Media fields are read only for type media; other messages leave them at their
                // defaults.
                if ("media".equals(node.getAttribute("type", null))) {
                    // The int is narrowed to a byte, so a mediatype of 300 becomes 44.
                    message.mediaType = (byte) node.getInt("mediatype", 0);
                    message.mediaUrl = node.getAttribute("url", null);
                    message.mimeType = node.getAttribute("mimetype", null);
                    message.mediaSize = getLong(node, "size");
                    message.mediaHash = node.getAttribute("hash", null);
                    message.mediaKey = node.getAttribute("mediakey", null);
                    message.mediaEncHash = node.getAttribute("enchash", null);
                    message.mediaDuration = node.getInt("duration", 0);
                    message.title = node.getAttribute("title", null);
                }
                message.groupInvite = node.getChild("group_invite");
                message.paymentDecline = node.getChild("decline");
                // With no mentioned_jids the default "" splits into one empty string, which is
                // skipped; "a,,b" also skips its empty middle entry, and each remaining JID goes
                // to addMentionedJids as its own one-element list.
                for (String mentioned : node.getAttribute("mentioned_jids", "").split(",")) {
                    if (!mentioned.isEmpty()) {
                        message.addMentionedJids(java.util.Collections.singletonList(jidFactory.fromString(mentioned)));
                    }
                }
                dispatcher.onIncomingMessage(message);
                return;
            }
            case "ack": {
                // The class attribute picks the callback: message and call acks have their own,
                // and any other class, or none, goes to onAck.
                String kind = node.getAttribute("class", null);
                if ("message".equals(kind)) {
                    dispatcher.onMessageReceivedByServer(new ProtocolMessage.MessageKey(jidFactory.fromString(from), true, id),
                            participant, node.getAttribute("phash", null), node.getInt("count", 0), timestamp);
                } else if ("call".equals(kind)) {
                    dispatcher.onCallOfferAck(new CallOfferAck(from, id, node.getAttribute("call-id", null), node.getInt("error", 0)));
                } else {
                    dispatcher.onAck(new StanzaKey(kind, from, id, participant));
                }
                return;
            }
            case "receipt": {
                String type = node.getAttribute("type", null);
                // read maps to 13, played to 8, and any other type or none to 5; the receipt's own
                // id is the only target id passed.
                int status = "read".equals(type) ? 13 : "played".equals(type) ? 8 : 5;
                StanzaKey stanzaKey = new StanzaKey("receipt", from, id, participant);
                XmppReaderThread.ReaderEventDispatcher.statusUpdateFromTarget(dispatcher, stanzaKey, new String[]{id}, status, timestamp);
                return;
            }
            case "iq": {
                // the payments service's answer to a cancel or decline of a payment request (code 183)
                ProtocolNode requestState = node.getChild("cancel_request");
                // The cancel response and the business profiles are both checked on the same iq,
                // and onIqResponse runs after them whatever they found.
                if (requestState != null) {
                    dispatcher.onRecvPaymentCancelRequestResponse(id, requestState.getInt("status", 0));
                }
                // the business profiles answering a business profile request (code 125 each)
                ProtocolNode profiles = "result".equals(node.getAttribute("type", null)) ? node.getChild("business_profile") : null;
                for (ProtocolNode profile : profiles == null ? java.util.Collections.<ProtocolNode>emptyList() : profiles.getChildren("profile")) {
                    dispatcher.onGetBizProfile(profile.getAttribute("jid", null), com.lanvedor.biz.BusinessProfileResponseHandler.read(profile));
                }
                dispatcher.onIqResponse(id, node);
                return;
            }
            case "pong":
                // The raw t value is passed here, not scaled by 1000 as the shared timestamp is.
                dispatcher.onPingResponse(getLong(node, "t"));
                return;
            case "presence":
                if ("unsubscribe".equals(node.getAttribute("type", null))) {
                    // a user's new push name (code 88)
                    dispatcher.onPresenceUnsubscribe(from, node.getAttribute("name", null));
                } else if ("unavailable".equals(node.getAttribute("type", null))) {
                    // A missing last attribute gives 0.
                    dispatcher.onPresenceUnavailable(from, node.getAttribute("name", null), getLong(node, "last"));
                } else {
                    dispatcher.onPresenceAvailable(from, node.getAttribute("name", null));
                }
                return;
            case "chatstate": {
                // another client typing (composing), recording a voice note, or stopped (paused)
                ProtocolNode state = node.getChild(0);
                if (state != null && "paused".equals(state.tag)) {
                    dispatcher.onComposePaused(from, participant);
                } else if (state != null) {
                    // A recording child is reported as media "audio"; any other tag passes its own
                    // media attribute, which may be null.
                    dispatcher.onChatStateComposing(from, participant, "recording".equals(state.tag) ? "audio" : state.getAttribute("media", null));
                }
                return;
            }
            case "stream:error":
                dispatcher.onStreamError(node);
                return;
            case "call":
                dispatchCall(node, from, id, timestamp);
                return;
            case "qr":
                dispatchQr(node, from, id);
                return;
            case "ads":
                dispatchStatusAds(node);
                return;
            case "ad_policy":
                // the status-ad policy (code 187), acknowledged once it is kept
                dispatcher.callback.onMessage(MessageFactory.statusPolicy(new StanzaKey("ad_policy", from, id, null),
                        node.getAttribute("name", null), node.getInt("request_min_media", 0), node.getInt("request_min_statuses", 0),
                        node.getInt("request_min_time_gap", 0), node.getInt("request_min_time_gap_empty_response", 0),
                        node.getInt("display_min_media", 0), node.getInt("display_min_statuses", 0),
                        node.getInt("display_min_media_total", 0), node.getInt("display_min_statuses_total", 0)));
                return;
            case "notification":
                // A pay notification takes this path only with a transaction child; without one it
                // falls through to the key and settings checks and then to onXmppRecv.
                if ("pay".equals(node.getAttribute("type", null)) && node.getChild("transaction") != null) {
                    dispatcher.onPaymentTransactionUpdate(new StanzaKey("notification", from, id, participant), readTransaction(node.getChild("transaction")));
                    return;
                }
                if (dispatchKeysAndSettings(node, from)) {
                    return;
                }
                dispatcher.onXmppRecv(node);
                return;
            default:
                dispatcher.onXmppRecv(node);
        }
    }

    /**
     * The notifications of the account's privacy settings (type privacy, one category each: code 63),
     * of other users' keys (type encrypt, one user each with identity, registration, key and skey:
     * code 66; type identity, a user's identity and registration with a key of its type: code 67) and
     * of a business's changed profile (type business, its profile: code 127); false for others.
     */
    private boolean dispatchKeysAndSettings(ProtocolNode node, String from) throws InvalidProtocolException {
        // A missing type reads as "" and reaches the default branch, returning false.
        switch (node.getAttribute("type", "")) {
            case "privacy": {
                java.util.Map<String, String> settings = new java.util.HashMap<>();
                for (ProtocolNode category : node.getChildren("category")) {
                    // On duplicate category names the later value replaces the earlier one in the
                    // map.
                    settings.put(category.getAttribute("name", null), category.getAttribute("value", null));
                }
                dispatcher.onDirtyTable(settings);
                return true;
            }
            case "encrypt":
                for (ProtocolNode user : node.getChildren("user")) {
                    // Each of identity, registration, key and skey that the user node lacks is
                    // passed as null.
                    dispatcher.callback.onMessage(MessageFactory.hashedBlobTask(user.getAttribute("jid", null), data(user, "identity"),
                            data(user, "registration"), data(user, "key"), data(user, "skey"), null));
                }
                return true;
            case "identity": {
                ProtocolNode key = node.getChild("key");
                // With no key child the key type is 0 and its data null.
                dispatcher.callback.onMessage(MessageFactory.blobCallback(key == null ? 0 : key.getInt("type", 0), data(node, "key"), from,
                        data(node, "identity"), data(node, "registration"), null));
                return true;
            }
            case "business":
                // Without a profile child the method returns false, so the caller hands the stanza
                // to onXmppRecv.
                if (node.getChild("profile") == null) {
                    return false;
                }
                dispatcher.onSetBizProfile(from, com.lanvedor.biz.BusinessProfileResponseHandler.read(node.getChild("profile")));
                return true;
            default:
                return false;
        }
    }

    /**
     * Null when the child is absent or holds children rather than data.
     */
    private static byte[] data(ProtocolNode node, String childTag) {
        ProtocolNode child = node.getChild(childTag);
        return child == null ? null : child.data;
    }

    /** A payment transaction the payments service pushes (code 133), e.g. a request another user made. */
    private PaymentTransaction readTransaction(ProtocolNode node) throws InvalidProtocolException {
        BigDecimal amount;
        try {
            // A missing amount is parsed as "" and throws, so it is reported like an unparsable
            // one, with null in the message.
            amount = new BigDecimal(node.getAttribute("amount", ""));
        } catch (NumberFormatException e) {
            throw new InvalidProtocolException("transaction amount is not a number: " + node.getAttribute("amount", null));
        }
        // The scale comes from the text, so "12.50" gives an amount of scale 2 and "12.5" one of
        // scale 1.
        PaymentTransaction transaction = new PaymentTransaction("request".equals(node.getAttribute("type", null)),
                jidFactory.fromString(node.getAttribute("sender", null)), jidFactory.fromString(node.getAttribute("receiver", null)),
                new PaymentAmount(amount, amount.scale()), node.getAttribute("currency", null));
        transaction.id = node.getAttribute("id", null);
        transaction.messageId = node.getAttribute("message-id", null);
        transaction.remoteJid = jidFactory.fromString(node.getAttribute("chat", null));
        // True only for exactly "1"; any other value or none is false.
        transaction.fromMe = "1".equals(node.getAttribute("from-me", null));
        transaction.note = node.getAttribute("note", null);
        // The status time, like the stanza timestamps, is t scaled by 1000.
        transaction.setStatus(node.getInt("status", 0), getLong(node, "t") * 1000L);
        return transaction;
    }

    /**
     * The status ads the server sends, one "ad" child each: the ones that parse go on together
     * (code 184); an ad missing fields is reported with its tracking token (186), and one of an
     * unknown kind is left out.
     */
    private void dispatchStatusAds(ProtocolNode node) {
        java.util.List<com.lanvedor.statusads.StatusAd> ads = new java.util.ArrayList<>();
        for (ProtocolNode adNode : node.getChildren("ad")) {
            try {
                // Each ad is parsed on its own, so one that fails is reported or logged and the
                // rest still go on.
                ads.add(com.lanvedor.statusads.StatusAdFactory.instance.parse(adNode));
            } catch (com.lanvedor.statusads.MalformedAdException e) {
                dispatcher.callback.onMessage(MessageFactory.malformations(e.trackingToken, e.malformations));
            } catch (InvalidProtocolException e) {
                com.lanvedor.util.Log.w("xmpp/reader/status-ad/invalid " + e.getMessage());
            }
        }
        // Sent even when no ad parsed, as an empty list.
        dispatcher.callback.onMessage(MessageFactory.statusAds(ads));
    }

    /**
     * A web-client stanza that the server carries from a browser paired by QR code; its one child
     * names the request: sync (the browser logged in with the QR reference), sync-error, init (the
     * browser asks to resume its session with its token), logout and ping; the requests that carry a
     * payload are read by WebRequestReader.
     */
    private void dispatchQr(ProtocolNode node, String from, String id) throws InvalidProtocolException {
        // Only the first child names the request; a qr stanza without one goes to onXmppRecv
        // unchanged.
        ProtocolNode request = node.getChild(0);
        if (request == null) {
            dispatcher.onXmppRecv(node);
            return;
        }
        // the web client's replies go back to the browser that spoke last
        com.lanvedor.messaging.MessageTransport.getInstance().webPeer = from;
        // webPeer has already been set before the request tag is checked, so every qr stanza with
        // a child, ping and unknown kinds included, updates it.
        String ref = request.getAttribute("ref", null);
        String browserId = request.getAttribute("browser", null);
        switch (request.tag) {
            case "sync":
                // timeout and fservice are true only for the exact value "1".
                dispatcher.onQrSyncSuccess(ref, request.getAttribute("secret", null), browserId,
                        request.getAttribute("token", null), request.getAttribute("os", null),
                        request.getAttribute("browser_type", null), "1".equals(request.getAttribute("timeout", null)),
                        "1".equals(request.getAttribute("fservice", null)));
                return;
            case "sync-error":
                dispatcher.onQrSyncError(ref, request.getInt("code", 0));
                return;
            case "init":
                dispatcher.callback.onMessage(MessageFactory.webToken(from, id, ref, browserId,
                        request.getAttribute("token", null), request.getAttribute("type", null),
                        request.getAttribute("kind", null)));
                return;
            case "logout":
                dispatcher.callback.onMessage(MessageFactory.webSessionClear(from, id,
                        "1".equals(request.getAttribute("clear", null)), ref, browserId, getLong(request, "t"),
                        request.getAttribute("hmac", null)));
                return;
            case "ping":
                dispatcher.onQrPing(new StanzaKey("qr", from, id, null), ref);
                return;
            default:
                // Any other request tag is left to WebRequestReader; a null result sends the whole
                // stanza to onXmppRecv.
                android.os.Message message = WebRequestReader.read(request, from, id);
                if (message != null) {
                    dispatcher.callback.onMessage(message);
                } else {
                    dispatcher.onXmppRecv(node);
                }
        }
    }

    private void dispatchCall(ProtocolNode node, String from, String id, long timestamp) throws InvalidProtocolException {
        // As with qr, the first child is the action, and a call stanza without one goes to
        // onXmppRecv.
        ProtocolNode action = node.getChild(0);
        if (action == null) {
            dispatcher.onXmppRecv(node);
            return;
        }
        String callId = action.getAttribute("call-id", null);
        // When the action lacks call-creator, the stanza's sender is used.
        String creator = action.getAttribute("call-creator", from);
        StanzaKey stanzaKey = new StanzaKey("call", from, id, null);
        switch (action.tag) {
            case "offer":
                dispatcher.onCallOffer(new CallOffer(from, id, callId, "1".equals(action.getAttribute("video", null))));
                return;
            case "accept":
                dispatcher.onCallOfferAccept(stanzaKey, new CallAccept(callId, action.getAttribute("audio", null), action.getInt("rate", 0)),
                        timestamp, action.getAttribute("platform", null), action.getAttribute("version", null));
                return;
            case "reject":
                // The reject callback gets null and 0 for its last two arguments.
                dispatcher.onCallOfferReject(stanzaKey, creator, callId, timestamp, action.getAttribute("reason", null), null, 0);
                return;
            case "terminate":
                dispatcher.onCallTerminate(stanzaKey, creator, callId, timestamp, action.getAttribute("reason", null), getLong(action, "duration"));
                return;
            default:
                // Other action tags go on with the action node itself for the handler to read.
                dispatcher.onCallIncomingStanza(new CallEvent(from, callId, action));
        }
    }

    /**
     * A missing attribute yields 0 here; a present one that is not a whole number, such as "1.5",
     * throws.
     */
    private static long getLong(ProtocolNode node, String name) throws InvalidProtocolException {
        String value = node.getAttribute(name, null);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new InvalidProtocolException("attribute " + name + " of " + node.tag + " is not a number: " + value);
        }
    }
}
