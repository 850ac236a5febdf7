/*
 * Holds one shared instance with no state; getInstance() builds it under the class lock on the
 * first call and returns it afterwards.
 */
package com.lanvedor.data;

/**
 * The devices of this account.
 */
public final class DeviceStore {
    private static volatile DeviceStore instance;

    public static DeviceStore getInstance() {
        if (instance == null) {
            synchronized (DeviceStore.class) {
                if (instance == null) {
                    instance = new DeviceStore();
                }
            }
        }
        return instance;
    }
}
