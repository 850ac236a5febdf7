package com.lanvedor.protocol;

/**
 * The payload of a web-client block action.
 */
public final class PictureResult {
    public final ProtocolNode node;

    public PictureResult(ProtocolNode node) {
        this.node = node;
    }
}
