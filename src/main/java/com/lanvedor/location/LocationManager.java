package com.lanvedor.location;

/**
 * Process-wide location service, shared through AppServices.
 */
public final class LocationManager {
    private static volatile LocationManager instance;

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }
}
