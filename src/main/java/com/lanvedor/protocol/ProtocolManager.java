/*
 * Hands out one lazily created, process-wide instance.
 */
package com.lanvedor.protocol;

/**
 * Process-wide protocol service, shared through AppServices.
 */
public final class ProtocolManager {
    private static volatile ProtocolManager instance;

    public static ProtocolManager getInstance() {
        // An unlocked check, then a locked recheck, lets only one of the racing first callers
        // create the instance; volatile makes that published instance fully visible.
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }
}
