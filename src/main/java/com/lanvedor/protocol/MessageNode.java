package com.lanvedor.protocol;

/**
 * A location stanza kept as a node for the location sharing code.
 */
public final class MessageNode {
    public final ProtocolNode node;

    public MessageNode(ProtocolNode node) {
        this.node = node;
    }
}
