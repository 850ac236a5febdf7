package com.lanvedor.statusads;

/**
 * Process-wide sender of the status-ad policy request, handed to the ad buffer at its creation.
 */
public final class StatusAdPolicyRequester {
    private static volatile StatusAdPolicyRequester instance;

    public static StatusAdPolicyRequester getInstance() {
        if (instance == null) {
            synchronized (StatusAdPolicyRequester.class) {
                if (instance == null) {
                    instance = new StatusAdPolicyRequester();
                }
            }
        }
        return instance;
    }
}
