package com.lanvedor;

/**
 * The network connection as the media downloads are given it.
 */
public final class Connectivity {
    private static volatile Connectivity instance;

    public static Connectivity getInstance() {
        if (instance == null) {
            synchronized (Connectivity.class) {
                if (instance == null) {
                    instance = new Connectivity();
                }
            }
        }
        return instance;
    }
}
