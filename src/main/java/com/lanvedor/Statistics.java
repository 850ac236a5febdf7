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
}
