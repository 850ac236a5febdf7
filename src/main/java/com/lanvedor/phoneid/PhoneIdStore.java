/*
 * Keeps one identifier and its creation time in app preferences, and creates and saves a random
 * UUID the first time it is asked for. A lazily built singleton shares the store. Reading and
 * saving are both synchronized on it, so two concurrent first reads cannot create two different
 * ids.
 */
package com.lanvedor.phoneid;

import com.facebook.f.c;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;

import java.util.UUID;

public class PhoneIdStore {
    public static volatile PhoneIdStore instance;

    private final Clock clock;
    private final AppPreferences preferences;

    private PhoneIdStore(Clock clock, AppPreferences preferences) {
        this.clock = clock;
        this.preferences = preferences;
    }

    public static PhoneIdStore getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // constructing one.
        if (instance == null) {
            synchronized (PhoneIdStore.class) {
                if (instance == null) {
                    instance = new PhoneIdStore(Clock.getInstance(), AppPreferences.getInstance());
                }
            }
        }

        return instance;
    }

    public final synchronized c getPhoneId() {
        String id = preferences.sharedPreferences.getString("phoneid_id", null);
        long timestamp = preferences.sharedPreferences.getLong("phoneid_timestamp", Long.MIN_VALUE);

        // A missing timestamp reads as Long.MIN_VALUE, so a stored id without a non-negative
        // timestamp counts as absent and is replaced by a new one.
        if (id != null && timestamp >= 0L) {
            return new c(id, timestamp);
        }

        // No stored id yet: create one and persist it
        c phoneId = new c(UUID.randomUUID().toString(), clock.currentTimeMillis());
        savePhoneId(phoneId);

        return phoneId;
    }

    public final synchronized void savePhoneId(c phoneId) {
        preferences.edit().putString("phoneid_id", phoneId.a).putLong("phoneid_timestamp", phoneId.b).apply();
    }
}
