package com.lanvedor.jid;

/**
 * Hands out the jids known to the app.
 */
public final class JidManager {
    private static volatile JidManager instance;

    public static JidManager getInstance() {
        if (instance == null) {
            synchronized (JidManager.class) {
                if (instance == null) {
                    instance = new JidManager();
                }
            }
        }
        return instance;
    }
}
