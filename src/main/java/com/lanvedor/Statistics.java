package com.lanvedor;

/**
 * Traffic statistics of media transfers; MediaDownloadManager hands it to each download.
 */
public final class Statistics {
    private static volatile Statistics instance;

    public static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    private final java.util.concurrent.atomic.AtomicLongArray receivedBytes = new java.util.concurrent.atomic.AtomicLongArray(8);

    /** Media bytes received, by kind (0 from chats, 4 from groups). */
    public void addReceivedBytes(int kind, long count) {
        receivedBytes.addAndGet(kind, count);
    }
}
