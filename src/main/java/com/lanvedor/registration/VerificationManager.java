/*
 * Hands out one verification object per process, built on the first getInstance call.
 */
package com.lanvedor.registration;

/**
 * The verification of the registered number.
 */
public final class VerificationManager {
    private static volatile VerificationManager instance;

    public static VerificationManager getInstance() {
        if (instance == null) {
            synchronized (VerificationManager.class) {
                // The second check under the lock stops two racing threads from each creating one.
                if (instance == null) {
                    instance = new VerificationManager();
                }
            }
        }
        return instance;
    }
}
