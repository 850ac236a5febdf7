package com.lanvedor.util;

/**
 * Thread helpers shared by the screens.
 */
public final class ThreadUtil {
    private static volatile ThreadUtil instance;

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                if (instance == null) {
                    instance = new ThreadUtil();
                }
            }
        }
        return instance;
    }

}
