package com.lanvedor.protocol;

/**
 * The payload of a web-client block-list reply.
 */
public final class BlockListResult {
    public final ProtocolNode node;

    public BlockListResult(ProtocolNode node) {
        this.node = node;
    }
}
