package com.lanvedor.contact.sync;

/**
 * A contact-sync request from the server.
 */
public final class ContactSyncRequest {
    private ContactSyncRequest() {
    }

    /**
     * What a sync notification asks for.
     */
    public static final class SyncFlags {
        public final boolean full;

        public SyncFlags(boolean full) {
            this.full = full;
        }
    }
}
