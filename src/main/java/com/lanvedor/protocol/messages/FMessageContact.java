package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * Shared contact cards. Its media type is 4; its text holds the cards' vCards one after another.
 */
public final class FMessageContact extends ProtocolMessage {
    public FMessageContact(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 4);
    }

    /** The shared vCards, in the order they were sent. */
    public java.util.ArrayList<String> getVcards() {
        java.util.ArrayList<String> vcards = new java.util.ArrayList<>();
        for (String vcard : (getText() == null ? "" : getText()).split("(?=BEGIN:VCARD)")) {
            if (!vcard.trim().isEmpty()) {
                vcards.add(vcard.trim());
            }
        }
        return vcards;
    }

    /** The cards' names, shown under the cards' photos. */
    @Override
    public String getCaption() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (String vcard : getVcards()) {
            names.add(base.common.core.util.contact.ContactCard.parse(vcard).name);
        }
        return android.text.TextUtils.join(", ", names);
    }
}
