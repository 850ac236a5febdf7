package com.lanvedor.protocol;

/**
 * The payload of a web-client group action.
 */
public final class GroupResult {
    public final ProtocolNode node;

    public GroupResult(ProtocolNode node) {
        this.node = node;
    }
}
