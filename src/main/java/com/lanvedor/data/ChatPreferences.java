package com.lanvedor.data;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.jid.Jid;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-chat settings: which chats have their notifications muted, under "muted_jids".
 */
public final class ChatPreferences {
    private static volatile ChatPreferences instance;
    private final AppPreferences preferences;

    ChatPreferences(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public static ChatPreferences getInstance() {
        if (instance == null) {
            synchronized (ChatPreferences.class) {
                if (instance == null) {
                    instance = new ChatPreferences(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized boolean isMuted(Jid jid) {
        return preferences.sharedPreferences.getStringSet("muted_jids", new HashSet<String>()).contains(jid.rawString);
    }

    public synchronized void setMuted(Jid jid, boolean muted) {
        Set<String> jids = new HashSet<>(preferences.sharedPreferences.getStringSet("muted_jids", new HashSet<String>()));
        if (muted) {
            jids.add(jid.rawString);
        } else {
            jids.remove(jid.rawString);
        }
        preferences.edit().putStringSet("muted_jids", jids).apply();
    }
}
