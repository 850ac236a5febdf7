package com.lanvedor;

/**
 * Helper for the screen in front; the media downloads are given it.
 */
public final class ActivityHelper {
    private static volatile ActivityHelper instance;

    public static ActivityHelper getInstance() {
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new ActivityHelper();
                }
            }
        }
        return instance;
    }
}
