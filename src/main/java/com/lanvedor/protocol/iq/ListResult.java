package com.lanvedor.protocol.iq;

/**
 * The payload of a web-client list reply.
 */
public final class ListResult {
    public final com.lanvedor.protocol.ProtocolNode node;

    public ListResult(com.lanvedor.protocol.ProtocolNode node) {
        this.node = node;
    }
}
