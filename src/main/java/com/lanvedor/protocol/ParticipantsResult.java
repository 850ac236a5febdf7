package com.lanvedor.protocol;

/**
 * The payload of a web-client query.
 */
public final class ParticipantsResult {
    public final ProtocolNode node;

    public ParticipantsResult(ProtocolNode node) {
        this.node = node;
    }
}
