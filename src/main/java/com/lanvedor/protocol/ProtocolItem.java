package com.lanvedor.protocol;

/**
 * One item of a jid's list in a server notification.
 */
public final class ProtocolItem {
    public final ProtocolNode node;

    public ProtocolItem(ProtocolNode node) {
        this.node = node;
    }
}
