/*
 * Turns one row of a query result into a node for the browser, choosing the tag and attributes by
 * the row's runtime type. Chats, messages, contacts, receipts and location entries each get their
 * own tag, and any other object becomes an "item" node that holds its String.valueOf. Every branch
 * goes through node, which drops null values, so an absent field is left out rather than written
 * empty.
 */
package com.lanvedor.messaging;

import com.lanvedor.data.Contact;
import com.lanvedor.protocol.OutgoingMessage;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.query.LocationEntry;
import com.lanvedor.protocol.query.ReceiptEntry;

import java.util.ArrayList;

/** Writes the rows of a web-client query result as nodes for the browser. */
final class WebReplies {
    private WebReplies() {
    }

    static ProtocolNode itemNode(Object item) {
        if (item instanceof OutgoingMessage) {
            OutgoingMessage chat = (OutgoingMessage) item;
            // Null jid or keys leave their attribute out; pin is pinTime divided by 1000 with
            // integer division, so 5999 gives "5".
            return node("chat", "jid", chat.jid == null ? null : chat.jid.rawString, "name", chat.name,
                    "count", String.valueOf(chat.unreadCount), "pin", String.valueOf(chat.pinTime / 1000L),
                    "last", chat.lastMessageKey == null ? null : chat.lastMessageKey.id,
                    "read", chat.lastReadKey == null ? null : chat.lastReadKey.id);
        }
        if (item instanceof ProtocolMessage) {
            ProtocolMessage message = (ProtocolMessage) item;
            // Unlike the chat branch, key and remoteJid are read without a null check, so they
            // must be present; t is divided by 1000 as pin is.
            return node("message", "jid", message.key.remoteJid.rawString, "id", message.key.id,
                    "from_me", message.key.fromMe ? "1" : "0", "t", String.valueOf(message.timestamp / 1000L),
                    "text", message.getText());
        }
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            return node("contact", "jid", contact.jid == null ? null : contact.jid.rawString, "name", contact.name);
        }
        if (item instanceof ReceiptEntry) {
            ReceiptEntry receipt = (ReceiptEntry) item;
            return node("receipt", "id", receipt.messageId, "from_me", receipt.fromMe ? "1" : "0", "state", String.valueOf(receipt.state));
        }
        if (item instanceof LocationEntry) {
            LocationEntry entry = (LocationEntry) item;
            // entry.jid must be non-null here, while end and age are written as they are.
            return node("location", "jid", entry.jid.rawString, "end", String.valueOf(entry.endTime), "age", String.valueOf(entry.age));
        }
        return node("item", "value", String.valueOf(item));
    }

    private static ProtocolNode node(String tag, String... pairs) {
        ArrayList<ProtocolAttribute> attributes = new ArrayList<>();
        // Reads the varargs as name, value pairs; a trailing name with no value is skipped, since
        // i + 1 must stay in range, e.g. three strings give at most one attribute.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value drops its whole pair, so node("x", "a", null) gives a node with no
            // attributes.
            if (pairs[i + 1] != null) {
                attributes.add(new ProtocolAttribute(pairs[i], pairs[i + 1]));
            }
        }
        return new ProtocolNode(tag, attributes.toArray(new ProtocolAttribute[0]));
    }
}
