/*
 * Hands out one registration state object per process, made on first use by getInstance.
 */
package com.lanvedor.registration;

/**
 * The state of the phone number's registration.
 */
public final class RegistrationManager {
    private static volatile RegistrationManager instance;

    public static RegistrationManager getInstance() {
        if (instance == null) {
            synchronized (RegistrationManager.class) {
                // Checked again under the lock so racing threads create only one.
                if (instance == null) {
                    instance = new RegistrationManager();
                }
            }
        }
        return instance;
    }
}
