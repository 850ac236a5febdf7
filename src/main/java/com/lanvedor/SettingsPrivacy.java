package com.lanvedor;

import android.content.SharedPreferences;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.messaging.ChatStateStore;
import com.lanvedor.messaging.MessageTransport;

import java.util.Map;

/**
 * The account's privacy settings as the server holds them: who sees last seen, profile photo and
 * status, and whether read receipts are sent. Each is kept in the preferences as privacy_NAME.
 */
public final class SettingsPrivacy {
    static final String[] SETTINGS = {"last", "profile", "status", "readreceipts", "groupadd"};

    private SettingsPrivacy() {
    }

    /** Takes the server's values for the known settings; other keys in the map are left alone. */
    public static void applyServerPrivacy(ChatCallbacks mainThread, MessageTransport messagingService,
                                          ChatStateStore statusStore, AppPreferences preferences,
                                          Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String setting : SETTINGS) {
            if (values.containsKey(setting)) {
                editor.putString("privacy_" + setting, values.get(setting));
            }
        }
        editor.apply();
    }
}
