package com.lanvedor.protocol.iq;

/**
 * The payload of a web-client subscription reply.
 */
public final class SubscriptionResult {
    public final com.lanvedor.protocol.ProtocolNode node;

    public SubscriptionResult(com.lanvedor.protocol.ProtocolNode node) {
        this.node = node;
    }
}
