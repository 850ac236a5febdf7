package com.lanvedor.protocol;

/**
 * The payload of a web-client chat action.
 */
public final class PrivacyResult {
    public final ProtocolNode node;

    public PrivacyResult(ProtocolNode node) {
        this.node = node;
    }
}
