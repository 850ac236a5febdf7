/*
 * Wraps the app's private payment_prefs file behind a lazily created singleton; each setter opens
 * the file through getPrefs and writes one key with apply, which updates memory at once and writes
 * to disk later.
 */
package com.lanvedor.payments;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;

/**
 * The payments preferences: sandbox mode and when methods and transactions were last synced.
 */
public final class PaymentSharedPrefs {
    /**
     * volatile lets a thread that reads a non-null instance see it fully built, and the second
     * null check inside the lock stops two threads that both passed the first check from creating
     * two instances.
     */
    private static volatile PaymentSharedPrefs instance;
    public final Clock clock = Clock.getInstance();

    public static PaymentSharedPrefs getInstance() {
        if (instance == null) {
            synchronized (PaymentSharedPrefs.class) {
                if (instance == null) {
                    instance = new PaymentSharedPrefs();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return AppContextHolder.INSTANCE.context.getSharedPreferences("payment_prefs", Context.MODE_PRIVATE);
    }

    public void setSandbox(boolean sandbox) {
        getPrefs().edit().putBoolean("payments_sandbox", sandbox).apply();
    }

    public void markPaymentMethodsSynced() {
        getPrefs().edit().putLong("payments_methods_last_sync_time", clock.currentTimeMillis()).apply();
    }
}
