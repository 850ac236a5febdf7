package com.lanvedor.protocol.query;

import com.lanvedor.protocol.OutgoingMessage;

/** A live-location query: "subscribe" to a chat's live locations or list its "participant"s. */
public final class LocationQuery extends OutgoingMessage {
    public String action;
    public boolean live;
}
