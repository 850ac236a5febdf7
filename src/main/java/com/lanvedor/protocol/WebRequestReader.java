/*
 * Turns the one child of a web client's request into an Android Message for the listeners. read
 * switches on the child's tag, fills a MessageStanzaData that carries the stanza's from and id,
 * and passes it to a MessageFactory builder under a fixed code. The helpers do the shared parsing:
 * query picks the payload class for a query type, key builds a message key only when chat and id
 * are both present, bool turns an optional flag into a three-state Boolean, and participants
 * gathers child jids.
 */
package com.lanvedor.protocol;

import android.os.Message;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageFactory;
import com.lanvedor.protocol.query.AddressQuery;
import com.lanvedor.protocol.query.AdminQuery;
import com.lanvedor.protocol.query.ListQuery;
import com.lanvedor.protocol.query.LocationQuery;
import com.lanvedor.protocol.query.MediaQuery;
import com.lanvedor.protocol.query.ReportQuery;
import com.lanvedor.protocol.query.SubjectQuery;
import com.lanvedor.protocol.query.TimerQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the web client's requests that carry a payload (the one child of a `qr` stanza) into
 * MessageFactory's codes with their typed payloads: query 30, relay 31, group 32, read 33,
 * contact 34, chat 35, status 37, receipt 38, presence 39, block 40, mute 118.
 */
final class WebRequestReader {
    /**
     * Only static methods; no instances are made.
     */
    private WebRequestReader() {
    }

