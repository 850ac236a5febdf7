package com.lanvedor.data;

/**
 * The call log of the message store (table call_logs).
 */
public final class CallLogStore {
    private static volatile CallLogStore instance;

    public static CallLogStore getInstance() {
        if (instance == null) {
            synchronized (CallLogStore.class) {
                if (instance == null) {
                    instance = new CallLogStore();
                }
            }
        }
        return instance;
    }
}
