package com.lanvedor.experiments;

import com.lanvedor.AppProps;

/**
 * The experiments this client takes part in, as the server's properties set them.
 */
public final class ExperimentManager {
    private static final ExperimentManager INSTANCE = new ExperimentManager();

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    public boolean isRankingUploadEnabled() {
        return AppProps.isRankingUploadEnabled();
    }
}
