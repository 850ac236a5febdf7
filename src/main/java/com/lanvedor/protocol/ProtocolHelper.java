package com.lanvedor.protocol;

/**
 * Builds the parts of payment requests that several requests share.
 */
public final class ProtocolHelper {
    private static final ProtocolHelper INSTANCE = new ProtocolHelper();

    public static ProtocolHelper getInstance() {
        return INSTANCE;
    }
}