    /** The request as a message for the MessageListeners, or null for a child it does not know. */
    static Message read(ProtocolNode request, String from, String id) throws InvalidProtocolException {
        JidFactory jids = JidFactory.getInstance();
        MessageFactory.MessageStanzaData data = new MessageFactory.MessageStanzaData(from, id);
        // Parsed once for every branch; block ignores this value and uses its participant
        // children, and mute passes the raw attribute string instead.
        Jid jid = jids.fromString(request.getAttribute("jid", null));
        switch (request.tag) {
            case "query":
                data.queryType = request.getInt("type", 0);
                // query never returns null, so the shared fields below can be set on whichever
                // subclass it picked.
                data.payload = query(data.queryType, request);
                data.payload.jid = jid;
                data.payload.fromMe = "1".equals(request.getAttribute("from_me", null));
                data.payload.messageId = request.getAttribute("msg", null);
                data.payload.cursor = request.getAttribute("cursor", null);
                return MessageFactory.webRequest(30, data);
            case "relay": {
                ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(jid,
                        "1".equals(request.getAttribute("from_me", null)), request.getAttribute("msg", null)),
                        Long.parseLong(request.getAttribute("t", "0")) * 1000L);
                message.setText(request.getDataString());
                data.payload = new OutgoingMessage();
                data.payload.message = message;
                return MessageFactory.webRequest(31, data);
            }
            case "group": {
                GroupAction action = new GroupAction();
                // Falls back to the stanza's own id when the child has no action_id.
                action.id = request.getAttribute("action_id", id);
                action.action = request.getAttribute("type", null);
                action.author = request.getAttribute("author", null);
                action.groupJid = jid;
                action.subject = request.getAttribute("subject", null);
                action.participants = participants(request);
                // bool keeps a missing attribute as null, so the action can tell "not given" from
                // false.
                action.announce = bool(request.getAttribute("announce", null));
                action.restrict = bool(request.getAttribute("restrict", null));
                action.description = request.getAttribute("description", null);
                action.descriptionId = request.getAttribute("description_id", null);
                action.previousDescriptionId = request.getAttribute("prev", null);
                action.deleteDescription = bool(request.getAttribute("delete", null));
                data.groupAction = action;
                return MessageFactory.webRequest(32, data);
            }
            case "read":
                data.jid = jid;
                // Null unless both jid and last are present.
                data.messageKey = key(jid, request.getAttribute("last_from_me", null), request.getAttribute("last", null));
                data.unreadCount = request.getInt("count", 0);
                return MessageFactory.webRequest(33, data);
            case "contact": {
                ContactAction action = new ContactAction();
                action.id = id;
                action.action = request.getAttribute("type", null);
                action.jid = jid;
                action.firstName = request.getAttribute("short", null);
                action.fullName = request.getAttribute("name", null);
                data.contactAction = action;
                return MessageFactory.webRequest(34, data);
            }
            case "chat": {
                ChatAction action = new ChatAction();
                action.jid = jid;
                action.type = request.getInt("type", 0);
                action.lastKey = key(jid, request.getAttribute("last_from_me", null), request.getAttribute("last", null));
                action.keepStarred = "1".equals(request.getAttribute("keep_starred", null));
                // The three times default to 0 when absent; a non-numeric value throws
                // NumberFormatException rather than InvalidProtocolException.
                action.muteEnd = Long.parseLong(request.getAttribute("mute_end", "0"));
                action.muteTimestamp = Long.parseLong(request.getAttribute("mute_t", "0"));
                action.pinTime = Long.parseLong(request.getAttribute("pin", "0"));
                List<ProtocolNode> items = request.getChildren("item");
                // With no item children, keys is not assigned here; otherwise it gets one entry
                // per item in order, null for an item without msg.
                if (!items.isEmpty()) {
                    action.keys = new ProtocolMessage.MessageKey[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        action.keys[i] = key(jid, items.get(i).getAttribute("from_me", null), items.get(i).getAttribute("msg", null));
                    }
                }
                data.chatAction = action;
                return MessageFactory.webRequest(35, data);
            }
            case "status":
                // Status and mute skip data and use their own builders, which take from and id
                // directly.
                return MessageFactory.stanzaText(from, id, request.getDataString());
            case "receipt":
                data.receiptType = request.getAttribute("type", null);
                data.messageKey = key(jid, request.getAttribute("from_me", null), request.getAttribute("msg", null));
                return MessageFactory.webRequest(38, data);
            case "presence": {
                PresenceStanza presence = new PresenceStanza();
                presence.type = request.getAttribute("type", null);
                presence.jid = jid;
                presence.lastSeen = Long.parseLong(request.getAttribute("last", "0"));
                data.presence = presence;
                return MessageFactory.webRequest(39, data);
            }
            case "block": {
                BlockAction action = new BlockAction();
                action.action = request.getAttribute("type", null);
                action.jids = participants(request);
                data.blockAction = action;
                return MessageFactory.webRequest(40, data);
            }
            case "mute":
                // Only mute="1" mutes; "0", any other value or a missing attribute gives false.
                return MessageFactory.muteResult(from, id, request.getAttribute("jid", null), "1".equals(request.getAttribute("mute", null)));
            default:
                // The caller gets null for a tag not listed here.
                return null;
        }
    }

    private static OutgoingMessage query(int type, ProtocolNode request) {
        // Type 31 and 32 share ListQuery; any other unlisted type gets a plain OutgoingMessage.
        switch (type) {
            case 5:
                return new MediaQuery();
            case 29: {
                LocationQuery query = new LocationQuery();
                query.action = request.getAttribute("action", null);
                query.live = "1".equals(request.getAttribute("live", null));
                return query;
            }
            case 30:
                return new SubjectQuery();
            case 31:
            case 32:
                return new ListQuery();
            case 34:
                return new AddressQuery();
            case 38:
                return new ReportQuery();
            case 39:
                return new AdminQuery();
            case 40:
                return new TimerQuery();
            default:
                return new OutgoingMessage();
        }
    }

    private static ProtocolMessage.MessageKey key(Jid jid, String fromMe, String id) {
        // For example, ("1", "ABC") gives a from-me key and (null, "ABC") a key not from me; a
        // null jid or id gives null.
        return jid == null || id == null ? null : new ProtocolMessage.MessageKey(jid, "1".equals(fromMe), id);
    }

    private static Boolean bool(String value) {
        // "1" or "true" gives TRUE, any other present value gives FALSE, and absence gives null.
        return value == null ? null : Boolean.valueOf("1".equals(value) || "true".equals(value));
    }

    private static List<String> participants(ProtocolNode request) {
        List<String> jids = new ArrayList<>();
        for (ProtocolNode participant : request.getChildren("participant")) {
            // Keeps document order and adds null for a participant without jid; with no
            // participant children the list is empty, never null.
            jids.add(participant.getAttribute("jid", null));
        }
        return jids;
    }
}
