package com.lanvedor.protocol;

/**
 * A request built by the reader for the connection to send.
 */
public final class ProtocolRequest {
    public final ProtocolNode node;

    public ProtocolRequest(ProtocolNode node) {
        this.node = node;
    }
}
