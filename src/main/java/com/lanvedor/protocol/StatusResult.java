package com.lanvedor.protocol;

/**
 * The payload of a web-client presence action.
 */
public final class StatusResult {
    public final ProtocolNode node;

    public StatusResult(ProtocolNode node) {
        this.node = node;
    }
}
