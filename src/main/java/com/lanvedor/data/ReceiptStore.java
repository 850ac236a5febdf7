package com.lanvedor.data;

/**
 * The receipt times of messages; its rows are those of the message store.
 */
public final class ReceiptStore {
    private static volatile ReceiptStore instance;

    public static ReceiptStore getInstance() {
        if (instance == null) {
            synchronized (ReceiptStore.class) {
                if (instance == null) {
                    instance = new ReceiptStore();
                }
            }
        }
        return instance;
    }

    /** When a message was sent, delivered, read and played (0 when not yet). */
    public static final class ReceiptTimes {
        public long sentTime;
        public long deliveredTime;
        public long readTime;
        public long playedTime;
    }
}
