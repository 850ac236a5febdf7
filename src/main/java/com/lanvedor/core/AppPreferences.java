package com.lanvedor.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Proxy;

/**
 * The app's preferences.
 */
public final class AppPreferences {
    private static volatile AppPreferences instance;

    /** The app's default preferences, looked up through AppContextHolder on each call. */
    public final SharedPreferences sharedPreferences = (SharedPreferences) Proxy.newProxyInstance(
            SharedPreferences.class.getClassLoader(), new Class<?>[]{SharedPreferences.class},
            (proxy, method, args) -> method.invoke(
                    PreferenceManager.getDefaultSharedPreferences(AppContextHolder.INSTANCE.context), args));

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    /** Whether sounds play for messages in the chat on screen ("conversation_sound", on unless set off). */
    public boolean isConversationSoundEnabled() {
        return sharedPreferences.getBoolean("conversation_sound", true);
    }

    /** Whether this account sends read receipts ("read_receipts_enabled", on unless set off). */
    public boolean areReadReceiptsEnabled() {
        return sharedPreferences.getBoolean("read_receipts_enabled", true);
    }
}
