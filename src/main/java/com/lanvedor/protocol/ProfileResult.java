package com.lanvedor.protocol;

/**
 * The payload of a web-client contact action.
 */
public final class ProfileResult {
    public final ProtocolNode node;

    public ProfileResult(ProtocolNode node) {
        this.node = node;
    }
}
